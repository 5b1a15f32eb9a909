/*
 * Runs MainActivity end to end on a JSON input file, which the app reads from the launching
 * Intent's data URI, and checks the resulting screen. start writes the file into a temporary
 * folder and keeps the controller. tearDown uses that controller to take the activity through
 * pause, stop and destroy after every test.
 */
package com.belronor.android.weather.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wciv.android.weather.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        // Stopping the activity hands playback back to VideoPlayerManager, shared by all tests.
        controller.pause().stop().destroy();
    }

    /**
     * Writes the JSON as UTF-8 and launches with a file URI pointing to it; setup runs create,
     * start and resume before the activity is returned.
     */
    private MainActivity start(String json) throws Exception {
        File input = folder.newFile("input.json");
        Files.write(input.toPath(), json.getBytes("UTF-8"));
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).setData(Uri.fromFile(input))).setup();
        return controller.get();
    }

    @Test
    public void showsTheCardWithItsHeadlineAndThePlayer() throws Exception {
        // Two days and one strike with minutesAgo 0, so the strike falls on today.
        MainActivity activity = start("{\"location\": {\"name\": \"Home\", \"timeZone\": \"UTC\"},"
                + "\"daily\": [{\"high\": 60, \"low\": 40, \"phrase\": \"Sunny\"}, {\"high\": 61, \"low\": 41, \"phrase\": \"Rain\"}],"
                + "\"lightning\": [{\"id\": 1, \"distanceMiles\": 3, \"minutesAgo\": 0, \"latitude\": 1, \"longitude\": 2}],"
                + "\"video\": {\"id\": \"v\", \"url\": \"clip.wav\", \"mimeType\": \"audio/wav\"}}");
        ViewGroup rows = activity.findViewById(R.id.card_daily_layout);
        // The rows are headline, first day, separator, second day: the headline container comes
        // first because it belongs to today, which puts the second day's row at index 3.
        assertEquals(4, rows.getChildCount());
        assertEquals("Lightning 3.0 miles from Home", ((TextView) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)).getText());
        assertEquals("Rain", ((TextView) rows.getChildAt(3).findViewById(R.id.daily_phrase)).getText());
        // Once the video entry is loaded, the player view has a player attached and the mute view
        // has a click handler.
        assertNotNull(((com.google.android.exoplayer2.ui.StyledPlayerView) activity.findViewById(R.id.video_player_view)).getPlayer());
        View mute = activity.findViewById(R.id.video_mute);
        assertTrue(mute.hasOnClickListeners());
    }

    @Test
    public void unreadableInputShowsAMessage() throws Exception {
        // A location without name or time zone cannot be read, so instead of the card, the first
        // child of the content frame is a message text.
        MainActivity activity = start("{\"location\": {}}");
        TextView message = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(message.getText().toString().startsWith("Cannot read the input:"));
    }
}
