/*
 * Tests the VideoPlayerInterface singleton inside a UnityPlayerActivity, with Robolectric's
 * ShadowMediaPlayer reporting every source as a 2000 ms clip. Each callback appends a tagged
 * string to events, so tests check the order of callbacks. The media field captures each
 * MediaPlayer created, so the player's state can be compared with the MediaPlayer itself.
 * DestroyInstance after each test stops the singleton from carrying a player into the next test.
 */
package com.valdano.gumballbkom;

import static com.obsazo.Utils.VideoPlayer.VideoPlayerInterface.State.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.FrameLayout;

import com.obsazo.Utils.VideoPlayer.VideoPlayerInterface;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest
{
    /**
     * A CopyOnWriteArrayList, which lets callbacks append from any thread while the test reads it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private ActivityController<UnityPlayerActivity> controller;
    private VideoPlayerInterface player;
    private MediaPlayer media;

    @Before
    public void setUp()
    {
        // Each source lasts 2000 ms with no preparation delay, so preparing completes on the next
        // idle and a two-second idle plays to the end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Keeps the most recently created MediaPlayer, so assertions check the one the player is
        // using.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> media = mediaPlayer);
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        player = VideoPlayerInterface.getInstance();
        player.SetPrepareFinishedCallback(m -> events.add("prepared" + m));
        player.SetVideoFinishedCallback(m -> events.add("finished" + m));
        player.SetErrorCallback(m -> events.add("error" + m));
        player.SetStreamUpdateCallback(m -> events.add("buffered " + m));
    }

    @After
    public void tearDown()
    {
        VideoPlayerInterface.DestroyInstance();
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertPlaying(VideoPlayerInterface.State state)
    {
        assertEquals(state, player.CurrentState());
        // The player's state and the MediaPlayer must agree: it is playing exactly in PLAY_STATE.
        assertEquals(state == PLAY_STATE, media.isPlaying());
    }

    private void assertShown(boolean shown)
    {
        // Shown means the video view's parent is the Unity view; hidden means the view has no
        // parent.
        assertSame(shown ? GameTest.unityView(controller.get()) : null, player.videoView.getParent());
    }

    @Test
    public void assetVideoPlaysInTheGivenFrame()
    {
        player.PreloadVideo("clip", "mp4");
        idle();
        player.PlayVideo("clip", "mp4", false);
        assertPlaying(PLAY_STATE);
        player.ShowVideoPlayer(10, 20, 100, 50, (byte) 128, (byte) 128, (byte) 128, (byte) 128);
        assertShown(true);
        assertEquals(0x80808080, ((ColorDrawable) player.videoView.getBackground()).getColor()); // half-transparent mid-grey
        Point size = new Point();
        controller.get().getWindowManager().getDefaultDisplay().getSize(size);
        FrameLayout.LayoutParams frame = (FrameLayout.LayoutParams) player.videoView.getLayoutParams();
        // A frame at x 10, y 20, 100 wide and 50 high becomes the margins left 10, top 20, right
        // size.x - (10 + 100) and bottom size.y - (20 + 50).
        assertEquals(asList(10, 20, size.x - 110, size.y - 70), asList(frame.leftMargin, frame.topMargin, frame.rightMargin, frame.bottomMargin));
        player.PauseVideo();
        assertPlaying(PAUSE_STATE);
        player.ResumeVideo();
        assertPlaying(PLAY_STATE);
        // Two seconds reaches the end of the 2000 ms clip, which fires the finished callback
        // before the stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        player.StopVideo();
        assertShown(false);
        assertEquals(STOP_STATE, player.CurrentState());
        assertEquals(asList("prepared", "finished"), events);
    }

    @Test
    public void networkVideoIsFetchedThenPlaysWhenPrepared() throws Exception
    {
        List<String> requests = new CopyOnWriteArrayList<>();
        // Port 0 lets the system choose a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            requests.add(ex.getRequestURI().getPath());
            ex.sendResponseHeaders(200, 4);
            ex.getResponseBody().write("clip".getBytes());
            ex.close();
        });
        server.start();
        // The path and the extension are joined into /clip.mp4, and the fetch must complete before
        // PlayVideo returns, because the server is stopped right after.
        player.PlayVideo("http://127.0.0.1:" + server.getAddress().getPort() + "/clip", "mp4", true);
        server.stop(0);
        assertEquals(asList("/clip.mp4"), requests);
        // The fetched video is prepared but does not play until the main looper idles.
        assertEquals(PRELOAD_STATE, player.CurrentState());
        idle();
        assertPlaying(PLAY_STATE);
        assertTrue(media.isLooping());
        player.onBufferingUpdate(media, 42);
        // MediaPlayer error 1 is expected to report error and then finished.
        shadowOf(media).invokeErrorListener(1, 0);
        assertEquals(asList("buffered 42", "error", "finished"), events);
    }

    @Test
    public void activityPauseHidesAndResumeRestoresTheVideo()
    {
        player.PlayVideo("clip", "mp4", false);
        idle();
        player.ShowFullscreenVideoPlayer((byte) 0, (byte) 0, (byte) 255, (byte) 255);
        assertEquals(0xFF0000FF, ((ColorDrawable) player.videoView.getBackground()).getColor()); // opaque blue
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, player.videoView.getLayoutParams().width);
        // Pausing the activity is expected to detach the view and pause playback; resuming
        // reattaches the view and plays again.
        controller.pause();
        assertShown(false);
        assertFalse(media.isPlaying());
        controller.resume();
        assertShown(true);
        assertPlaying(PLAY_STATE);
    }

    @Test
    public void pauseAndStopActOnlyOnAStartedVideo()
    {
        player.PreloadVideo("missing", "mp4");
        // A missing asset leaves the state at STOP_STATE.
        assertEquals(STOP_STATE, player.CurrentState());
        player.PreloadVideo("clip", "mp4");
        player.PauseVideo();
        player.StopVideo();
        // Pause and stop are expected to do nothing while a video is only preloaded.
        assertEquals(PRELOAD_STATE, player.CurrentState());
        player.PlayVideo("other", "mp4", false);
        idle();
        player.PauseVideo();
        player.StopVideo();
        // Stopping a started video leaves its MediaPlayer in END, after which pause and resume are
        // expected to leave the state at STOP_STATE.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(media).getState());
        player.PauseVideo();
        player.ResumeVideo();
        assertEquals(STOP_STATE, player.CurrentState());
    }
}
