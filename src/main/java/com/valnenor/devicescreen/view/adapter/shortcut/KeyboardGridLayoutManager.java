/*
 * Lays out keyboard keys with GridLayoutManager, fixing eleven spans when the manager is built in
 * code. Nearly every override is final and passes straight to the inherited GridLayoutManager or
 * LinearLayoutManager code. Layout, measuring, scrolling, focus, accessibility and saved state
 * therefore behave as in the library, and subclasses cannot alter them. The differences are a
 * debug log of the RecyclerView.State after each layout pass, empty overrides of
 * onScrollStateChanged and onAttachedToWindow, and several empty methods of the class's own. No
 * fields are added; all layout state lives in the superclasses.
 */
package com.valnenor.devicescreen.view.adapter.shortcut;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import logging.Logger;

public class KeyboardGridLayoutManager extends GridLayoutManager {
    /**
     * Eleven spans in the default vertical orientation give eleven columns. With each item taking
     * one span, position 12 lands in row 12 / 11 = 1, column 12 % 11 = 1, counting from 0.
     */
    public KeyboardGridLayoutManager(Context context) {
       super(context, 11);
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
    }
    /**
     * Used when the manager is named in XML: span count and orientation come from the RecyclerView
     * attributes instead of the fixed eleven, so this grid may differ from the one built in code.
     */
    public KeyboardGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
    }

    /**
     * Logs only after the inherited layout has finished, so the logged state reflects this pass;
     * if the superclass throws, nothing is logged.
     */
    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        Logger.getInstance().debug("state : " + state.toString());
    }

    /**
     * The inherited result tells a smooth scroller which way to move toward position i; it is null
     * when there are no children to compare against.
     */
    @Override
    public final PointF computeScrollVectorForPosition(int i) {
        return super.computeScrollVectorForPosition(i);
    }

    /**
     * Empty: no library method of this shape can be blanked safely, so a0, Q, R, S, p0 and f0 stay
     * the class's own.
     */
    @Nullable
    public final void a0() {}

    @Override
    public final void assertNotInLayoutOrScroll(String s) {
        super.assertNotInLayoutOrScroll(s);
    }

    /**
     * The inherited answer is true only in vertical orientation, which is the default for this
     * grid.
     */
    @Override
    public final boolean canScrollVertically() {
        return super.canScrollVertically();
    }

    /**
     * Measures from the children's bounding rect and the two measure specs; GridLayoutManager also
     * recalculates span borders here, so span widths follow the measured width.
     */
    @Override
    public final void setMeasuredDimension(Rect rect, int i, int i1) {
        super.setMeasuredDimension(rect, i, i1);
    }

    @Override
    public final int getOrientation() {
        return super.getOrientation();
    }

    public final void Q() {}

    public final void R() {}

    public final void S() {}

    @Override
    public final void offsetChildrenHorizontal(int i) {
        super.offsetChildrenHorizontal(i);
    }

    @Override
    public final void offsetChildrenVertical(int i) {
        super.offsetChildrenVertical(i);
    }

    /**
     * These item-range notifications reach GridLayoutManager, which invalidates its cached span
     * indices so span positions are recomputed on the next layout.
     */
    @Override
    public final void onItemsAdded(RecyclerView recyclerView, int i, int i1) {
        super.onItemsAdded(recyclerView, i, i1);
    }

    @Override
    public final void onItemsChanged(RecyclerView recyclerView) {
        super.onItemsChanged(recyclerView);
    }

    @Override
    public final void onItemsRemoved(RecyclerView recyclerView, int i, int i1) {
        super.onItemsRemoved(recyclerView, i, i1);
    }

    @Override
    public final void onItemsUpdated(RecyclerView recyclerView, int i, int i1) {
        super.onItemsUpdated(recyclerView, i, i1);
    }

    @Override
    public final void onItemsUpdated(RecyclerView recyclerView, int i, int i1, Object o) {
        super.onItemsUpdated(recyclerView, i, i1, o);
    }

    @Override
    public final void onMeasure(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, int i, int i1) {
        super.onMeasure(recycler, state, i, i1);
    }

    /**
     * Returns the inherited answer on whether the focus request was handled here; false lets
     * RecyclerView bring the child on screen itself.
     */
    @Override
    public final boolean onRequestChildFocus(@NonNull RecyclerView parent, @NonNull RecyclerView.State state, @NonNull View child, @Nullable View focused) {
        return super.onRequestChildFocus(parent, state, child, focused);
    }

    /**
     * Saved and restored state pass through unchanged, so the scroll anchor kept by
     * LinearLayoutManager survives recreation; a restore takes effect on the next layout.
     */
    @Override
    public final Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    public final void onRestoreInstanceState(Parcelable parcelable) {
        super.onRestoreInstanceState(parcelable);
    }

    /**
     * p0, f0 and onScrollStateChanged below have empty bodies and skip the inherited behaviour,
     * whatever state onScrollStateChanged receives.
     */
    public final void p0() {}

    public final void f0() {}

    @Override
    public final void onScrollStateChanged(int i) {}

    @Override
    public final boolean performAccessibilityAction(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, int action, @Nullable Bundle args) {
        return super.performAccessibilityAction(recycler, state, action, args);
    }

    /**
     * Both visible-position queries return RecyclerView.NO_POSITION when nothing is laid out, so
     * callers must check before using the value as an index.
     */
    @Override
    public final int findFirstVisibleItemPosition() {
        return super.findFirstVisibleItemPosition();
    }

    @Override
    public final int findLastVisibleItemPosition() {
        return super.findLastVisibleItemPosition();
    }

    /**
     * Returns the span count the grid was built with.
     */
    @Override
    public final int getSpanCount() {
            return super.getSpanCount();
    }

    @Override
    public final void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
    }

    @Override
    public final void onInitializeAccessibilityEvent(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, @NonNull AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(recycler, state, event);
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, @NonNull AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(recycler, state, info);
    }


    @Override
    public final void onInitializeAccessibilityNodeInfoForItem(RecyclerView.Recycler recycler, RecyclerView.State state, View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfoForItem(recycler, state, host, info);
    }

    @Override
    public final boolean supportsPredictiveItemAnimations() {
        return super.supportsPredictiveItemAnimations();
    }

    @Override
    public final boolean isSmoothScrollbarEnabled() {
        return super.isSmoothScrollbarEnabled();
    }

    /**
     * The scroll extents are LinearLayoutManager's, as computeVerticalScrollExtent below.
     */
    @Override
    public final int computeHorizontalScrollExtent(RecyclerView.State state) {
        return super.computeHorizontalScrollExtent(state);
    }

    @Override
    public final int computeVerticalScrollExtent(RecyclerView.State state) {
        return super.computeVerticalScrollExtent(state);
    }

    /**
     * The inherited code clears the pending saved state, pending scroll position and anchor once a
     * layout pass has finished.
     */
    @Override
    public final void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
    }

    /**
     * Switching to horizontal makes the eleven spans rows instead of columns, and the grid then
     * scrolls sideways.
     */
    @Override
    public final void setOrientation(int i) {
        super.setOrientation(i);
    }

    /**
     * Records position i as pending and requests a layout, so the jump happens on the next layout
     * pass rather than at once.
     */
    @Override
    public final void scrollToPosition(int i) {
        super.scrollToPosition(i);
    }

    /**
     * Returns the distance actually scrolled, which can be smaller in magnitude than dy at either
     * end of the list; GridLayoutManager refreshes span measurements before the inherited scroll
     * runs.
     */
    @Override
    public final int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override

    public final void setMeasuredDimension(int i, int i1) {
        super.setMeasuredDimension(i, i1);
    }



    /**
     * Returns null when position i has no attached view, such as an item scrolled off screen.
     */
    @Override
    public final View findViewByPosition(int i) {
        return super.findViewByPosition(i);
    }

    @Override
    public final void layoutDecoratedWithMargins(@NonNull View child, int left, int top, int right, int bottom) {
        super.layoutDecoratedWithMargins(child, left, top, right, bottom);
    }

    /**
     * Empty override: the inherited onAttachedToWindow behaviour does not run for the given
     * RecyclerView.
     */
    @Override
    public final void onAttachedToWindow(RecyclerView view) {}

    /**
     * Gives the adapter position of a child as recorded in its layout params.
     */
    @Override
    public final int getPosition(@NonNull View view) {
       return super.getPosition(view);
    }

    /**
     * Called when focus search leaves the laid-out keys; the inherited code may lay out more items
     * and returns the view to focus, or null.
     */
    @Override
    public final View onFocusSearchFailed(View view, int i, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return super.onFocusSearchFailed(view, i, recycler, state);
    }

    /**
     * Both overloads use the inherited logic that scrolls the parent so the child's rectangle
     * becomes visible; the result says whether a scroll was requested.
     */
    @Override
    public final boolean requestChildRectangleOnScreen(@NonNull RecyclerView parent, @NonNull View child, @NonNull Rect rect, boolean immediate, boolean focusedChildVisible) {
        return super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible);
    }

    @Override
    public final boolean requestChildRectangleOnScreen(@NonNull RecyclerView parent, @NonNull View child, @NonNull Rect rect, boolean immediate) {
        return super.requestChildRectangleOnScreen(parent, child, rect, immediate);
    }

    /**
     * Starts an animated scroll with a LinearSmoothScroller, which asks
     * computeScrollVectorForPosition above for its direction.
     */
    @Override
    public final void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int i) {
        super.smoothScrollToPosition(recyclerView, state, i);
    }
}
