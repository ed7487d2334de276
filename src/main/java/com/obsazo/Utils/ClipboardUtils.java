package com.obsazo.Utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.obsazo.Utils.Callbacks.UnityCallback;

/**
 * The clipboard is used on the UI thread, since Unity calls from its own thread.
 */
public class ClipboardUtils
{
    public static void CopyToClipboard(final Activity activity, final String label, final String text)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
            }
        });
    }

    /**
     * Sends the primary clip's text, or "" when the clipboard is empty.
     */
    public static void ReadFromClipboard(final Activity activity, final UnityCallback callback)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = clipboard.getPrimaryClip();
                callback.callBack(clip == null ? "" : clip.getItemAt(0).coerceToText(activity).toString());
            }
        });
    }
}
