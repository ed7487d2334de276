// Stand-in for the Unity engine's UnityPlayerActivity (not the engine).
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows a UnityPlayer as its whole content, and pauses and resumes it with the activity.
 */
public class UnityPlayerActivity extends Activity
{
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
    }
}
