// Stand-in for the Unity engine's UnityPlayerNativeActivity (not the engine).
package com.unity3d.player;

/**
 * Shows a UnityPlayer the same way as UnityPlayerActivity.
 */
public class UnityPlayerNativeActivity extends UnityPlayerActivity
{
}
