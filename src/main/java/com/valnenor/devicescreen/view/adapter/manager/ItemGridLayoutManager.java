/*
 * Supplies a two-span GridLayoutManager whose layout pass is the inherited one, marked final so
 * subclasses cannot replace it.
 */
package com.valnenor.devicescreen.view.adapter.manager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ItemGridLayoutManager extends GridLayoutManager {
    /**
     * Two spans in the default vertical orientation give two columns: position 5 goes to row 5 / 2
     * = 2, column 5 % 2 = 1, counting from 0.
     */
    public ItemGridLayoutManager(Context context) {
       super(context, 2);
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, context.getResources().getDisplayMetrics());
    }
    public ItemGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, context.getResources().getDisplayMetrics());
    }

    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }
}
