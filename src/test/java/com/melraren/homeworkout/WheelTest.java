/*
 * Exercises AbstractWheel backed by a NumericWheelAdapter over 0 to 9: setCurrentItem clamping on
 * a plain wheel against wrapping on a cyclic one, drags and taps fed in through
 * dispatchTouchEvent, and the layout of one drawn item's text. The wheel helper hooks the changing
 * and clicking listeners to the notices list, and each test compares that list with the exact
 * order of events it expects.
 */
package com.melraren.homeworkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.melraren.homeworkout.wheel.view.AbstractWheel;
import com.melraren.homeworkout.wheel.view.adapters.NumericWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelTest {

    /**
     * JUnit builds a new test instance for each test, so every test starts with an empty list; the
     * two wheels of one test write into the same list.
     */
    private final List<String> notices = new ArrayList<>();

    /**
     * Builds a wheel with no window and null attributes; it must be measured and laid out before
     * touch events mean anything.
     */
    private AbstractWheel wheel(boolean cyclic) {
        Context context = RuntimeEnvironment.getApplication();
        AbstractWheel wheel = new AbstractWheel(context, null);
        wheel.setViewAdapter(new NumericWheelAdapter(context, 0, 9));
        wheel.setCyclic(cyclic);
        wheel.addChangingListener((w, oldValue, newValue) -> notices.add(oldValue + ">" + newValue));
        wheel.addClickingListener((w, index) -> notices.add("tap " + index));
        return wheel;
    }

    @Test
    public void rangeEndsClampAndCyclicWheelsWrap() {
        AbstractWheel wheel = wheel(false);
        // On the plain wheel 20 clamps to the last item, 9, noted as "0>9"; the repeated call
        // lands on the same item and adds nothing, and -3 clamps to 0, noted as "9>0".
        wheel.setCurrentItem(20);
        wheel.setCurrentItem(20);
        wheel.setCurrentItem(-3, true);
        assertEquals(0, wheel.getCurrentItem());

        AbstractWheel cyclic = wheel(true);
        // On the cyclic wheel 12 wraps to 2 ("0>2") and -1 wraps to 9 ("2>9").
        cyclic.setCurrentItem(12);
        cyclic.setCurrentItem(-1);
        assertEquals(9, cyclic.getCurrentItem());
        // Only real changes are told, once each.
        assertEquals(List.of("0>9", "9>0", "0>2", "2>9"), notices);
    }

    @Test
    public void dragMovesByWholeItemsAndTapReportsTheItemUnderIt() {
        AbstractWheel wheel = wheel(false);
        // With an unspecified height the wheel picks its own height, which the test then divides
        // into five items.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, 200, wheel.getMeasuredHeight());
        // Five items tall; the current item sits in the middle.
        float itemHeight = wheel.getMeasuredHeight() / 5f;
        float center = wheel.getMeasuredHeight() / 2f;

        // Dragging up by two item heights moves forward one item at a time, giving "0>1" and
        // "1>2", and ends on item 2.
        touch(wheel, MotionEvent.ACTION_DOWN, center);
        touch(wheel, MotionEvent.ACTION_MOVE, center - itemHeight);
        touch(wheel, MotionEvent.ACTION_MOVE, center - 2 * itemHeight);
        touch(wheel, MotionEvent.ACTION_UP, center - 2 * itemHeight);
        assertEquals(2, wheel.getCurrentItem());

        // Dragging past the first item stops there.
        touch(wheel, MotionEvent.ACTION_DOWN, 0);
        // A drag of six item heights down from item 2 would end at -4; the wheel stops at 0 and
        // notes only "2>1" and "1>0".
        touch(wheel, MotionEvent.ACTION_MOVE, 6 * itemHeight);
        touch(wheel, MotionEvent.ACTION_UP, 6 * itemHeight);
        assertEquals(0, wheel.getCurrentItem());

        // A down and up with no move between them is a tap: one item below the centre reports
        // index 1, but the current item stays 0.
        touch(wheel, MotionEvent.ACTION_DOWN, center + itemHeight);
        touch(wheel, MotionEvent.ACTION_UP, center + itemHeight);
        assertEquals(0, wheel.getCurrentItem());
        assertEquals(List.of("0>1", "1>2", "2>1", "1>0", "tap 1"), notices);
    }

    /**
     * Item 17 of a 0 to 99 adapter, built with no convert view and no parent.
     */
    @Test
    public void drawnItemTextStartsInsideTheItem() {
        // Measured and laid out as onDraw does, detached from any window.
        TextView item = (TextView) new NumericWheelAdapter(RuntimeEnvironment.getApplication(), 0, 99)
                .getItem(17, null, null);
        item.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        item.layout(0, 0, 200, 60);
        // The left of the first text line must fall inside the 200 px item width.
        float left = item.getLayout().getLineLeft(0);
        assertTrue("text starts at " + left, left >= 0 && left < 200);
    }

    /**
     * Every event uses x = 100, the middle of the 200 px wheel, with the same down and event time;
     * recycle hands the event back to MotionEvent's pool.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
