/*
 * Singleton wrapper that plays a video with MediaPlayer into a SurfaceView laid over the Unity
 * activity. The state runs from STOP to PRELOAD (async prepare), then between PLAY and PAUSE, and
 * back to STOP. PlayVideo starts playback at once if the player is already prepared. Otherwise it
 * sets playAfterPrepared, and onPrepared starts playback instead. The Show methods build layout
 * params and attach the view on the UI thread. When the surface is created, it is bound to the
 * player. MediaPlayer events go out through optional string Callbacks. The static active flag
 * gates the OnPause and OnResume lifecycle hooks.
 */
package com.obsazo.Utils.VideoPlayer;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;

import com.obsazo.Utils.ViewUtils;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class VideoPlayerInterface implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        SurfaceHolder.Callback,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener {

    /**
     * Created in PreloadVideo. Released and set to null in DestroyMediaPlayer.
     */
    private MediaPlayer mediaPlayer;
    private Activity myActivity;
    /**
     * Built asynchronously on the UI thread by Init, so it can still be null just after
     * getInstance returns.
     */
    public SurfaceView videoView;
    private static VideoPlayerInterface instance = null;
    /**
     * Holds the frame from the most recent Show call. ShowAfterPause reuses it to reattach the
     * view.
     */
    private FrameLayout.LayoutParams layoutParams;
    private State currentState = State.STOP_STATE;
    private PrepareState currentPrepareState = PrepareState.NOT_PREPARED;
    /**
     * Set by PlayVideo while preparing, and read by onPrepared to decide whether to start playback
     * or report that preparation finished.
     */
    private boolean playAfterPrepared = false;
    private Callback prepareFinishedCallback;
    private Callback videoFinishedCallback;
    private Callback errorCallback;
    private Callback streamUpdateCallback;

    /**
     * Set when playback starts (in PlayVideo or onPrepared), and cleared in StopVideo. The pause
     * and resume hooks do nothing while it is false.
     */
    private static boolean active = false;

    /**
     * Creates the singleton on first use, with a null check inside the class lock. Init runs
     * inside the lock, after instance is assigned, because Init's UI runnable registers instance
     * as the surface callback.
     */
    public static VideoPlayerInterface getInstance() {
        if (instance == null) {
            synchronized (VideoPlayerInterface.class) {
                if (instance == null) {
                    instance = new VideoPlayerInterface();
                    instance.Init(UnityPlayer.currentActivity);
                }
            }
        }
        return instance;
    }

    public static boolean IsActive() {
        return active;
    }

    public State CurrentState() {
        return currentState;
    }

    /**
     * Releases the player and drops the view and the instance, so the next getInstance builds a
     * fresh one with a new view.
     */
    public static void DestroyInstance() {
        if (instance != null) {
            instance.DestroyMediaPlayer();
            instance.videoView = null;
            instance = null;
        }
    }

    /**
     * The SurfaceView must be created on the UI thread, which is why creation is posted there. The
     * holder callback goes to the singleton, so surface events reach surfaceCreated. Media-overlay
     * Z order layers this surface above the other SurfaceViews in the window.
     */
    public void Init(Activity activity) {
        myActivity = activity;
        if (videoView == null) {
            // The Thread is used only as a Runnable. runOnUiThread calls its run method, and the
            // thread itself is never started.
            myActivity.runOnUiThread(new Thread(new Runnable() {
                @Override
                public void run() {
                    videoView = new SurfaceView(myActivity.getApplicationContext());
                    videoView.invalidate();
                    videoView.getHolder().addCallback(instance);
                    videoView.setZOrderMediaOverlay(true);
                }
            }));
        }
    }

    /**
     * Event callbacks receive an empty string, except buffering updates, which receive the
     * percentage.
     */
    public interface Callback {
        void callBack(String message);
    }

    public enum State {
        PAUSE_STATE,
        PLAY_STATE,
        STOP_STATE,
        PRELOAD_STATE
    }

    public enum PrepareState {
        NOT_PREPARED,
        PREPARING,
        PREPARED
    }

    /**
     * Works only from STOP. Any existing player is discarded first. The source is videoName + "."
     * + fileExtension, so ("intro", "mp4") reads asset "intro.mp4". Any exception, including a
     * failed download, is logged and leaves the state at STOP.
     */
    public void PreloadVideo(String videoName, String fileExtension) {
        if (currentState == State.STOP_STATE) {
            try {
                DestroyMediaPlayer();
                mediaPlayer = new MediaPlayer();

                mediaPlayer.setOnPreparedListener(instance);
                mediaPlayer.setOnCompletionListener(instance);
                mediaPlayer.setOnErrorListener(instance);
                mediaPlayer.setOnBufferingUpdateListener(instance);

                mediaPlayer.reset();
                setDataSource(videoName + "." + fileExtension);
                // Preparation finishes asynchronously in onPrepared. The two state fields are
                // updated only after this call has succeeded.
                mediaPlayer.prepareAsync();

                currentPrepareState = PrepareState.PREPARING;
                currentState = State.PRELOAD_STATE;
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("UnityVideoWrapper:", e.getMessage());
            }
        }
    }

    /**
     * From STOP, this preloads first. From PRELOAD, it reuses the pending or finished preparation.
     * If the preload fails, the state is still STOP and nothing starts.
     */
    public void PlayVideo(String videoName, String fileExtension, boolean repeat) {
        if (currentState == State.STOP_STATE || currentState == State.PRELOAD_STATE) {
            if (currentState != State.PRELOAD_STATE) {
                PreloadVideo(videoName, fileExtension);
            }
            // The player only exists once the video has been preloaded.
            if (mediaPlayer != null) {
                mediaPlayer.setLooping(repeat);
            }

            playAfterPrepared = true;

            // True only when a preload finished before this call. Otherwise the flag set above
            // makes onPrepared start playback.
            if (currentPrepareState == PrepareState.PREPARED) {
                active = true;
                mediaPlayer.start();
                currentState = State.PLAY_STATE;
            }
        }
    }

    public void PauseVideo() {
        if (currentState == State.PLAY_STATE) {
            mediaPlayer.pause();
            currentState = State.PAUSE_STATE;
        }
    }

    public void ResumeVideo() {
        if (currentState == State.PAUSE_STATE) {
            mediaPlayer.start();
            currentState = State.PLAY_STATE;
        }
    }

    /**
     * Has no effect in PRELOAD. A preloaded but unplayed video stays loaded until it is played and
     * stopped.
     */
    public void StopVideo() {
        if (currentState == State.PLAY_STATE || currentState == State.PAUSE_STATE) {
            DestroyMediaPlayer();
            ViewUtils.HideView(myActivity, videoView);
            currentState = State.STOP_STATE;
            currentPrepareState = PrepareState.NOT_PREPARED;
            playAfterPrepared = false;
            active = false;
        }
    }

    /**
     * The colour components are masked with 0xFF because Java bytes are signed. For example, byte
     * -1 becomes 255 and byte -128 becomes 128.
     */
    public void ShowVideoPlayer(final int originX, final int originY, final int width, final int height, final byte red, final byte green, final byte blue, final byte alpha) {
        if (currentState != State.STOP_STATE) {
            myActivity.runOnUiThread(new Thread(new Runnable() {
                @Override
                public void run() {
                    videoView.setBackgroundColor(Color.argb(alpha & 0xFF, red & 0xFF, green & 0xFF, blue & 0xFF));
                    SetPlayerFrame(originX, originY, width, height);
                    ViewUtils.ShowView(myActivity, videoView, layoutParams);
                }
            }));
        }
    }

    public void ShowFullscreenVideoPlayer(final byte red, final byte green, final byte blue, final byte alpha) {
        if (currentState != State.STOP_STATE) {
            myActivity.runOnUiThread(new Thread(new Runnable() {
                @Override
                public void run() {
                    videoView.setBackgroundColor(Color.argb(alpha & 0xFF, red & 0xFF, green & 0xFF, blue & 0xFF));
                    // The view fills its parent in both directions. These params are kept for
                    // ShowAfterPause.
                    layoutParams = new FrameLayout.LayoutParams(new ViewGroup.MarginLayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    ViewUtils.ShowView(myActivity, videoView, layoutParams);
                }
            }));
        }
    }

    /**
     * The active check avoids calling getInstance, which would create a player, when no video has
     * been started.
     */
    public static void OnPause()
    {
        if (active)
        {
            VideoPlayerInterface.getInstance().HideBeforePause();
        }
    }

    public static void OnResume()
    {
        if (active)
        {
            VideoPlayerInterface.getInstance().ShowAfterPause();
        }
    }

    /**
     * Pauses without changing currentState, so it stays PLAY and ShowAfterPause knows to restart.
     * A video the user paused stays paused.
     */
    private void HideBeforePause()
    {
        if (currentState == State.PLAY_STATE)
        {
            mediaPlayer.pause();
            HideVideoPlayer();
        }
    }

    private void ShowAfterPause()
    {
        if (currentState == State.PLAY_STATE)
        {
            myActivity.runOnUiThread(new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    ViewUtils.ShowView(myActivity, videoView, layoutParams);
                }
            }));

            // Playback restarts on the calling thread, without waiting for the posted view attach.
            mediaPlayer.start();
        }
    }

    /**
     * Detaches the view only if it has been created and currently has a parent.
     */
    public void HideVideoPlayer() {
        if (videoView != null && videoView.getParent() != null) {
            ViewUtils.HideView(myActivity, videoView);
        }
    }

    /**
     * Stops only if playing, then resets and releases. Setting the field to null makes repeated
     * calls harmless.
     */
    public void DestroyMediaPlayer() {
        HideVideoPlayer();

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    // Network videos are downloaded to a temporary file first; anything else is read from the APK assets.
    private void setDataSource(String path) throws IOException {
        // For http and https URLs, the whole response is copied in 128-byte chunks until read
        // returns 0 or less.
        if (URLUtil.isNetworkUrl(path)) {
            URLConnection cn = new URL(path).openConnection();
            cn.connect();
            InputStream stream = cn.getInputStream();
            if (stream == null)
                throw new RuntimeException("stream is null");
            File temp = File.createTempFile("mediaplayertmp", "dat");
            String tempPath = temp.getAbsolutePath();
            FileOutputStream out = new FileOutputStream(temp);
            try {
                byte buf[] = new byte[128];
                do {
                    int numread = stream.read(buf);
                    if (numread <= 0)
                        break;
                    out.write(buf, 0, numread);
                } while (true);
                // Closed before setDataSource so all bytes are flushed to the file. The close in
                // finally repeats it for the error path.
                out.close();
                mediaPlayer.setDataSource(tempPath);
            } finally {
                out.close();
                try {
                    stream.close();
                } catch (IOException ex) {
                    Log.e("UnityVideoWrapper", "error: " + ex.getMessage(), ex);
                }
                // The player has opened the file by now, so the copy can go.
                temp.delete();
            }
        } else {
            // openFd returns a descriptor into the APK, and the player needs its offset and length
            // to read only this asset.
            AssetFileDescriptor afd = myActivity.getAssets().openFd(path);
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
        }
    }

    /**
     * The margins are computed so the view covers the requested rectangle. On a 1080x1920 display,
     * origin (100,200) with size 500x300 gives margins 100, 200, 1080-500-100=480 and
     * 1920-300-200=1420.
     */
    private void SetPlayerFrame(int originX, int originY, int width, int height) {
        Point size = new Point();
        myActivity.getWindowManager().getDefaultDisplay().getSize(size);

        layoutParams = new FrameLayout.LayoutParams(new ViewGroup.MarginLayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        layoutParams.setMargins(originX, originY, size.x - width - originX, size.y - height - originY);
    }

    public void SetPrepareFinishedCallback(Callback callback) {
        prepareFinishedCallback = callback;
    }

    public void SetVideoFinishedCallback(Callback callback) {
        videoFinishedCallback = callback;
    }

    public void SetErrorCallback(Callback callback) {
        errorCallback = callback;
    }

    public void SetStreamUpdateCallback(Callback callback) {
        streamUpdateCallback = callback;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        currentPrepareState = PrepareState.PREPARED;

        // If PlayVideo is called while the video is preparing, playback starts here and
        // prepareFinishedCallback is not fired.
        if (playAfterPrepared) {
            active = true;
            mediaPlayer.start();
            currentState = State.PLAY_STATE;
        } else {
            if (prepareFinishedCallback != null) {
                prepareFinishedCallback.callBack("");
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The state is left at PLAY, so StopVideo is still needed to return to STOP.
        if (videoFinishedCallback != null) {
            videoFinishedCallback.callBack("");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface exists only once ShowView has attached the view. This is where the player
        // gets its display.
        videoView.bringToFront();
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (errorCallback != null) {
            errorCallback.callBack("");
        }
        // Returning false means MediaPlayer also calls onCompletion, so videoFinishedCallback
        // fires after errorCallback.
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (streamUpdateCallback != null) {
            // The percentage is sent as a decimal string, such as "45".
            streamUpdateCallback.callBack(String.valueOf(percent));
        }
    }
}
