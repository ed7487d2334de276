/*
 * Tests the AndroidBridge and ViewUtils calls that Unity makes, against a UnityPlayerActivity
 * under Robolectric. What the bridge sends back to Unity is read from the "Unity" log tag as
 * object.method(message) strings, so each test passes a target object and method name and compares
 * sent() with the calls it expects. Permission prompts are answered through the activity's
 * onRequestPermissionsResult, as Android would. Dialogs are driven by clicking their buttons and
 * idling the main looper.
 */
package com.valdano.gumballbkom;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.MediaStore.Images.Media;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.obsazo.Utils.AndroidBridge;
import com.obsazo.Utils.ViewUtils;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GameTest
{
    /**
     * Two slash-separated permissions; the test expects two requested permissions, and answer()
     * sends exactly two results.
     */
    private static final String PERMS = "android.permission.CAMERA/android.permission.RECORD_AUDIO";
    private UnityPlayerActivity activity;

    @Before
    public void setUp()
    {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /** What Unity got, as object.method(message). */
    static List<String> sent()
    {
        return ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    static UnityPlayer unityView(Activity activity)
    {
        // The Unity view is expected to be the first child of the content view.
        return (UnityPlayer) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Answers the last prompt (two permissions) for both. */
    private void answer(boolean granted)
    {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int result = granted ? PERMISSION_GRANTED : PERMISSION_DENIED;
        // Granting in the application too makes later permission checks see the grant, which the
        // second ShouldAskPermission relies on.
        if (granted)
        {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result, result});
    }

    private AlertDialog click(int button)
    {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Lets anything the click posts to the main looper run before the test checks what Unity
        // got.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void startHandsTheUnityViewToViewUtils()
    {
        // Both activity types are expected to register as UnityPlayer.currentActivity and to let
        // ShowView add views to the Unity view.
        for (Class<? extends Activity> type : asList(UnityPlayerActivity.class, UnityPlayerNativeActivity.class))
        {
            Activity started = Robolectric.buildActivity(type).setup().get();
            assertSame(started, UnityPlayer.currentActivity);
            View view = new View(started);
            ViewUtils.ShowView(started, view, new FrameLayout.LayoutParams(1, 1));
            assertSame(unityView(started), view.getParent());
        }
    }

    @Test
    public void clipboardTextGoesToUnity()
    {
        AndroidBridge.GetClipboard("O", "Clip");
        AndroidBridge.SetCliboardText("label", "hello");
        AndroidBridge.GetClipboard("O", "Clip");
        // The first read comes before any text is set and is expected to send no text.
        assertEquals(asList("O.Clip()", "O.Clip(hello)"), sent());
    }

    @Test
    public void deviceInfo()
    {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals("a1b2", AndroidBridge.GetDeviceID());
        assertEquals("1.0", AndroidBridge.GetVersionName());
        assertEquals(1, AndroidBridge.GetVersionCode());
    }

    @Test
    public void permissionRequestAnsweredThroughTheActivity()
    {
        AndroidBridge.ShouldAskPermission(PERMS, "O", "Ask");
        AndroidBridge.RequestPermission(PERMS, "O", "Got");
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        answer(true);
        AndroidBridge.ShouldAskPermission(PERMS, "O", "Ask");
        AndroidBridge.RequestPermission(PERMS, "O", "Got");
        // Ask answers true while nothing is granted and false after answer(true), while both
        // requests are expected to report true.
        assertEquals(asList("O.Ask(true)", "O.Got(true)", "O.Ask(false)", "O.Got(true)"), sent());
    }

    @Test
    public void cameraRollRowAfterStoragePermission() throws Exception
    {
        File file = File.createTempFile("shot", ".png");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        AndroidBridge.TransferToCameraRoll(file.getPath(), "O", "Saved");
        // The transfer waits for a permission prompt, and granting it lets the row be inserted and
        // Saved(true) be sent.
        answer(true);
        assertEquals(asList("O.Saved(true)"), sent());
        ShadowContentResolver.InsertStatement insert = shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
        assertEquals(Media.EXTERNAL_CONTENT_URI, insert.getUri());
        ContentValues row = insert.getContentValues();
        // The expected row uses the file name as title, the app name as description and the full
        // path as data.
        assertEquals(file.getName(), row.getAsString(Media.TITLE));
        assertEquals(activity.getString(R.string.app_name), row.getAsString(Media.DESCRIPTION));
        assertEquals(file.getPath(), row.getAsString(Media.DATA));
    }

    @Test
    public void cameraRollRefusedOrMissingFileAnswersFalse()
    {
        // The first transfer is refused; the second is granted but the file does not exist. Both
        // are expected to answer false and insert no row.
        AndroidBridge.TransferToCameraRoll("/none.png", "O", "Saved");
        answer(false);
        AndroidBridge.TransferToCameraRoll("/none.png", "O", "Saved");
        answer(true);
        assertEquals(asList("O.Saved(false)", "O.Saved(false)"), sent());
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void pauseUnity()
    {
        AndroidBridge.PauseUnity(true);
        assertTrue(unityView(activity).isPaused());
        AndroidBridge.PauseUnity(false);
        assertFalse(unityView(activity).isPaused());
    }

    @Test
    public void popupButtonsAnswerUnity()
    {
        AndroidBridge.ShowPopup("T", "M", "Yes", "No", "O", "Popup");
        assertEquals("M", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        click(AlertDialog.BUTTON_NEGATIVE);
        AndroidBridge.ShowPopup("T", "M", "Ok", "", "O", "Popup");
        AlertDialog dialog = click(AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        // An empty negative label is expected to leave the No button hidden.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertEquals(asList("O.Popup(false)", "O.Popup(true)"), sent());
    }

    @Test
    public void loadingPopupShownUntilHidden()
    {
        AndroidBridge.ShowLoadingPopup("Wait");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Wait", shadowOf(dialog).getTitle());
        // The loading popup is expected to use the given text as its title and a progress bar as
        // its content.
        assertTrue(shadowOf(dialog).getView() instanceof ProgressBar);
        AndroidBridge.HidePopup();
        assertFalse(dialog.isShowing());
    }
}
