/*
 * Exercises VideoPlayer with real ExoPlayer playback of a tiny generated WAV file, inside an
 * activity holding two player views and a mute view. player builds each VideoPlayer, records its
 * playing, paused and complete callbacks in events, and loads the item into a view; tearDown
 * releases every player made that way. Results are read through the current MediaItem, the VID log
 * tag, window flags, the events list and VideoPlayedHistory, whose ad, audio and position state is
 * keyed by URL. idleUntil drives the main looper while the player's thread runs.
 */
package com.belronor.android.weather.ui.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.CaptioningManager;
import android.widget.LinearLayout;

import com.belronor.android.framework.app.analytics.ComScoreStreamingAnalytics;
import com.belronor.android.framework.app.rss.CaptionFile;
import com.belronor.android.framework.app.ui.WSIAppFragmentActivity;
import com.belronor.wxlib.utils.StringURL;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.util.MimeTypes;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    /**
     * Ad tag the player is expected to use when the item brings no ad URL of its own.
     */
    private static final String FALLBACK_AD = "https://ads.wciv.example/video/vast?sz=640x360";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The lists are fresh for every test: events keeps listener callbacks in order, and players
     * collects every player for release.
     */
    private final WSIAppFragmentActivity activity = Robolectric.buildActivity(WSIAppFragmentActivity.class).setup().get();
    private final List<String> events = new ArrayList<>();
    private final List<VideoPlayer> players = new ArrayList<>();
    private StyledPlayerView view;
    private StyledPlayerView otherView;
    private View muteView;

    @Before
    public void setUp() {
        // Two 300×150 player views are stacked above a 50×50 mute view, so either player view can
        // be hidden on its own.
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        view = new StyledPlayerView(activity);
        otherView = new StyledPlayerView(activity);
        muteView = new View(activity);
        root.addView(view, new LinearLayout.LayoutParams(300, 150));
        root.addView(otherView, new LinearLayout.LayoutParams(300, 150));
        root.addView(muteView, new LinearLayout.LayoutParams(50, 50));
        activity.setContentView(root);
        // Runs what setContentView queued, so the views are laid out before tests ask whether they
        // are in view.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        for (VideoPlayer player : players) {
            player.release();
        }
    }

    /**
     * Writes a standard 44-byte RIFF/WAVE header for 16-bit mono PCM at 8000 Hz (16000 bytes per
     * second, 2-byte frames). It is followed by 2400 zero samples, about 0.3 seconds of silence,
     * and the file's URL is returned.
     */
    private StringURL wav() throws Exception {
        File file = folder.newFile();
        int samples = 2400;
        ByteBuffer wav = ByteBuffer.allocate(44 + 2 * samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + 2 * samples).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes()).putInt(2 * samples);
        Files.write(file.toPath(), wav.array());
        return new StringURL(Uri.fromFile(file).toString());
    }

    private static VideoDiscoveryDataItem item(StringURL url, String adUrl, String extension, String mime,
                                               CaptionFile... captions) {
        return new VideoDiscoveryDataItem(url.toString(), "Forecast", 1, url, new StringURL(adUrl), extension, mime,
                Arrays.asList(captions));
    }

    /**
     * allowAds and the item decide the ad tag; update with position 0 loads the item into the
     * given view before the player is returned.
     */
    private VideoPlayer player(boolean allowAds, VideoDiscoveryDataItem item, StyledPlayerView playerView) {
        VideoPlayer player = new VideoPlayer(activity, allowAds, "test");
        players.add(player);
        player.addVideoListener(new VideoPlayer.VideoListener() {
            public void onVideoPlaying() { events.add("playing"); }

            public void onVideoPaused() { events.add("paused"); }

            public void onVideoComplete(Player p) { events.add("complete"); }
        });
        player.update(item, playerView, 0);
        return player;
    }

    private void idleUntil(String event) throws InterruptedException {
        // The player's own thread runs in real time, the main looper in fake time.
        for (int i = 0; i < 5000 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(1);
        }
        // Fails with the event name as the message if the event has not arrived after 5000 rounds.
        assertTrue(event, events.contains(event));
    }

    /**
     * Counts VID log lines containing the text, so a test can compare counts before and after a
     * call.
     */
    private static long logs(String text) {
        return ShadowLog.getLogsForTag("VID").stream().filter(l -> l.msg.contains(text)).count();
    }

    @Test
    public void playsInViewToItsEnd() throws Exception {
        VideoDiscoveryDataItem item = item(wav(), "", "wav", "audio/wav");
        VideoPlayer player = player(true, item, view);
        // update registers the item as the current video with the streaming analytics singleton.
        assertEquals(item, ComScoreStreamingAnalytics.getInstance(activity).getCurrentVideo());
        long told = logs("readyToPlay");
        // Updating again with the same item and view logs no second readyToPlay, so the reload is
        // skipped.
        player.update(item, view, 0);
        assertEquals(told, logs("readyToPlay"));
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        List<Integer> screenOn = new ArrayList<>();
        Window.Callback activityCallback = activity.getWindow().getCallback();
        // Wraps the window callback in a proxy that records the keep-screen-on bit on every window
        // attribute change and forwards each call to the activity's own callback.
        activity.getWindow().setCallback((Window.Callback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{Window.Callback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onWindowAttributesChanged")) {
                        screenOn.add(((WindowManager.LayoutParams) args[0]).flags & keepOn);
                    }
                    return method.invoke(activityCallback, args);
                }));
        player.resume();
        idleUntil("complete");
        // The flag is set once when playback starts and cleared once at the end, and no pause
        // comes between playing and complete.
        assertEquals(Arrays.asList(keepOn, 0), screenOn);
        assertEquals(Arrays.asList("playing", "complete"), events);
        assertEquals(1, logs("onPlayerStateChanged ENDED"));
    }

    @Test
    public void adTagRules() throws Exception {
        // An explicit ad URL is used unchanged.
        VideoPlayer player = player(true, item(wav(), "https://ads.test/vast?a=1", "wav", null), view);
        assertEquals("https://ads.test/vast?a=1", adTag(player));
        player = player(true, item(wav(), "", "wav", null), view);
        assertEquals(FALLBACK_AD, adTag(player));
        // With the do_not_sell preference stored, the fallback tag gains npa=1 and rdp=1; the
        // preference stays set for the rest of this test.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("do_not_sell", true).commit();
        player = player(true, item(wav(), "", "wav", null), view);
        assertEquals(FALLBACK_AD + "&npa=1&rdp=1", adTag(player));
        StringURL played = wav();
        // Once an ad has played for a URL, items for that URL get no ads configuration, and
        // neither does any player built with ads disallowed.
        VideoPlayedHistory.setAdPlayed(played, true);
        assertNull(adTag(player(true, item(played, "", "wav", null), view)));
        assertNull(adTag(player(false, item(wav(), "", "wav", null), view)));
    }

    private static String adTag(VideoPlayer player) {
        // A missing adsConfiguration means no ad is requested, and it is reported as null.
        MediaItem.AdsConfiguration ads = player.getCurrentMediaItem().localConfiguration.adsConfiguration;
        return ads == null ? null : ads.adTagUri.toString();
    }

    @Test
    public void adStatus() throws Exception {
        StringURL url = wav();
        // Status is 0 when ads are disallowed or none has played, and 2 once the history marks an
        // ad as played for the URL. The player built before that mark still reports 2, so the
        // status is read when asked.
        assertEquals(0, player(false, item(url, "", "wav", null), view).getAdPlayedStatus());
        VideoPlayer player = player(true, item(url, "", "wav", null), view);
        assertEquals(0, player.getAdPlayedStatus());
        VideoPlayedHistory.setAdPlayed(url, true);
        assertEquals(2, player.getAdPlayedStatus());
    }

    @Test
    public void mimeTypesAndCaptions() throws Exception {
        StringURL captions = wav();
        // The same file serves as all four caption tracks; only the format strings differ.
        VideoPlayer player = player(true, item(wav(), "", "wav", "audio/x-wav",
                new CaptionFile(captions, "en", "srt"), new CaptionFile(captions, "en", "TTML"),
                new CaptionFile(captions, "en", "Vtt"), new CaptionFile(captions, "en", "dfxp")), view);
        MediaItem.LocalConfiguration media = player.getCurrentMediaItem().localConfiguration;
        assertEquals("audio/x-wav", media.mimeType);
        List<String> types = new ArrayList<>();
        for (MediaItem.SubtitleConfiguration subtitle : media.subtitleConfigurations) {
            types.add(subtitle.mimeType);
        }
        // Caption formats map to MIME types regardless of case, and the dfxp track is left out.
        assertEquals(Arrays.asList(MimeTypes.APPLICATION_SUBRIP, MimeTypes.APPLICATION_TTML, MimeTypes.TEXT_VTT), types);
        // The HLS MIME type is recognized in mixed case, while an m3u8 extension does not override
        // an explicit video/mp4 type.
        assertEquals(MimeTypes.APPLICATION_M3U8, player(true, item(wav(), "", "wav", "application/X-MPEGURL"), view)
                .getCurrentMediaItem().localConfiguration.mimeType);
        assertEquals("video/mp4", player(true, item(wav(), "", "m3u8", "video/mp4"), view)
                .getCurrentMediaItem().localConfiguration.mimeType);
    }

    @Test
    public void playsOnlyFullyInViewAndOneAtATime() throws Exception {
        VideoPlayer first = player(true, item(wav(), "", "wav", null), view);
        // A hidden view keeps its player from starting.
        view.setVisibility(View.INVISIBLE);
        first.resume();
        assertFalse(first.isPlaying());
        VideoPlayer second = player(true, item(wav(), "", "wav", null), otherView);
        // The second player, in a visible view, starts.
        second.resume();
        assertTrue(second.isPlaying());
        view.setVisibility(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        // Even once visible, the first player stays paused while the second plays. Pausing the
        // second then starts the first, so a waiting player takes over.
        first.resume();
        assertFalse(first.isPlaying());
        second.pause();
        assertTrue(first.isPlaying());
    }

    @Test
    public void muteTogglesVolumeCaptionsAndStoredChoice() throws Exception {
        // Stream volume is set to 5; after unmuting, the player volume is that level over 15, the
        // stream maximum the test expects.
        activity.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        StringURL url = wav();
        VideoPlayer player = player(true, item(url, "", "wav", null), view);
        player.setMuteBtn(muteView);
        // Muting sets volume 0, shows subtitles and stores audio off for this URL; unmuting
        // reverses all three, hiding subtitles as INVISIBLE.
        muteView.performClick();
        assertTrue(player.isMuted());
        assertEquals(0f, view.getPlayer().getVolume(), 0);
        assertEquals(View.VISIBLE, view.getSubtitleView().getVisibility());
        assertFalse(VideoPlayedHistory.isAudioEnabled(url));
        muteView.performClick();
        assertEquals(5f / 15, view.getPlayer().getVolume(), 0.001);
        assertEquals(View.INVISIBLE, view.getSubtitleView().getVisibility());
        assertTrue(VideoPlayedHistory.isAudioEnabled(url));
    }

    @Test
    public void pauseReplayFirstFrameAndRelease() throws Exception {
        StringURL url = wav();
        VideoPlayer player = player(true, item(url, "", "wav", null), view);
        player.setMuteBtn(muteView);
        player.resume();
        idleUntil("playing");
        // 100 ms more of fake time moves playback past 0, so the stored position is positive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Pausing fires the paused callback and stores the current content position in the history
        // under the URL.
        player.pause();
        assertTrue(events.contains("paused"));
        assertFalse(player.isPlaying());
        assertEquals(view.getPlayer().getContentPosition(), VideoPlayedHistory.getPosition(url));
        assertTrue(VideoPlayedHistory.getPosition(url) > 0);
        // replay(true) seeks back to 0 and plays.
        player.replay(true);
        assertEquals(0, view.getPlayer().getCurrentPosition());
        assertTrue(player.isPlaying());
        // showFirstFrame stops playback and leaves no current media item.
        player.showFirstFrame(url, view);
        assertFalse(player.isPlaying());
        assertNull(player.getCurrentMediaItem());
        // Reads the private IMA ads loader by reflection to check that release detaches its ad
        // display container.
        Field loaderField = VideoPlayer.class.getDeclaredField("clientSideAdsLoader");
        loaderField.setAccessible(true);
        ImaAdsLoader loader = (ImaAdsLoader) loaderField.get(player);
        assertNotNull(loader.getAdDisplayContainer());
        // Release also detaches the player from the view and removes the mute button's click
        // listener.
        player.release();
        assertNull(loader.getAdDisplayContainer());
        assertTrue(player.isReleased());
        assertNull(view.getPlayer());
        assertFalse(muteView.hasOnClickListeners());
    }

    @Test
    public void screenStaysOnOnlyWhilePlaying() throws Exception {
        VideoPlayer player = player(true, item(wav(), "", "wav", null), view);
        // While the view is hidden, the keep-screen-on flag stays clear even after the playing
        // callback. It is set only when resume happens with the view visible, and pause clears it.
        view.setVisibility(View.INVISIBLE);
        player.resume();
        idleUntil("playing");
        assertFalse(screenOn());
        view.setVisibility(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        player.resume();
        assertTrue(screenOn());
        player.pause();
        assertFalse(screenOn());
    }

    private boolean screenOn() {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void captionStyleFollowsTheSystemSetting() throws Exception {
        // With captioning disabled the player logs a custom subtitle style; enabling captioning
        // makes the next player log the system style instead, each exactly once.
        player(true, item(wav(), "", "wav", null), view);
        assertEquals(1, logs("Set Custom Subtitle style"));
        CaptioningManager captioning = activity.getSystemService(CaptioningManager.class);
        shadowOf(captioning).setEnabled(true);
        player(true, item(wav(), "", "wav", null), view);
        assertEquals(1, logs("Set System Subtitle style"));
    }
}
