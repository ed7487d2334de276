/*
 * Static Android helpers for device ID and version lookup, for registering an image in MediaStore,
 * and for runtime permissions. The permission flow keeps shared state in the static requests map.
 * RequestPermission stores the callback and asks the system only for the permissions not yet
 * granted. DidReceivePermissionResult must then be called with the system's request code,
 * permissions and results, so it can find that callback and report the outcome.
 * TransferToCameraRoll builds on RequestPermission, and its MediaStore insert runs only after
 * storage permission is granted.
 */
package com.obsazo.Utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;

import com.obsazo.Utils.Callbacks.GenericCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MiscUtils
{
    /**
     * Keys have the form "<ArrayToString(permissions)>:<index>", where index is the map size at
     * insertion time. Entries are added but never removed here, so each new request gets the next
     * index.
     */
    private static HashMap<String, GenericCallback> requests = new HashMap<String, GenericCallback>();

    public static String GetDeviceID(Activity currentActivity)
    {
        return Settings.Secure.getString(currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String GetVersionName(Activity currentActivity)
    {
        // If the package lookup fails, the empty string is returned.
        String versionName = "";
        try
        {
            PackageInfo pInfo = currentActivity.getPackageManager().getPackageInfo(currentActivity.getPackageName(), 0);
            versionName = pInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return versionName;
    }

    public static int GetVersionCode(Activity currentActivity)
    {
        // If the package lookup fails, 0 is returned.
        int versionCode = 0;
        try
        {
            PackageInfo pInfo = currentActivity.getPackageManager().getPackageInfo(currentActivity.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static void TransferToCameraRoll(final Activity currentActivity, final String pathToImage, final GenericCallback callback)
    {
        // Runs once the permission outcome is known. If access was denied, or the file is absent,
        // it reports false. Otherwise it inserts a MediaStore row and reports whether the insert
        // returned a URI.
        GenericCallback transferCallback = new GenericCallback()
        {
            @Override
            public void callBack(Boolean result)
            {
                if (result)
                {
                    File file = new File(pathToImage);
                    if (!file.exists())
                    {
                        callback.callBack(false);
                    }
                    else
                    {
                        ContentValues values = new ContentValues();

                        values.put(MediaStore.Images.Media.TITLE, file.getName());
                        values.put(MediaStore.Images.Media.DESCRIPTION, ViewUtils.GetString(currentActivity, "app_name"));
                        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
                        // The MIME type is always image/png, whatever the file's actual format.
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                        // The row's DATA column points at the existing file path; no bytes are
                        // copied into MediaStore.
                        values.put(MediaStore.MediaColumns.DATA, pathToImage);
                        Uri uri = currentActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        callback.callBack(uri != null);
                    }
                }
                else
                {
                    callback.callBack(false);
                }
            }
        };

        // Runtime permissions only exist from Android 6 (M). Below that, the transfer goes ahead
        // as if access were granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            transferCallback.callBack(true);
        }
        else
        {
            RequestPermission(currentActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, transferCallback);
        }
    }

    @SuppressLint("NewApi")
    public static void ShouldAskPermission(Activity currentActivity, String[] permissions, GenericCallback callback)
    {
        // Before Android 6 permissions are granted at install time, so there is never anything to
        // ask for.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            callback.callBack(false);
        }
        else
        {
            ArrayList<String> newPermissions = new ArrayList<String>();
            for (int i = 0; i < permissions.length; i++)
            {
                if (currentActivity.checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED)
                {
                    newPermissions.add(permissions[i]);
                }
            }

            // Reports true if at least one permission is missing. An empty permission array
            // therefore reports false.
            callback.callBack(newPermissions.size() != 0);
        }
    }

    @SuppressLint("NewApi")
    public static void RequestPermission(Activity currentActivity, String[] permissions, GenericCallback callback)
    {
        // Before Android 6, every permission counts as granted at install, so true is reported at
        // once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            callback.callBack(true);
        }
        else
        {
            ArrayList<String> newPermissions = new ArrayList<String>();
            for (int i = 0; i < permissions.length; i++)
            {
                if (currentActivity.checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED)
                {
                    newPermissions.add(permissions[i]);
                }
            }

            // The system is asked only for the missing permissions. If none are missing, the
            // callback gets true synchronously and nothing is stored.
            if (newPermissions.size() != 0)
            {
                String[] arrayPermissions = newPermissions.toArray(new String[newPermissions.size()]);
                // The request code is the key's index plus one; DidReceivePermissionResult reverses this.
                requests.put(ConversionUtils.ArrayToString(arrayPermissions) + ":" + requests.size(), callback);
                // Worked example: with two entries already stored, the key gets suffix ":2", the
                // map size becomes 3, and 3 is sent as the request code.
                currentActivity.requestPermissions(arrayPermissions, requests.size());
            }
            else
            {
                callback.callBack(true);
            }
        }
    }

    public static void DidReceivePermissionResult(int requestCode, String[] permissions, int[] results)
    {
        // Rebuilds the key stored by RequestPermission. Request code 3 maps back to suffix ":2".
        // The permissions must come in the same order as requested, or the key will not match.
        String key = ConversionUtils.ArrayToString(permissions) + ":" + (requestCode - 1);
        // An unknown key is ignored, and no callback fires.
        if (requests.containsKey(key))
        {
            GenericCallback callback = requests.get(key);

            for (int i = 0; i < permissions.length; i++)
            {
                // Assumes results has at least as many entries as permissions. The first denial
                // reports false once and returns. Only when every permission is granted is true
                // reported.
                if (results[i] != PackageManager.PERMISSION_GRANTED)
                {
                    callback.callBack(false);
                    return;
                }
            }

            callback.callBack(true);
        }
    }
}
