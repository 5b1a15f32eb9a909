/*
 * Checks the view helpers in Ui and how they tolerate null views, null texts and unsupported
 * layout types. Covered are margins, visibility, text, resource-name paths, and how much of a view
 * must be on screen to count as fully in view. The last test sizes its views by hand through
 * layout instead of relying on a window pass.
 */
package com.belronor.android.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wciv.android.weather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UiTest {
    private final View view = new View(RuntimeEnvironment.getApplication());

    @Test
    public void marginsOnTheThreeLayoutTypesOnly() {
        // Each of the three supported layout parameter types receives all four margins; checking
        // left and bottom covers the first and last arguments.
        for (ViewGroup.MarginLayoutParams params : new ViewGroup.MarginLayoutParams[]{
                new FrameLayout.LayoutParams(1, 1), new RelativeLayout.LayoutParams(1, 1), new LinearLayout.LayoutParams(1, 1)}) {
            view.setLayoutParams(params);
            Ui.setMarginsIf(view, 1, 2, 3, 4);
            assertEquals(1, params.leftMargin);
            assertEquals(4, params.bottomMargin);
        }
        // Plain MarginLayoutParams are not among the supported types and raise
        // UnsupportedOperationException, while a null view is simply ignored.
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(1, 1));
        assertThrows(UnsupportedOperationException.class, () -> Ui.setMarginsIf(view, 1, 2, 3, 4));
        Ui.setMarginsIf(null, 1, 2, 3, 4);
    }

    @Test
    public void visibilityAndTexts() {
        // The null among the views is skipped and the others still change.
        Ui.setVisiblityIf(View.GONE, view, null);
        assertEquals(View.GONE, view.getVisibility());
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        Ui.setTextIf(text, "a");
        // A null text leaves the earlier text in place; getTextIf returns the fallback only when
        // there is no view.
        Ui.setTextIf(text, null);
        assertEquals("a", Ui.getTextIf(text, "b").toString());
        assertEquals("b", Ui.getTextIf(null, "b"));
    }

    @Test
    public void resourceNamePathsAndSetId() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        TextView child = new TextView(RuntimeEnvironment.getApplication());
        parent.addView(Ui.setId(child, R.id.card_title));
        assertEquals(R.id.card_title, child.getId());
        // The path starts with a dot and lists each view from the parent down as class name,
        // underscore and id name. A view without an id shows NoId, and the id name keeps only the
        // part from the colon on.
        assertEquals(".FrameLayout_NoId.TextView_:id/card_title", Ui.getResourceName(child));
        assertEquals("NullView", Ui.getResourceName(null));
        // A generated id has no resource name, so the number itself is printed.
        View generated = Ui.setId(new View(RuntimeEnvironment.getApplication()), View.generateViewId());
        assertEquals(".View_" + generated.getId(), Ui.getResourceName(generated));
    }

    @Test
    public void inFullViewNeedsMoreThanNinetyPercent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout clip = new FrameLayout(activity);
        View content = new View(activity);
        // The content is 200 pixels tall; before the clip is in a window and laid out, the content
        // is not in full view.
        clip.addView(content, new FrameLayout.LayoutParams(100, 200));
        assertFalse(Ui.inFullView(content));
        // With the clip 182 pixels tall, 182 of 200 pixels (91%) show and the view counts as in
        // full view; at 181 pixels (90.5%) it no longer does.
        activity.setContentView(clip, new ViewGroup.LayoutParams(100, 182));
        layout(clip);
        assertTrue(Ui.inFullView(content));
        clip.setLayoutParams(new FrameLayout.LayoutParams(100, 181));
        layout(clip);
        assertFalse(Ui.inFullView(content));
        content.setVisibility(View.INVISIBLE);
        assertFalse(Ui.isViewable(content));
    }

    /**
     * Measures exactly at 100 wide and at the height in the root's layout parameters, then lays
     * out at the origin, so replacing those parameters is enough to resize the clip.
     */
    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getLayoutParams().height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 100, root.getLayoutParams().height);
    }
}
