// Stand-in for the Unity engine's UnityPlayer (not the engine): the view the game renders into.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * The Unity view, made on the activity that shows it. Messages to the C# side are logged under
 * the tag "Unity" as object.method(message).
 */
public class UnityPlayer extends FrameLayout
{
    public static Activity currentActivity;

    private boolean paused = false;

    public UnityPlayer(Activity activity)
    {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String object, String method, String message)
    {
        Log.i("Unity", object + "." + method + "(" + message + ")");
    }

    public void pause()
    {
        paused = true;
    }

    public void resume()
    {
        paused = false;
    }

    public boolean isPaused()
    {
        return paused;
    }
}
