/*
 * Tests the custom controls of com.velsavik.view, and ThumbItem, in a Robolectric activity.
 * Presses go through touch as one-pointer events, and fades are judged by endAlpha, which runs the
 * view's current animation past its end and reads the alpha there. Some checks inflate real
 * layouts so that attributes set in XML are covered. PieChart draws onto a recording Canvas so
 * that its arcs and labels can be compared. Where a control acts after a delay, the main looper is
 * idled by exact durations.
 */
package com.velsavik.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.TextView;

import com.velsavik.decor.gp.wechat.R;
import com.velsavik.decor.view.ThumbItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The controls of com.velsavik.view, and ThumbItem. */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    /**
     * JUnit makes a new test instance for each test method, so every test gets a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static void touch(View v, int action) {
        // A one-pointer event at (1, 1) with down time and event time both set to now.
        // dispatchTouchEvent routes it as it would a real touch.
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
    }

    /** The alpha that the view's current animation ends on. */
    private static float endAlpha(View v) {
        Animation animation = v.getAnimation();
        Transformation t = new Transformation();
        // The first sample fixes the animation's start at time 0. Sampling again at 10000 ms lands
        // past the end of any animation shorter than that, so the transformation holds its final
        // alpha.
        animation.getTransformation(0, t);
        animation.getTransformation(10000, t);
        return t.getAlpha();
    }

    @Test
    public void alphaControlsGoDownOnAPressAndUpOnTheRelease() {
        for (View v : new View[] {new AlphaButtonAni(activity), new Button(activity)}) {
            // A plain Button is given AlphaAni, which is not kept, so the fade must come from what
            // its constructor attaches to the button.
            if (!(v instanceof AlphaButtonAni)) {
                new AlphaAni(v);
            }
            touch(v, MotionEvent.ACTION_DOWN);
            // A press fades to half alpha, and the release goes back to full.
            assertEquals(0.5f, endAlpha(v), 0.01f);
            touch(v, MotionEvent.ACTION_UP);
            assertEquals(1f, endAlpha(v), 0.01f);
        }
        AlphaButtonDelay delay = new AlphaButtonDelay(activity);
        // Attached to the window, so work it posts runs on the main looper that the test idles.
        activity.setContentView(delay);
        touch(delay, MotionEvent.ACTION_DOWN);
        touch(delay, MotionEvent.ACTION_UP);
        // After the release the view stays at half alpha for a while. It is still half at 140 ms
        // and full by 150 ms, so the delayed fade-back starts between the two.
        assertEquals(0.5f, endAlpha(delay), 0.01f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(140));
        assertEquals(0.5f, endAlpha(delay), 0.01f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals(1f, endAlpha(delay), 0.01f);
    }

    @Test
    public void alphaTextTakesTheCurtainColourWhilePressed() {
        AlphaTextAni text = new AlphaTextAni(activity);
        text.setTextColor(Color.GREEN);
        touch(text, MotionEvent.ACTION_DOWN);
        // While pressed, the text takes the SelectedTextCurtain colour; the release restores the
        // colour set before, here green.
        assertEquals(activity.getResources().getColor(R.color.SelectedTextCurtain), text.getCurrentTextColor());
        touch(text, MotionEvent.ACTION_UP);
        assertEquals(Color.GREEN, text.getCurrentTextColor());
    }

    @Test
    public void areaTitleShowsWhatItsAttributesSetAndHandsBothButtonsToItsListener() {
        // Inflating main_list gives AreaTitle its XML attributes: app_name as the title, the right
        // button shown with TitleAll, and the left one GONE.
        View layout = LayoutInflater.from(activity).inflate(R.layout.main_list, null);
        AreaTitle title = layout.findViewById(R.id.AreaTitle);
        assertEquals(activity.getString(R.string.app_name), ((TextView) title.findViewById(R.id.AreaTitleTitle)).getText().toString());
        Button right = title.findViewById(R.id.AreaTitleBtnRight);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals(activity.getString(R.string.TitleAll), right.getText().toString());
        assertEquals(View.GONE, title.findViewById(R.id.AreaTitleBtnLeft).getVisibility());

        List<Integer> clicked = new ArrayList<Integer>();
        // One listener gets both buttons' clicks, told apart by view id. The GONE left button
        // still reports one, because performClick does not check visibility.
        title.setOnClickListener(v -> clicked.add(v.getId()));
        title.findViewById(R.id.AreaTitleBtnLeft).performClick();
        right.performClick();
        assertEquals(Arrays.asList(R.id.AreaTitleBtnLeft, R.id.AreaTitleBtnRight), clicked);

        TextView text = title.findViewById(R.id.AreaTitleTitle);
        // After set(0, title_btn, 0) the title text is GONE. setTitle with a resource or a
        // non-null string shows it, and setTitle(null) hides it again.
        title.set(0, R.drawable.title_btn, 0);
        assertEquals(View.GONE, text.getVisibility());
        title.setTitle(R.string.TitleAll);
        assertEquals(View.VISIBLE, text.getVisibility());
        title.setTitle(null);
        assertEquals(View.GONE, text.getVisibility());
        title.setTitle("Hi");
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals("Hi", text.getText().toString());
    }

    @Test
    public void resendItemReadsUncheckedWithoutACode() {
        ResendItem item = ResendItem.getItemAll(activity);
        // setChecked(true) alone still reads false, because isChecked reports true only once the
        // item has a code.
        item.setChecked(true);
        assertFalse(item.isChecked());
        item.setCode("7");
        assertTrue(item.isChecked());
        // A tag set on the item reaches its ResendChk child.
        item.setTag("tag");
        assertEquals("tag", item.findViewById(R.id.ResendChk).getTag());
    }

    @Test
    public void pieChartDrawsASlicePerNonZeroValueWithTruncatedPercentages() {
        List<String> drawn = new ArrayList<String>();
        // A Canvas that records instead of drawing: each arc as its rounded start+sweep, and each
        // label as its text.
        Canvas canvas = new Canvas() {
            @Override
            public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
                drawn.add("arc " + Math.round(start) + "+" + Math.round(sweep));
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        };
        PieChart chart = new PieChart(activity);
        chart.setGeometry(100, 100);
        // The zero value gets no slice, and the other three get 360/3 = 120 degrees each. Their
        // labels read 33%, 100/3 with the fraction dropped.
        chart.setDataSource(Arrays.asList(1, 0, 1, 1));
        chart.draw(canvas);
        assertEquals(Arrays.asList("arc 0+120", "arc 120+120", "arc 240+120", "33%", "33%", "33%"), drawn);

        drawn.clear();
        // When every value is zero, the chart draws one full circle from 0 and a single 0% label.
        chart.setDataSource(Arrays.asList(0, 0));
        chart.draw(canvas);
        assertEquals(Arrays.asList("arc 0+360", "0%"), drawn);
    }

    @Test
    public void areaWholeHandsTouchesToItsListener() {
        AreaWhole area = new AreaWhole(activity);
        List<Integer> touches = new ArrayList<Integer>();
        area.setOnTouchListener((v, event) -> touches.add(event.getAction()));
        touch(area, MotionEvent.ACTION_DOWN);
        touch(area, MotionEvent.ACTION_MOVE);
        touch(area, MotionEvent.ACTION_UP);
        // AreaWhole passes DOWN, MOVE and UP to its listener in the order they arrive.
        assertEquals(Arrays.asList(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP), touches);
    }

    @Test
    public void thumbItemShowsItsFavouriteBoxAndTellsItsCodeOnAChange() {
        ThumbItem item = new ThumbItem(activity);
        View box = item.findViewById(R.id.ThumbChkFavorite);
        // The favourite box starts GONE until showCheckBox(true).
        assertEquals(View.GONE, box.getVisibility());
        item.showCheckBox(true);
        assertEquals(View.VISIBLE, box.getVisibility());
        // setImage's second argument becomes the box's tag, which the change listener reads back
        // as 12=true.
        item.setImage("http://localhost/1.png", "12");
        List<Object> changed = new ArrayList<Object>();
        item.setOnCheckedChangeListener((b, checked) -> changed.add(b.getTag() + "=" + checked));
        item.setChecked(true);
        assertTrue(item.isChecked());
        assertEquals(Arrays.asList("12=true"), changed);
    }

    @Test
    public void fvTemplateSetsTextAndVisibilityByKey() {
        // An anonymous FVTemplate whose content is the title layout.
        FVTemplate template = new FVTemplate(activity) {
            @Override
            protected int getLayoutResId() {
                return R.layout.title;
            }
        };
        // Only KEY_TITLE is mapped, so setTextId for KEY_DESC finds no view and returns null.
        template.addId(FVTemplate.KEY_TITLE, R.id.AreaTitleTitle);
        assertEquals("Hi", ((TextView) template.setTextId(FVTemplate.KEY_TITLE, "Hi")).getText().toString());
        assertEquals(View.GONE, template.setItemVisibilityId(FVTemplate.KEY_TITLE, false).getVisibility());
        assertNull(template.setTextId(FVTemplate.KEY_DESC, "none"));
        // Two calls return false and then true, so each call flips the view's shown state and
        // returns the new one.
        assertFalse(template.toggleShow(R.id.AreaTitleBtnLeft));
        assertTrue(template.toggleShow(R.id.AreaTitleBtnLeft));
    }
}
