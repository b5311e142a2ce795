/*
 * Provides a view that logs hover and touch actions and consumes every event it receives, drawing
 * nothing and keeping no state. Both handlers follow one pattern: switch on the masked action, log
 * the known actions and return true.
 */
package com.valnenor.devicescreen.view.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import logging.Logger;

public class PenInputView extends View {
    public PenInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PenInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PenInputView(Context context) {
        super(context);

    }

    /**
     * getActionMasked strips the pointer index, so multi-touch actions such as ACTION_POINTER_DOWN
     * arrive as their own codes. Those and any unlisted action are not logged but are still
     * consumed.
     */
    @Override
    public final boolean onHoverEvent(MotionEvent event) {
        switch (event.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
                Logger.getInstance().debug("---ACTION_DOWN---");
                break;

            case MotionEvent.ACTION_MOVE:
                Logger.getInstance().debug("---ACTION_MOVE---");
                break;
            case MotionEvent.ACTION_UP:
                Logger.getInstance().debug("---ACTION_UP---");
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                Logger.getInstance().debug("---ACTION_HOVER_EXIT---");
                break;
            case MotionEvent.ACTION_HOVER_ENTER:
                Logger.getInstance().debug("---ACTION_HOVER_ENTER---");
                break;
            case MotionEvent.ACTION_HOVER_MOVE:
                Logger.getInstance().debug("---ACTION_HOVER_MOVE---");
                break;
        }
        // true marks the hover event as handled, so it is not passed on to the parent.
        return true;
    }

    /**
     * Returning true on ACTION_DOWN makes this view the target for the rest of the gesture, so
     * parents and views underneath receive none of it; performClick is never called.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
                Logger.getInstance().debug("---onTouchEvent ACTION_DOWN---");
                break;

            case MotionEvent.ACTION_MOVE:
                Logger.getInstance().debug("---onTouchEvent ACTION_MOVE---");
                break;
            case MotionEvent.ACTION_UP:
                Logger.getInstance().debug("---onTouchEvent ACTION_UP---");
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                Logger.getInstance().debug("---onTouchEvent ACTION_HOVER_EXIT---");
                break;
            case MotionEvent.ACTION_HOVER_ENTER:
                Logger.getInstance().debug("---onTouchEvent ACTION_HOVER_ENTER---");
                break;
            case MotionEvent.ACTION_HOVER_MOVE:
                Logger.getInstance().debug("---onTouchEvent ACTION_HOVER_MOVE---");
                break;
        }
        return true;
    }
}
