/*
 * Static entry points that Unity calls through the Android bridge. Most of them take
 * UnityPlayer.currentActivity and pass it on to ClipboardUtils, MiscUtils or ViewUtils. PauseUnity
 * and HidePopup forward without an activity. When a method takes a callback object name and a
 * callback method name, the two are wrapped in a UnityCallback, and that callback receives the
 * asynchronous result.
 */
package com.obsazo.Utils;

import com.obsazo.Utils.Callbacks.UnityCallback;
import com.unity3d.player.UnityPlayer;

public class AndroidBridge
{
    /**
     * The clipboard text is not returned. It reaches Unity later, through the UnityCallback built
     * from the two names.
     */
    public static void GetClipboard(String callbackObjectName, String callbackMethodName)
    {
        ClipboardUtils.ReadFromClipboard(UnityPlayer.currentActivity, new UnityCallback(callbackObjectName, callbackMethodName));
    }

    public static void SetCliboardText(String label, String text)
    {
        ClipboardUtils.CopyToClipboard(UnityPlayer.currentActivity, label, text);
    }

    /**
     * Returns the ID string that MiscUtils reads from Settings.Secure.ANDROID_ID.
     */
    public static String GetDeviceID()
    {
        return MiscUtils.GetDeviceID(UnityPlayer.currentActivity);
    }

    public static String GetVersionName()
    {
        return MiscUtils.GetVersionName(UnityPlayer.currentActivity);
    }

    public static int GetVersionCode()
    {
        return MiscUtils.GetVersionCode(UnityPlayer.currentActivity);
    }

    public static void TransferToCameraRoll(String pathToImage, String callbackObjectName, String callbackMethodName)
    {
        MiscUtils.TransferToCameraRoll(UnityPlayer.currentActivity, pathToImage, new UnityCallback(callbackObjectName, callbackMethodName));
    }

    /**
     * Unity passes the permissions as one string joined with "/". For example,
     * "android.permission.CAMERA/android.permission.RECORD_AUDIO" becomes a two-element array. An
     * empty string becomes an array with one empty entry, and a null string throws.
     */
    public static void ShouldAskPermission(String permissions, String callbackObjectName, String callbackMethodName)
    {
        MiscUtils.ShouldAskPermission(UnityPlayer.currentActivity, permissions.split("/"), new UnityCallback(callbackObjectName, callbackMethodName));
    }

    /**
     * Uses the same "/"-joined permission format as ShouldAskPermission. The result arrives
     * through the callback, possibly only after the system permission dialog closes.
     */
    public static void RequestPermission(String permissions, String callbackObjectName, String callbackMethodName)
    {
        MiscUtils.RequestPermission(UnityPlayer.currentActivity, permissions.split("/"), new UnityCallback(callbackObjectName, callbackMethodName));
    }

    public static void PauseUnity(boolean state)
    {
        ViewUtils.PauseUnity(state);
    }

    public static void HidePopup()
    {
        ViewUtils.HidePopup();
    }

    public static void ShowLoadingPopup(String title)
    {
        ViewUtils.ShowLoadingPopup(UnityPlayer.currentActivity, title);
    }

    public static void ShowPopup(String title, String message, String firstButtonText, String secondButtonText, String callbackObjectName, String callbackMethodName)
    {
        ViewUtils.ShowPopup(UnityPlayer.currentActivity, title, message, firstButtonText, secondButtonText, new UnityCallback(callbackObjectName, callbackMethodName));
    }
}
