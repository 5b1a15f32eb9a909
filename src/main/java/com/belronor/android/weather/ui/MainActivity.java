/*
 * Builds the home screen from a JSON document at the URI in the launching Intent. It parses the
 * location, the daily forecasts, the lightning strikes, the precipitation pushes and the video.
 * Only after all input is parsed does it register headlines with the app's manager and lay out the
 * daily card and the player. onStart and onStop then start and stop the card and player with the
 * activity's visibility. If reading or parsing fails, a text message replaces the screen and
 * mDailyTable stays null. That null is the flag that tells every lifecycle method to leave the
 * content alone.
 */
package com.belronor.android.weather.ui;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.headlines.HeadlineItem;
import com.belronor.android.framework.app.headlines.HeadlinePreparedLocationInfo;
import com.belronor.android.framework.app.headlines.location.HeadlineItemLocationLightning;
import com.belronor.android.framework.app.headlines.location.HeadlineItemLocationPrecipitation;
import com.belronor.android.framework.app.notification.PrecipitationAbstractPushInfo;
import com.belronor.android.framework.app.rss.CaptionFile;
import com.belronor.android.framework.app.settings.location.WSILocation;
import com.belronor.android.framework.app.ui.WSIAppFragmentActivity;
import com.belronor.android.framework.app.ui.widget.cards.weather.dailyweather.DailyTable;
import com.belronor.android.framework.app.weather.DailyForecast;
import com.belronor.android.framework.app.weather.LightningInfo;
import com.belronor.android.framework.app.weather.WeatherInfo;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.WSITimeZone;
import com.belronor.android.weather.ui.videoplayer.VideoDiscoveryDataItem;
import com.belronor.android.weather.ui.videoplayer.VideoPlayedHistory;
import com.belronor.android.weather.ui.videoplayer.VideoPlayer;
import com.belronor.wxlib.utils.StringURL;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.wciv.android.weather.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * The home screen: the video player and the daily card, with the headlines of the location. It
 * shows the JSON input named by the launching Intent's data (the README gives its format).
 */
public class MainActivity extends WSIAppFragmentActivity {
    /**
     * Milliseconds per minute; it turns minute counts from resources and from the input into
     * millisecond times.
     */
    private static final long MINUTE = 60_000L;

    /**
     * Non-null only when show() finished; onStart and onStop test this field alone before using
     * mWeatherInfo, mPlayerView and mVideoPlayer.
     */
    private DailyTable mDailyTable;
    private WeatherInfo mWeatherInfo;
    private VideoPlayer mVideoPlayer;
    private StyledPlayerView mPlayerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posting notifications needs a runtime grant from API 33 on; the request runs alongside
        // loading, and loading does not wait for the answer.
        if (Build.VERSION.SDK_INT >= 33) {
            requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
        }
        // Any failure while reading or parsing, including a RuntimeException such as a bad URL,
        // leads to the same message screen.
        try {
            show(new JSONObject(read(getIntent().getData())));
        } catch (IOException | JSONException | RuntimeException e) {
            // show() may have set the card before it failed later, so it is reset here; otherwise
            // onStart would use a player that was never set up.
            mDailyTable = null;
            TextView message = new TextView(this);
            // The input_error resource is formatted with the exception's message, which may be
            // null.
            message.setText(getString(R.string.input_error, e.getMessage()));
            setContentView(message);
        }
    }

    /**
     * Reads all the content behind the URI into a UTF-8 string; a null URI becomes an IOException
     * so onCreate reports it like any other read failure.
     */
    private String read(Uri uri) throws IOException {
        if (uri == null) {
            throw new IOException("no input file");
        }
        // try-with-resources closes the stream even when a read throws.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which stops the loop; data arrives in
            // chunks of up to 8192 bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /**
     * Parses every part of the input before it changes any shared state, so a missing key in the
     * video throws before any headline reaches the manager. Required keys use get..., which throws
     * JSONException; optional ones use opt... defaults.
     */
    private void show(JSONObject input) throws JSONException {
        // A single now is the base for all the relative times, so strikes and pushes that share a
        // minutesAgo get the same timestamp.
        long now = System.currentTimeMillis();
        JSONObject location = input.getJSONObject("location");
        WSILocation wsiLocation = new WSILocation(location.getString("name"));
        // A missing timeZone falls back to the device's zone; TimeZone.getTimeZone returns GMT for
        // an ID it does not know.
        TimeZone timeZone = TimeZone.getTimeZone(location.optString("timeZone", TimeZone.getDefault().getID()));

        // Day 1 is today in the location's time zone.
        Calendar day = Calendar.getInstance(timeZone);
        // Clearing the fields below turns now into midnight: 15:30 local time becomes 00:00 of the
        // same day in the location's zone.
        day.setTimeInMillis(now);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        SortedMap<Integer, DailyForecast> days = new TreeMap<>();
        JSONArray daily = input.optJSONArray("daily");
        // Each entry moves the calendar one calendar day forward, which keeps the dates at
        // midnight across daylight-saving changes; three entries give keys 1 to 3 for today,
        // tomorrow and the day after.
        for (int i = 0; daily != null && i < daily.length(); i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            JSONObject d = daily.getJSONObject(i);
            days.put(i + 1, new DailyForecast(day.getTime(), d.getInt("high"), d.getInt("low"), d.getString("phrase")));
        }
        mWeatherInfo = new WeatherInfo(new WSITimeZone(timeZone), days);

        WSIApp app = WSIApp.from(this);
        List<HeadlineItem> headlines = new ArrayList<>();
        // The expiration is resource minutes times MINUTE, computed as a long; a resource value of
        // 10 gives 600000 ms.
        HeadlinePreparedLocationInfo lightningInfo = new HeadlinePreparedLocationInfo("headline_lightning_title",
                "headline_lightning_short_title",
                getResources().getInteger(R.integer.lightning_expiration_minutes) * MINUTE, DestinationEndPoint.LIGHTNING);
        JSONArray strikes = input.optJSONArray("lightning");
        for (int i = 0; strikes != null && i < strikes.length(); i++) {
            JSONObject s = strikes.getJSONObject(i);
            // Each strike becomes one headline stamped now minus its age: minutesAgo 5 gives now -
            // 300000 ms.
            headlines.add(new HeadlineItemLocationLightning(this, lightningInfo,
                    new LightningInfo(s.getLong("id"), s.getDouble("distanceMiles"),
                            new Date(now - s.getLong("minutesAgo") * MINUTE),
                            s.getDouble("latitude"), s.getDouble("longitude")),
                    app, 0, wsiLocation));
        }
        // Precipitation headlines pass null for the short-title key.
        HeadlinePreparedLocationInfo precipitationInfo = new HeadlinePreparedLocationInfo(
                "headline_precipitation_title", null,
                getResources().getInteger(R.integer.precipitation_expiration_minutes) * MINUTE,
                DestinationEndPoint.PRECIPITATION);
        JSONArray pushes = input.optJSONArray("precipitation");
        for (int i = 0; pushes != null && i < pushes.length(); i++) {
            JSONObject p = pushes.getJSONObject(i);
            // Held in a final local so that the anonymous push below can return it; the input text
            // is used whatever the context and location.
            final String message = p.getString("message");
            // The push takes its time as epoch milliseconds; a missing icon becomes the empty
            // string through optString.
            PrecipitationAbstractPushInfo push = new PrecipitationAbstractPushInfo(p.getString("id"),
                    now - p.getLong("minutesAgo") * MINUTE, p.optString("icon"),
                    p.getDouble("latitude"), p.getDouble("longitude")) {
                @Override
                public String getMessage(Context context, WSILocation location) {
                    return message;
                }
            };
            headlines.add(new HeadlineItemLocationPrecipitation(this, precipitationInfo, push, app, 0, wsiLocation));
        }

        // The video object is required: without it show() throws, and the error screen is shown.
        JSONObject video = input.getJSONObject("video");
        List<CaptionFile> captions = new ArrayList<>();
        JSONArray captionFiles = video.optJSONArray("captions");
        for (int i = 0; captionFiles != null && i < captionFiles.length(); i++) {
            JSONObject c = captionFiles.getJSONObject(i);
            // Caption URLs are resolved against the input file's location, the same as the video
            // URLs.
            captions.add(new CaptionFile(url(c.getString("url")), c.optString("language"), c.getString("format")));
        }
        // Optional fields default to an empty title, zero duration, an empty ad URL and a null
        // MIME type.
        VideoDiscoveryDataItem item = new VideoDiscoveryDataItem(video.getString("id"), video.optString("title"),
                video.optDouble("durationSeconds", 0), url(video.getString("url")), url(video.optString("adUrl")),
                video.optString("extension"), video.optString("mimeType", null), captions);

        // Headlines are registered only here, after every part of the input has been parsed.
        for (HeadlineItem headline : headlines) {
            app.getHeadlinesManager().addHeadline(headline);
        }

        setContentView(R.layout.activity_main);
        ViewGroup cardContainer = findViewById(R.id.card_container);
        // The card's id is the enum name, "DAILY".
        mDailyTable = new DailyTable(this, DestinationEndPoint.DAILY.name());
        mDailyTable.setMaxItems(getResources().getInteger(R.integer.daily_max_items));
        cardContainer.addView(mDailyTable.createCardView(cardContainer));

        mPlayerView = findViewById(R.id.video_player_view);
        mVideoPlayer = new VideoPlayer(this, true, "home");
        // Playback starts at the position recorded for this content URL in this process, or 0 on
        // first play.
        mVideoPlayer.update(item, mPlayerView, VideoPlayedHistory.getPosition(item.getContentUrl()));
        mVideoPlayer.setMuteBtn(findViewById(R.id.video_mute));
    }

    /** The URL, relative ones resolved against the input file's. */
    private StringURL url(String url) {
        return new StringURL(url.isEmpty() ? url : URI.create(getIntent().getData().toString()).resolve(url).toString());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // After failed input the card and player are skipped.
        if (mDailyTable != null) {
            mDailyTable.onStart();
            // The weather info is passed again on every start, after the card's own onStart.
            mDailyTable.setWeatherInfo(mWeatherInfo);
            // Runs once the player's view is laid out.
            mPlayerView.post(mVideoPlayer::resume);
        }
    }

    @Override
    protected void onStop() {
        if (mDailyTable != null) {
            mDailyTable.onStop();
            // The player is paused, not released, so the next onStart can resume it.
            mVideoPlayer.pause();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // This tests the player and not mDailyTable, because show() may have built a player before
        // it failed.
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
        }
        super.onDestroy();
    }
}
