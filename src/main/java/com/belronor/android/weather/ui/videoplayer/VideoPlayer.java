/*
 * Wraps one ExoPlayer bound to a StyledPlayerView and adds optional IMA client-side ads, sidecar
 * captions, ComScore streaming analytics, a mute button and the window's keep-screen-on flag.
 * Callers usually go through update(), which releases any earlier player, fills the fields through
 * the chained setters and then calls init() to build the media item and media source and prepare
 * the player at the saved position. Playback is requested through resume() and VideoPlayerManager,
 * and the Delegate method canResume() sets play-when-ready only when the view is fully shown.
 * Player and ad events come back through the listener methods, which fan out to the registered
 * VideoListeners, ComScore and VideoPlayedHistory. release() tears down the ads loader, the player
 * and the view link, in that order.
 */
package com.belronor.android.weather.ui.videoplayer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.CaptioningManager;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.MimeTypes;
import com.wciv.android.weather.R;
import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.analytics.ComScoreStreamingAnalytics;
import com.belronor.android.framework.app.analytics.StreamingMetadata;
import com.belronor.android.framework.app.rss.CaptionFile;
import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.app.settings.WSIAppComplianceSettings;
import com.belronor.android.framework.app.settings.advertising.WSIAppAdvertisingSettings;
import com.belronor.android.framework.app.utils.ReaderUtils;
import com.belronor.android.framework.app.utils.WSIAppSys;
import com.belronor.android.framework.log.ALog;
import com.belronor.android.framework.log.AppLog;
import com.belronor.android.framework.utils.StrUtils;
import com.belronor.android.framework.utils.Ui;
import com.belronor.android.framework.utils.WSIAppDisplayMetrics;
import com.belronor.wxlib.utils.StringURL;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VideoPlayer implements Player.Listener, VideoPlayerManager.Delegate, AdEvent.AdEventListener{
    private final String playerName;
    private final Context context;
    /**
     * When false, setAdTag never stores a tag and haveAd() stays false, so no ads configuration
     * reaches the media item.
     */
    private final boolean allowAds;
    private final ImaSdkSettings imaSdkSettings;
    /**
     * Read once at construction from the advertising settings and used whenever the caller's ad
     * URL is empty.
     */
    private final StringURL fallbackAdTag;
    /**
     * May be null, and then keepScreenOn does nothing.
     */
    private final Window window;
    private StringURL contentUrl;
    /**
     * Saved position in milliseconds; init starts playback two seconds earlier, and releasePlayer
     * overwrites it with the player's content position.
     */
    private long contentPosition;
    /**
     * Ad tag as a string, written only by setAdTag and cleared by release; together with allowAds
     * it decides haveAd().
     */
    private String adTag;
    private String defaultExtension;
    /**
     * Normalized by setMimeType so that every HLS-like type becomes APPLICATION_M3U8.
     */
    private String mimeType;
    private StyledPlayerView playerView;
    /**
     * Looked up in init; until then caption styling and caption visibility calls do nothing.
     */
    private SubtitleView subtitleView;
    private ExoPlayer player;
    /**
     * The player's own copy, replaced as a whole by setCaptions.
     */
    private final List<CaptionFile> captions = new ArrayList<>();
    /**
     * Built lazily by the ads loader provider during media source creation and set back to null
     * only by releaseAdLoader.
     */
    private ImaAdsLoader clientSideAdsLoader;
    /**
     * A set, so adding the same listener twice registers it once, and callbacks run in no fixed
     * order.
     */
    private final Set<VideoListener> videoListeners = new HashSet<>();
    /**
     * Null until setMuteBtn is called; isMuted() reports false while it is null.
     */
    private VideoMuteBtn videoMuteBtn;

    /**
     * Keeps only the application context for the player and IMA, but takes the window from the
     * context passed in. IMA debug mode follows the debug console setting.
     */
    public VideoPlayer(Context context, boolean allowAds, String name) {
        this.context = context.getApplicationContext();
        this.allowAds = allowAds;
        this.window = WSIApp.getWindow(context);
        this.playerName = name;

        imaSdkSettings = ImaSdkFactory.getInstance().createImaSdkSettings();
        imaSdkSettings.setDebugMode(AppConfigInfo.isDebugConsole());

        fallbackAdTag = WSIApp.from(context).getSettingsManager()
                .getSettings(WSIAppAdvertisingSettings.class).getVideoAdsURL();
    }

    /**
     * An empty tag falls back to fallbackAdTag. The tag is stored only when ads are allowed, no ad
     * is recorded as played for contentUrl and the resolved tag is non-empty; otherwise the
     * previous adTag stays. Because the check reads contentUrl, setUrl must run first, as update()
     * does. With doNotSell, a tag ending in "?iu=x" becomes "?iu=x&npa=1&rdp=1".
     */
    public VideoPlayer setAdTag(StringURL adTag, boolean doNotSell) {
        if (StringURL.isEmpty(adTag)) {
            adTag = fallbackAdTag;
        }

        if (allowAds && !VideoPlayedHistory.isAdPlayed(contentUrl) && !StringURL.isEmpty(adTag)) {
            this.adTag = adTag.getUri().toString();
            if(doNotSell) {
                this.adTag += "&npa=1&rdp=1";
            }
        }

        return this;
    }

    public VideoPlayer setUrl(StringURL url) {
        this.contentUrl = url;
        return this;
    }

    /**
     * Null or an empty list clears the captions; otherwise the entries are copied in.
     */
    public VideoPlayer setCaptions(@Nullable List<CaptionFile> captions) {
        this.captions.clear();
        if (captions != null && !captions.isEmpty()) {
            this.captions.addAll(captions);
        }

        return this;
    }

    /**
     * The extension supplies a mime type only when none is set, so a type given by setMimeType
     * wins when it is called first. For example, a null mime type with extension "mp4" becomes
     * "video/mp4" through MimeTypeMap.
     */
    public VideoPlayer setDefaultExtension(String extension) {
        defaultExtension = extension;
        if (TextUtils.isEmpty(mimeType)) {
            setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
        }
        return this;
    }

    /**
     * The case-insensitive match turns any type containing "m3u8" or "x-mpegurl" into
     * APPLICATION_M3U8; for example "audio/x-mpegURL" becomes APPLICATION_M3U8, while "video/mp4"
     * and null are kept as they are.
     */
    public VideoPlayer setMimeType(String mimeType) {
        this.mimeType = mimeType;
        if (mimeType != null && mimeType.matches("(?i).*(m3u8|x-mpegurl).*")) {
            this.mimeType = MimeTypes.APPLICATION_M3U8;
        }
        return this;
    }

    public VideoPlayer setContentPosition(long contentPosition) {
        this.contentPosition = contentPosition;
        return this;
    }

    public void addVideoListener(VideoListener videoListener) {
        this.videoListeners.add(videoListener);
    }

    public void removeVideoListener(VideoListener videoListener) {
        this.videoListeners.remove(videoListener);
    }

    /**
     * Does nothing before init or after release. Muting shows captions and sets volume 0, while
     * unmuting hides captions and restores the volume from WSIAppSys. Either way the audio state
     * is recorded for contentUrl.
     */
    public void setPlayerMute(boolean mute) {
        if (player != null) {
            showCaptions(mute);

            player.setVolume(mute ? 0 : WSIAppSys.getFloatAudionVolume(context));
            VideoPlayedHistory.setAudioEnabled(contentUrl, !mute);
        }
    }

    /**
     * The button reports each change through setPlayerMute.
     */
    public void setMuteBtn(View view) {
        videoMuteBtn = new VideoMuteBtn(view, this::setPlayerMute);
    }

    public StyledPlayerView getPlayerView() {
        return playerView;
    }

    @Nullable
    public MediaItem getCurrentMediaItem() {
        return player != null ? player.getCurrentMediaItem() : null;
    }

    public boolean isLive() {
        return isLive(player);
    }

    /**
     * A duration of TIME_UNSET also counts as live, so content whose duration is still unknown
     * reads as live.
     */
    public static boolean isLive(Player player) {
        return (player != null) && (player.isCurrentMediaItemLive() || player.getDuration() == C.TIME_UNSET);
    }

    /**
     * ExoPlayer reports C.INDEX_UNSET, which is negative, for the ad index while content plays.
     */
    public static boolean showingAd(Player player) {
        return (player != null) && player.getCurrentAdIndexInAdGroup() >= 0;
    }

    public boolean showingAd() {
        return (player != null) && player.getCurrentAdIndexInAdGroup() >= 0;
    }

    /**
     * A paused or buffering ad returns false, because the player must also be actually playing.
     */
    public boolean isAdPlaying() {
        return (player != null) && showingAd() && player.isPlaying();
    }

    /**
     * Reflects play-when-ready, so it is already true while the player buffers.
     */
    public boolean isPlaying() {
        return (player != null) && player.getPlayWhenReady();
    }

    public boolean isReleased() {
        return player == null;
    }

    public boolean isMuted() {
        return videoMuteBtn != null && videoMuteBtn.isMuted();
    }

    /**
     * Seeks the current player to 0 when asked, then goes through resume() so the manager still
     * decides whether playback starts.
     */
    public void replay(boolean fromStart) {
        if (fromStart) {
            player.seekTo(0);
        }
        resume();
    }

    /**
     * Does not touch the player; play-when-ready is set only in canResume().
     */
    public void resume() {
        AppLog.LOG_VID.d().tagMsg(playerName, "Resume url=", contentUrl);

        VideoPlayerManager.wantsToPlay(this);
    }

    /**
     * Does nothing once released. History is saved from the stopped player before the manager is
     * told this player is done.
     */
    public void pause() {
        if (player != null) {
            AppLog.LOG_VID.d().tagMsg(playerName, "Pause url=", contentUrl);
            player.setPlayWhenReady(false);
            VideoPlayedHistory.update(player);

            VideoPlayerManager.donePlaying(this);
        }
    }

    /**
     * Acts on whatever player the view holds, which may belong to another VideoPlayer; history is
     * saved before that player is released and detached.
     */
    public static void release(StyledPlayerView view) {
        Player p = view.getPlayer();
        if (p != null) {
            VideoPlayedHistory.update(p);
            p.release();
            view.setPlayer(null);
        }
    }

    /**
     * The position and ad tag are zeroed first so that a later init starts without them. pause()
     * then saves history and notifies the manager, and the ads loader is detached before the
     * player it points at is released. releasePlayer then stores the player's final content
     * position, so contentPosition is non-zero afterwards when playback had progressed. After this
     * call isReleased() is true.
     */
    public void release(){
        AppLog.LOG_VID.d().tagMsg(playerName, "release");
        contentPosition = 0;
        adTag = null;
        pause();
        VideoPlayedHistory.update(player);
        releaseAdLoader();
        releasePlayer();
        releasePlayerView();
    }

    private void releaseAdLoader() {
        if (clientSideAdsLoader != null) {
            // The loader is detached from the player before it is released.
            clientSideAdsLoader.setPlayer(null);
            clientSideAdsLoader.release();
            clientSideAdsLoader = null;
        }
    }

    private void releasePlayer() {
        if (player != null) {
            contentPosition = player.getContentPosition();
            // The listener is removed before release so teardown does not trigger this class's
            // callbacks.
            player.removeListener(this);
            player.release();
            player = null;
        }
    }

    /**
     * Only cuts the view's link to the player; the view itself stays in place.
     */
    private void releasePlayerView() {
        StyledPlayerView view = getPlayerView();
        if (view != null) {
            view.setPlayer(null);
        }
        videoMuteBtn = VideoMuteBtn.release(videoMuteBtn);
    }

    /**
     * Always starts from a fresh player. ComScore gets readyToPlay only when its current video id
     * differs, so binding the same item again does not announce it a second time. The size sent is
     * the view's size at this moment, and the ad URL goes in as the ad title.
     */
    public void update(VideoDiscoveryDataItem videoDataItem, StyledPlayerView exoplayer, long lastPlayerPosition) {
        if (!isReleased()) {
            release();
        }

        ComScoreStreamingAnalytics comScore = ComScoreStreamingAnalytics.getInstance(context);

        if (comScore.getCurrentVideo() == null || !comScore.getCurrentVideo().getUniqueId().equals(videoDataItem.getUniqueId())) {
            StreamingMetadata sm = new StreamingMetadata();
            sm.setUniqueID(videoDataItem.getUniqueId());
            sm.setTitle(videoDataItem.getTitle());
            sm.setDuration((long) videoDataItem.getDurationSeconds());
            sm.setUrlString(videoDataItem.getContentUrl().toString());
            sm.setWidth(exoplayer.getWidth());
            sm.setHeight(exoplayer.getHeight());
            sm.setAdTitle(videoDataItem.getAdUrl().toString());

            comScore.currentVideo(videoDataItem);
            comScore.readyToPlay(sm);
        }

        StringURL url = videoDataItem.getContentUrl();
        // The fallback is resolved here so the ad URL passed to setAdTag is already filled.
        StringURL adTagUrl = StringURL.isEmpty(videoDataItem.getAdUrl()) ? fallbackAdTag : videoDataItem.getAdUrl();
        WSIAppComplianceSettings complianceSettings = WSIApp.from(context).getSettingsManager()
                .getSettings(WSIAppComplianceSettings.class);

        // The compliance flag decides whether the npa and rdp parameters are appended to the ad
        // tag.
        boolean doNotSell = complianceSettings.getDoNotSell();

        // Order matters: setUrl runs before setAdTag, which reads contentUrl, and setMimeType runs
        // before setDefaultExtension, so the item's mime type beats the one derived from the
        // extension.
        setUrl(url)
            .setContentPosition(lastPlayerPosition)
            .setAdTag(adTagUrl, doNotSell)
            .setMimeType(videoDataItem.getMimeType())
            .setDefaultExtension(videoDataItem.getExtension())
            .setCaptions(videoDataItem.getCaptions());

        init(exoplayer);
    }

    /**
     * Pauses, then clears the media items while keeping the player instance itself.
     */
    public void showFirstFrame(StringURL firstFrameUrl, StyledPlayerView exoplayer) {
        pause();
        AppLog.LOG_VID.d().tagMsg(playerName, "ShowFirstFrame1 Url=", firstFrameUrl, " pos=", player == null ? 0L : player.getContentPosition());
        if(player != null){
            player.clearMediaItems();
        }
    }

    /**
     * Only update() calls this, after release(), so the player is always built new here and the
     * listener is added once.
     */
    private void init(@NonNull StyledPlayerView playerView) {
        AppLog.LOG_VID.d().tagMsg(playerName, "init Exoplayer url=", contentUrl,
                " mime=", mimeType,
                " adTag=", adTag);

        this.playerView = playerView;

        DefaultTimeBar timeBar = playerView.findViewById(R.id.exo_progress);
        // Transparent ad markers keep ad positions from showing on the time bar.
        timeBar.setAdMarkerColor(Color.TRANSPARENT);

        if (player == null) {
            player = new ExoPlayer.Builder(context).build();
        }
        playerView.setPlayer(player);

        subtitleView = playerView.findViewById(R.id.exo_subtitles);

        player.addListener(this);

        // A null mime type leaves the format to be inferred from the URI.
        MediaItem.Builder item = new MediaItem.Builder()
                .setUri(contentUrl.getUri())
                .setMimeType(mimeType);
        // The ads configuration is added only when haveAd() holds, so no ads loader is requested
        // otherwise.
        if (haveAd()) {
            item.setAdsConfiguration(new MediaItem.AdsConfiguration.Builder(Uri.parse(adTag)).build());
        }
        addCaptions(item);
        MediaItem mediaItem = item.build();

        DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory();
        // The ads loader provider is called only for an item with an ads configuration, and the
        // player view serves as the ad overlay.
        MediaSource mediaSource = new DefaultMediaSourceFactory(new DefaultDataSource.Factory(context, dataSourceFactory))
                .setAdsLoaderProvider(this::getClientSideAdsLoader)
                .setAdViewProvider(playerView)
                .createMediaSource(mediaItem);

        player.setMediaSource(mediaSource);

        // Start two seconds before the saved position
        long seekTo = Math.max(contentPosition - 2000, 0);
        AppLog.LOG_VID.d().tagMsg(playerName, "SeekTo=", seekTo, " ad=", haveAd() ? adTag : "none");
        // For example, a saved position of 10000 ms seeks to 8000, and 1500 ms is clamped to 0.
        player.seekTo(seekTo);
        // Prepares without play-when-ready; playback waits for canResume().
        player.prepare();

        // Runs after subtitleView is found, since styling needs it.
        updateCCStyles();
    }

    /**
     * One loader is reused across requests, and it is bound on every request so it follows the
     * current player.
     */
    private AdsLoader getClientSideAdsLoader(MediaItem.AdsConfiguration ads) {
        if (clientSideAdsLoader == null) {
            clientSideAdsLoader = new ImaAdsLoader.Builder(context)
                    .setImaSdkSettings(imaSdkSettings)
                    .setAdEventListener(this)
                    .build();
        }
        clientSideAdsLoader.setPlayer(player);
        return clientSideAdsLoader;
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        AppLog.LOG_VID.d().tagMsg(playerName, "onPlayerStateChanged ", playWhenReady ? "PLAY" : "PAUSE", " url=", contentUrl);
        if (!playWhenReady) {
            keepScreenOn(false);
            for (VideoListener listener : videoListeners) {
                listener.onVideoPaused();
            }
            ComScoreStreamingAnalytics.getInstance(context).playPaused();
        } else {
            ComScoreStreamingAnalytics.getInstance(context).playStarted();
            hidePlayPause();
            // Playing on from READY, as after a pause, keeps the screen on again.
            if (player.getPlaybackState() == Player.STATE_READY) {
                keepScreenOn(true);
            }
        }
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        String sstate = "UNKNOWN";

        switch (state) {
            case Player.STATE_IDLE:
                sstate = "IDLE";
                // An error leaves the player IDLE; only a player that was to play lets the screen go.
                if (player.getPlayWhenReady()) {
                    keepScreenOn(false);
                }
                break;
            case Player.STATE_BUFFERING:
                sstate = "BUFFERING";
                for (VideoListener listener : videoListeners) {
                    listener.onVideoBuffering();
                }
                break;
            case Player.STATE_READY:
                sstate = "READY";
                // Runs on each READY, which includes the return from an ad to content.
                reloadControls();
                ComScoreStreamingAnalytics.getInstance(context).playStarted();
                if (isAdPlaying()) {
                    ComScoreStreamingAnalytics.getInstance(context).setAdMetaData();
                } else {
                    ComScoreStreamingAnalytics.getInstance(context).setContentMetaData();
                }
                for (VideoListener listener : videoListeners) {
                    listener.onVideoPlaying();
                }
                // The screen stays on while this player plays: from READY with play-when-ready
                // until a pause, an error or ENDED.
                if (player.getPlayWhenReady()) {
                    keepScreenOn(true);
                }
                VideoPlayedHistory.setVideoLive(contentUrl, isLive());
                break;
            case Player.STATE_ENDED:
                keepScreenOn(false);
                sstate = "ENDED";
                break;
        }

        AppLog.LOG_VID.d().tagMsg(playerName, "onPlayerStateChanged ", sstate, " url=", contentUrl);

        if (state == Player.STATE_ENDED) {
            VideoPlayedHistory.update(player);
            ComScoreStreamingAnalytics.getInstance(context).playEnded();
            for (VideoListener listener : videoListeners) {
                listener.onVideoComplete(player);
            }
        }
    }

    /**
     * Acts only when an IMA ad container exists: leftover ad views are removed and the time
     * controls are shown for on-demand content.
     */
    private void reloadControls() {
        if (clientSideAdsLoader != null && clientSideAdsLoader.getAdDisplayContainer() != null) {
            clientSideAdsLoader.getAdDisplayContainer().getAdContainer().removeAllViews();
            showControls(playerView, !isLive());
        }
    }

    /**
     * Changes the flag only on the window passed at construction.
     */
    public void keepScreenOn(boolean on) {
        if (window != null) {
            if (on)
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            else
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onPositionDiscontinuity(@NonNull Player.PositionInfo oldPosition, @NonNull Player.PositionInfo newPosition, int reason) {
        Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
        if (oldPosition.adGroupIndex == 0 && (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION || reason == Player.DISCONTINUITY_REASON_SKIP)) {
            ComScoreStreamingAnalytics.getInstance(context).setContentMetaData();
            VideoPlayedHistory.setAdPlayed(contentUrl, true);
            showCaptions(isMuted());
        }
        if (reason == Player.DISCONTINUITY_REASON_SEEK) {
            ComScoreStreamingAnalytics.getInstance(context).seekStarted();
        }
    }

    @Override
    public void onPlayerError(@NonNull PlaybackException error) {
        String errorStr = ALog.getErrorMsg(error);

        MediaItem mediaItem = getCurrentMediaItem();
        if (mediaItem != null && mediaItem.localConfiguration != null) {
            errorStr += " MimeType=" + mediaItem.localConfiguration.mimeType;
            errorStr += " VideoUrl=" + mediaItem.localConfiguration.uri;
        }
        AppLog.LOG_VID.w().tagMsg(playerName, "onPlayerError=", error);

        if(AppConfigInfo.DEBUG_SHOW_MORE){
            Toast.makeText(context, errorStr, Toast.LENGTH_LONG).show();
        }

        for (VideoListener listener : videoListeners) {
            listener.onVideoError(error, mediaItem);
        }

        if (player != null) {
            for (VideoListener listener : videoListeners) {
                listener.onVideoComplete(player);
            }
        }
    }

    @Override
    public void onRenderedFirstFrame() {
        AppLog.LOG_VID.d().tagMsg(playerName, "onRenderedFirstFrame ", " url=", contentUrl);
        showControls(getPlayerView(), !isLive());
        showCaptions(!showingAd() && isMuted());
    }

    @Override
    public boolean canResume() {
        boolean isInView = Ui.inFullView(playerView);
        AppLog.LOG_VID.d().tagMsg(playerName, isInView ? "Resume" : "Queued",
                " url=", contentUrl,
                " mime=", mimeType,
                " AdTag=", adTag);

        if (isInView) {
            player.setPlayWhenReady(true);
        }
        return isInView;
    }

    @Override
    public String name() {
        return playerName;
    }

    /**
     * Hidden with GONE, so the centre controls take no space.
     */
    private void hidePlayPause() {
        Ui.setVisiblityIf(View.GONE, playerView.findViewById(R.id.exo_center_controls));
    }

    /**
     * For live streams INVISIBLE hides the time views but keeps their layout space. Each view
     * becomes focusable and gets a delegate that reads its current text into the content
     * description when the node info is built, so the spoken time stays up to date.
     */
    private void showControls(StyledPlayerView playerView, boolean showDuration) {
        if (playerView != null) {
            hidePlayPause();

            int visibility = showDuration ? View.VISIBLE : View.INVISIBLE;
            TextView playerPosition = playerView.findViewById(R.id.exo_position);
            if (playerPosition != null) {
                playerPosition.setVisibility(visibility);
                playerPosition.setFocusable(true);
                playerPosition.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(@NonNull View host, @NonNull AccessibilityNodeInfo info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        ReaderUtils.alreadySelected(info);
                        info.setClassName(null);
                        info.setContentDescription(StrUtils.joinStrings(host.getContext(), R.string.elapsed_time, playerPosition.getText()));
                    }
                });
            }
            TextView playerDuration = playerView.findViewById(R.id.exo_duration);
            if (playerDuration != null) {
                playerDuration.setVisibility(visibility);
                playerDuration.setFocusable(true);
                playerDuration.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(@NonNull View host, @NonNull AccessibilityNodeInfo info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        ReaderUtils.alreadySelected(info);
                        info.setClassName(null);
                        info.setContentDescription(StrUtils.joinStrings(host.getContext(), R.string.total_time, playerDuration.getText()));
                    }
                });
            }
            
            View progressTimer = playerView.findViewById(R.id.exo_progress);
            if (progressTimer != null) {
                progressTimer.setVisibility(visibility);
                progressTimer.setFocusable(true);
                progressTimer.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(@NonNull View host, @NonNull AccessibilityNodeInfo info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        ReaderUtils.alreadySelected(info);
                        info.setClassName(null);
                        // The progress bar speaks elapsed and total time together, and a missing
                        // position or duration view reads as "".
                        info.setContentDescription(StrUtils.joinStrings(host.getContext(), R.string.elapsed_time, Ui.getTextIf(playerPosition, ""), R.string.total_time, Ui.getTextIf(playerDuration, "")));
                    }
                });                
            }
        }
    }

    @Override
    public void onAdEvent(AdEvent event) {
        if(event.getType().equals(AdEvent.AdEventType.LOADED)){
            Ad currentAd = event.getAd();
            StreamingMetadata am = new StreamingMetadata();
            am.setAdID(currentAd.getAdId());
            am.setAdTitle(currentAd.getTitle());
            am.setAdDuration(currentAd.getDuration());
            am.setAdWidth(currentAd.getWidth());
            am.setAdHeight(currentAd.getHeight());
            ComScoreStreamingAnalytics.getInstance(context).populateAdMetaData(am);
        }
    }

    /**
     * @return 0 when no ad was requested or played, 3 while an ad is playing, 2 once the ad has been played
     */
    public int getAdPlayedStatus() {
        // A configured ad that is neither playing nor recorded as played also gives 0; for
        // example, with an ad tag set and the history marking the ad played for this URL, the
        // result is 2.
        if (!haveAd()) {
            return 0;
        } else {
            if (isAdPlaying()) {
                return 3;
            } else if (VideoPlayedHistory.isAdPlayed(contentUrl)) {
                return 2;
            }
        }

        return 0;
    }

    /**
     * Both conditions are needed: allowAds could be true while the tag is empty, and a tag cannot
     * exist here without allowAds because setAdTag checks it.
     */
    private boolean haveAd() {
        return allowAds && !TextUtils.isEmpty(adTag);
    }


    public CaptioningManager getCaptioningManager(@NonNull Context context){
        return (CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE);
    }

    /**
     * False when the service is unavailable or captions are turned off in system settings.
     */
    public boolean isCaptionsServiceEnabled(@NonNull Context context){
        CaptioningManager captioningManager = getCaptioningManager(context);
        return captioningManager != null && captioningManager.isEnabled();
    }

    /**
     * The system style applies when the accessibility captioning setting is on; otherwise the app
     * style applies. It does nothing before init.
     */
    public void updateCCStyles() {
        if (subtitleView != null){
            if(isCaptionsServiceEnabled(context)){
                AppLog.LOG_VID.i().tagMsg(playerName, "Set System Subtitle style");
                setSystemDefaultSubtitleStyles();
            }else{
                AppLog.LOG_VID.i().tagMsg(playerName, "Set Custom Subtitle style");
                setCustomSubtitleStyles();
            }
        }
    }

    /**
     * Embedded sizes and styles are honoured. Text is 12 sp scaled by the user's font scale, so
     * 1.5 gives 18 sp.
     */
    private void setSystemDefaultSubtitleStyles(){
        if(subtitleView != null && context != null) {
            subtitleView.setApplyEmbeddedFontSizes(true);
            subtitleView.setApplyEmbeddedStyles(true);

            CaptioningManager cm = getCaptioningManager(context);
            if(cm != null) {
                subtitleView.setStyle(CaptionStyleCompat.createFromCaptionStyle(cm.getUserStyle()));
                subtitleView.setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, 12 * cm.getFontScale());
            }
        }
    }

    /**
     * The left margin is set only when the layout params support margins. Text size follows the
     * view's share of screen width: 540 of 1080 pixels gives 0.5, so 16 sp becomes 8 sp. Embedded
     * sizes and styles are ignored.
     */
    private void setCustomSubtitleStyles(){
        if(subtitleView != null && context != null) {
            Resources resources = context.getResources();
            ViewGroup.LayoutParams params = subtitleView.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) params).leftMargin = (int) resources.getDimension(R.dimen.closed_captions_text_margin_left);
                subtitleView.setLayoutParams(params);
            }
            CaptionStyleCompat style = new CaptionStyleCompat(context.getColor(R.color.closed_captions_text_color),
                    context.getColor(R.color.closed_captions_bg),
                    Color.TRANSPARENT, Color.TRANSPARENT,
                    Color.TRANSPARENT,
                    null);
            DisplayMetrics metrics = WSIAppDisplayMetrics.getDisplayMetrics(context);
            int width = metrics.widthPixels;
            float scale = (float)subtitleView.getWidth() / width;
            subtitleView.setApplyEmbeddedFontSizes(false);
            subtitleView.setApplyEmbeddedStyles(false);
            subtitleView.setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, 16 * scale);
            subtitleView.setStyle(style);
        }
    }

    private void showCaptions(boolean muted) {
        // INVISIBLE rather than GONE keeps the subtitle area's layout when captions are hidden.
        Ui.setVisiblityIf(muted ? View.VISIBLE : View.INVISIBLE, subtitleView);
    }

    /**
     * Captions whose format has no known mime type are left out, and each kept track gets
     * SELECTION_FLAG_DEFAULT. With no captions, the item gets no subtitle configuration.
     */
    private void addCaptions(MediaItem.Builder item) {
        if (captions.size() > 0) {
            List<MediaItem.SubtitleConfiguration> subtitles = new ArrayList<>();

            for (CaptionFile file : captions) {
                String mime = getCaptionsMimeType(file);
                if (mime != null) {
                    subtitles.add(new MediaItem.SubtitleConfiguration.Builder(file.url.getUri())
                            .setMimeType(mime)
                            .setLanguage(file.language)
                            .setSelectionFlags(C.SELECTION_FLAG_DEFAULT)
                            .build());
                }
            }
            item.setSubtitleConfigurations(subtitles);
        }
    }

    private String getCaptionsMimeType(CaptionFile caption){
        String type = null;

        // The format match is case-insensitive: "vtt" maps to TEXT_VTT, and any other value gives
        // null, so the caption is skipped.
        switch (caption.format.toUpperCase()){
            case "SRT":
                type = MimeTypes.APPLICATION_SUBRIP;
                break;
            case "TTML":
                type = MimeTypes.APPLICATION_TTML;
                break;
            case "VTT":
                type = MimeTypes.TEXT_VTT;
                break;
        }

        return type;
    }

    /**
     * Implementers must handle playing, paused and complete; the error and buffering callbacks do
     * nothing by default.
     */
    public interface VideoListener {
        void onVideoPlaying();
        void onVideoPaused();

        void onVideoComplete(Player player);

        default void onVideoError(Exception e, MediaItem mediaItem) {
        }

        default void onVideoBuffering(){
        }
    }

}
