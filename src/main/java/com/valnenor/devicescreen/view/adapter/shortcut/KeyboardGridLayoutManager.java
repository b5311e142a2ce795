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

/**
 * Grid layout manager with eleven spans when built in code. The XML constructor takes its span
 * count from the layout attributes. Every override here is final, so a subclass cannot change any
 * of these layout, scroll, focus or accessibility hooks.
 */
public class KeyboardGridLayoutManager extends GridLayoutManager {
    public KeyboardGridLayoutManager(Context context) {
       super(11);
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
    }
    public KeyboardGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
    }

    @Override
    public final void h0(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.h0(recycler, state);
        // Logs the state only after the inherited layout call has run, so the logged state is the
        // one that pass left behind.
        Logger.getInstance().debug("state : " + state.toString());
    }

    @Override
    public final PointF a(int i) {
        return super.a(i);
    }

    /**
     * Empty override: the inherited a0 behaviour does not run.
     */
    @Override
    @Nullable
    public final void a0() {}

    @Override
    public final void c(String s) {
        super.c(s);
    }

    @Override
    public final boolean d() {
        return super.d();
    }

    @Override
    public final void D0(Rect rect, int i, int i1) {
        super.D0(rect, i, i1);
    }

    @Override
    public final int z() {
        return super.z();
    }

    /**
     * Q, R and S below all have empty bodies, so none of their inherited behaviour runs.
     */
    @Override
    public final void Q() {}

    @Override
    public final void R() {}

    @Override
    public final void S() {}

    @Override
    public final void O(int i) {
        super.O(i);
    }

    @Override
    public final void P(int i) {
        super.P(i);
    }

    @Override
    public final void b0(RecyclerView recyclerView, int i, int i1) {
        super.b0(recyclerView, i, i1);
    }

    @Override
    public final void c0(RecyclerView recyclerView) {
        super.c0(recyclerView);
    }

    @Override
    public final void e0(RecyclerView recyclerView, int i, int i1) {
        super.e0(recyclerView, i, i1);
    }

    @Override
    public final void d0(RecyclerView recyclerView, int i, int i1) {
        super.d0(recyclerView, i, i1);
    }

    @Override
    public final void g0(RecyclerView recyclerView, int i, int i1, Object o) {
        super.g0(recyclerView, i, i1, o);
    }

    @Override
    public final void j0(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, int i, int i1) {
        super.j0(recycler, state, i, i1);
    }

    @Override
    public final boolean k0(@NonNull RecyclerView parent, @NonNull RecyclerView.State state, @NonNull View child, @Nullable View focused) {
        return super.k0(parent, state, child, focused);
    }

    @Override
    public final Parcelable m0() {
        return super.m0();
    }

    @Override
    public final void l0(Parcelable parcelable) {
        super.l0(parcelable);
    }

    /**
     * p0, f0 and n0 below have empty bodies and skip the inherited behaviour, whatever argument n0
     * receives.
     */
    @Override
    public final void p0() {}

    @Override
    public final void f0() {}

    @Override
    public final void n0(int i) {}

    @Override
    public final boolean o0(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, int action, @Nullable Bundle args) {
        return super.o0(recycler, state, action, args);
    }

    @Override
    public final int W0() {
        return super.W0();
    }

    @Override
    public final int X0() {
        return super.X0();
    }

    /**
     * Returns the inherited field p directly instead of calling super.f1.
     */
    @Override
    public final int f1() {
            return p;
    }

    @Override
    public final void V(AccessibilityEvent event) {
        super.V(event);
    }

    @Override
    public final void W(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, @NonNull AccessibilityEvent event) {
        super.W(recycler, state, event);
    }

    @Override
    public final void X(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, @NonNull AccessibilityNodeInfoCompat info) {
        super.X(recycler, state, info);
    }


    @Override
    public final void Z(RecyclerView.Recycler recycler, RecyclerView.State state, View host, AccessibilityNodeInfoCompat info) {
        super.Z(recycler, state, host, info);
    }

    @Override
    public final boolean L0() {
        return super.L0();
    }

    @Override
    public final boolean g1() {
        return super.g1();
    }

    /**
     * j does not call super.j. It returns O0 for the same state, just as k below returns P0.
     */
    @Override
    public final int j(RecyclerView.State state) {
        return O0(state);
    }

    @Override
    public final int k(RecyclerView.State state) {
        return P0(state);
    }

    @Override
    public final void i0(RecyclerView.State state) {
        super.i0(state);
    }

    @Override
    public final void n1(int i) {
        super.n1(i);
    }

    @Override
    public final void y0(int i) {
        super.y0(i);
    }

    @Override
    public final int x0(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return super.x0(dy, recycler, state);
    }

    @Override

    public final void C0(int i, int i1) {
        super.C0(i, i1);
    }



    @Override
    public final View q(int i) {
        return super.q(i);
    }

    @Override
    public final void N(@NonNull View child, int left, int top, int right, int bottom) {
        super.N(child, left, top, right, bottom);
    }

    /**
     * Empty override: the inherited T behaviour does not run for the given RecyclerView.
     */
    @Override
    public final void T(RecyclerView view) {}

    @Override
    public final int F(@NonNull View view) {
       return super.F(view);
    }

    @Override
    public final View U(View view, int i, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return super.U(view, i, recycler, state);
    }

    @Override
    public final boolean v0(@NonNull RecyclerView parent, @NonNull View child, @NonNull Rect rect, boolean immediate, boolean focusedChildVisible) {
        return super.v0(parent, child, rect, immediate, focusedChildVisible);
    }

    @Override
    public final boolean u0(@NonNull RecyclerView parent, @NonNull View child, @NonNull Rect rect, boolean immediate) {
        return super.u0(parent, child, rect, immediate);
    }

    @Override
    public final void J0(RecyclerView recyclerView, RecyclerView.State state, int i) {
        super.J0(recyclerView, state, i);
    }
}
