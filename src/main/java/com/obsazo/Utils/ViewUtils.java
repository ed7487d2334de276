package com.obsazo.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.obsazo.Utils.Callbacks.GenericCallback;
import com.unity3d.player.UnityPlayer;

/**
 * Views and popups over the Unity view. Unity calls from its own thread, so views and dialogs are
 * changed on the UI thread.
 */
public class ViewUtils
{
    private static UnityPlayer unityView;

    /**
     * The popup shown last; HidePopup dismisses it.
     */
    private static AlertDialog popup;

    public static void SetViews(UnityPlayer view)
    {
        unityView = view;
    }

    public static void PauseUnity(boolean state)
    {
        if (state)
        {
            unityView.pause();
        }
        else
        {
            unityView.resume();
        }
    }

    /**
     * The first button answers true and the second false. With an empty second text there is only
     * the first button. The popup cannot be cancelled, so every popup gets an answer.
     */
    public static void ShowPopup(final Activity activity, final String title, final String message, final String firstButtonText, final String secondButtonText, final GenericCallback callback)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        callback.callBack(which == DialogInterface.BUTTON_POSITIVE);
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(firstButtonText, listener);
                if (!TextUtils.isEmpty(secondButtonText))
                {
                    builder.setNegativeButton(secondButtonText, listener);
                }
                popup = builder.show();
            }
        });
    }

    /**
     * A titled spinner without buttons, until HidePopup.
     */
    public static void ShowLoadingPopup(final Activity activity, final String title)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                popup = new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setView(new ProgressBar(activity))
                        .setCancelable(false)
                        .show();
            }
        });
    }

    /**
     * Dialogs may be dismissed from any thread.
     */
    public static void HidePopup()
    {
        if (popup != null)
        {
            popup.dismiss();
            popup = null;
        }
    }

    /**
     * Reads a string resource by name, e.g. "app_name".
     */
    public static String GetString(Context context, String name)
    {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    /**
     * Adds the view on top of the Unity view, re-adding it with the new layout if already shown.
     */
    public static void ShowView(Activity activity, final View view, final FrameLayout.LayoutParams layoutParams)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                unityView.removeView(view);
                unityView.addView(view, layoutParams);
            }
        });
    }

    public static void HideView(Activity activity, final View view)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                unityView.removeView(view);
            }
        });
    }
}
