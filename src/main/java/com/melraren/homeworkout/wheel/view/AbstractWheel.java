/*
 * Position is kept in two fields: currentItem, the item resting at the centre, and offset, the
 * pixel shift of everything drawn. A drag feeds scrollItems, which adds to offset and, whenever
 * offset passes half an item, moves it back by one item height and steps currentItem. settle then
 * animates offset back to 0. An animated setCurrentItem preloads offset so the jump is invisible
 * before it settles. The view the adapter last returned is kept in convertView and handed back for
 * reuse when each item is measured and drawn, and the item height is measured once from item 0.
 */
package com.melraren.homeworkout.wheel.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.melraren.homeworkout.wheel.view.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker. Concrete, so layouts inflate it by this name. It draws the adapter's item
 * views above and below the current one, fading with distance. A vertical drag moves the current
 * item by whole items, a tap reports the item under it to the clicking listeners and each change
 * of the current item is reported to the changing listeners.
 */
public class AbstractWheel extends View {

    /** Items the wheel is tall enough for when its height is not fixed by the layout. */
    private static final int VISIBLE_ITEMS = 5;
    /**
     * Length of the settle animation, in milliseconds.
     */
    private static final long SETTLE_DURATION = 250;

    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    /**
     * Distance a finger must move before a press becomes a drag; an up inside it counts as a tap.
     */
    private final int touchSlop;

    private WheelViewAdapter viewAdapter;
    /**
     * Last view the adapter returned, passed back to it for reuse; cleared when the adapter
     * changes.
     */
    private View convertView;
    private int currentItem;
    private boolean cyclic;
    /**
     * 0 means not yet measured; getItemHeight fills it lazily.
     */
    private int itemHeight;
    /** Pixels the items are shifted down from their rest position. */
    private float offset;
    /**
     * downY decides when the touch slop is crossed; lastY gives the per-move delta for
     * scrollItems.
     */
    private float downY, lastY;
    private boolean dragging;
    private ValueAnimator animator;

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // The cached view and height belong to the old adapter, so both are dropped. The current
        // item is then pulled into the new adapter's range.
        convertView = null;
        itemHeight = 0;
        stopAnimation();
        offset = 0;
        currentItem = getItemsCount() > 0 ? normalize(currentItem) : 0;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Makes index the current item; out of range it wraps when cyclic and is clamped otherwise.
     * Animated, the wheel rolls from where it stands to the new item.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int target = normalize(index);
        stopAnimation();
        if (animated) {
            // Changing currentItem by delta and offset by delta item heights leaves every item
            // where it was drawn, so settle then rolls the wheel visibly to the target.
            int delta = target - currentItem;
            if (cyclic) {
                // Cyclic wheels take the shorter way round. For example, with count 10, current 9
                // and target 1, delta is -8, which wraps to 2 and stays below 5, so the wheel
                // rolls forward 2 items. A delta of 7 would become -3.
                delta = ((delta % count) + count) % count;
                if (delta > count / 2) {
                    delta -= count;
                }
            }
            offset += delta * getItemHeight();
        } else {
            offset = 0;
        }
        changeCurrentItem(target);
        if (animated) {
            settle();
        }
        invalidate();
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter != null ? viewAdapter.getItemsCount() : 0;
    }

    /** Wraps index into range when cyclic, clamps it otherwise. */
    private int normalize(int index) {
        int count = getItemsCount();
        if (cyclic) {
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(index, count - 1));
    }

    private void changeCurrentItem(int index) {
        int old = currentItem;
        currentItem = index;
        if (old != index) {
            // Iterates a copy so a listener can add listeners during the callback.
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
    }

    /** Measures and returns the adapter's view for index, or null when it gives none. */
    private View measureItem(int index, int widthSpec, int heightSpec) {
        View view = viewAdapter.getItem(index, convertView, null);
        if (view != null) {
            convertView = view;
            view.measure(widthSpec, heightSpec);
        }
        return view;
    }

    private int getItemHeight() {
        if (itemHeight == 0 && getItemsCount() > 0) {
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            View view = measureItem(0, unspecified, unspecified);
            itemHeight = view != null ? view.getMeasuredHeight() : 0;
        }
        // At least 1, so the divisions in onDraw, onTap and scrollItems never divide by zero when
        // there are no item views or an item measures 0 high.
        return Math.max(itemHeight, 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Every item is measured so the wheel is as wide as its widest item.
        for (int i = 0; i < getItemsCount(); i++) {
            View view = measureItem(i, unspecified, unspecified);
            if (view != null) {
                width = Math.max(width, view.getMeasuredWidth());
            }
        }
        int height = getItemsCount() > 0 ? VISIBLE_ITEMS * getItemHeight() : 0;
        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    private float getCenterY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int h = getItemHeight();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float centerY = getCenterY();
        // Enough items to cover half the height, plus 2 to cover the offset. For example, with a
        // height of 500 and h of 100, this gives 4, so i runs from -4 to 4.
        int range = getHeight() / 2 / h + 2;
        int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        for (int i = -range; i <= range; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = normalize(index);
            } else if (index < 0 || index >= count) {
                continue;
            }
            View view = measureItem(index, widthSpec, heightSpec);
            if (view == null) {
                continue;
            }
            // Laid out at the origin; the canvas is translated to the item's slot instead.
            view.layout(0, 0, width, h);
            // Item i is centred at centerY + i*h + offset.
            float top = centerY + i * h + offset - h / 2f;
            float distance = Math.abs(i * h + offset) / h;
            // The divisor is 5/2+1 = 3, so alpha falls by 85 per item of distance: 255 at the
            // centre, 170 one item away, 85 two away and 0 from three onward.
            int alpha = (int) Math.max(0, 255 - distance * 255 / (VISIBLE_ITEMS / 2 + 1));
            // The layer applies alpha to everything the view draws and is limited to the item's
            // bounds.
            int save = canvas.saveLayerAlpha(getPaddingLeft(), top, getPaddingLeft() + width, top + h, alpha);
            canvas.translate(getPaddingLeft(), top);
            view.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Touching halts a running settle, so the wheel stops under the finger.
                stopAnimation();
                downY = lastY = y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                    if (getParent() != null) {
                        // Keeps a scrolling parent from taking over the vertical drag.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    scrollItems(y - lastY);
                    lastY = y;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    settle();
                } else {
                    onTap(y);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture settles but never counts as a tap.
                settle();
                return true;
            default:
                return true;
        }
    }

    /** Shifts the items by dy pixels, stepping the current item each time one passes the centre. */
    private void scrollItems(float dy) {
        int h = getItemHeight();
        int count = getItemsCount();
        offset += dy;
        // For example, with h at 100, an offset of 130 passes 50, so offset becomes 30 and the
        // previous item becomes current. A large dy can step several items in one call. Non-cyclic
        // wheels stop stepping at item 0.
        while (offset > h / 2f && (cyclic || currentItem > 0)) {
            offset -= h;
            changeCurrentItem(normalize(currentItem - 1));
        }
        while (offset < -h / 2f && (cyclic || currentItem < count - 1)) {
            offset += h;
            changeCurrentItem(normalize(currentItem + 1));
        }
        // At the ends of a non-cyclic wheel, the first item cannot be pulled down and the last
        // cannot be pushed up.
        if (!cyclic && ((currentItem == 0 && offset > 0) || (currentItem == count - 1 && offset < 0))) {
            offset = 0;
        }
        invalidate();
    }

    /** Reports the item under y to the clicking listeners; empty space past the ends reports nothing. */
    private void onTap(float y) {
        // Counts whole items from the centre. For example, with centerY 250, h 100, offset 0 and y
        // 370, round(1.2) = 1, so the item below the current one is reported.
        int index = currentItem + Math.round((y - getCenterY() - offset) / getItemHeight());
        if (cyclic) {
            index = normalize(index);
        } else if (index < 0 || index >= getItemsCount()) {
            return;
        }
        for (OnWheelClickedListener listener : new ArrayList<>(clickingListeners)) {
            listener.onItemClicked(this, index);
        }
    }

    /** Rolls the items back to rest on the current item. */
    private void settle() {
        stopAnimation();
        // Already at rest, so no animation starts.
        if (offset == 0) {
            return;
        }
        animator = ValueAnimator.ofFloat(offset, 0);
        animator.setDuration(SETTLE_DURATION);
        animator.addUpdateListener(animation -> {
            // Each frame writes offset directly. A cancel through stopAnimation leaves offset
            // where that frame put it.
            offset = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
