/*
 * Supplies the API 21+ variant of a floating action button's background and elevation behavior by
 * overriding hooks of its base class. g builds the background: a tinted shape drawable, optionally
 * layered with a border drawable, wrapped in a RippleDrawable that is stored in c and e and that m
 * later recolors in place. Elevation settings arrive through k. On API 21, k relies on j
 * reapplying elevation and translationZ whenever the drawable state refreshes; on later levels it
 * installs a StateListAnimator. f fills a padding rectangle, and o reports the same conditions so
 * that k calls q only when they hold.
 */
package app.ui.fab;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.floatingactionbutton.d_2;
import com.google.android.material.shape.MaterialShapeDrawable;

import compat.ContextResources;
import material.ColorIds;
import ui.colorstate.ColorStateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@RequiresApi(21)
public final class LollipopFabImpl extends d_2 {

  public LollipopFabImpl(FloatingActionButton floatingActionButton, FloatingActionButton.b_2 delegate) {
    super(floatingActionButton, delegate);
  }

  @Override
  public final void p() {
    // no-op
  }

  @Override
  public final void m(@Nullable ColorStateList rippleColor) {
    // Only a RippleDrawable in c is recolored in place; any other drawable goes to the base
    // implementation.
    if (c instanceof RippleDrawable) {
      ((RippleDrawable) c).setColor(ColorStateUtils.nonNullColorList(rippleColor));
    } else {
      super.m(rippleColor);
    }
  }

  @Override
  public final void g(
      ColorStateList backgroundTint,
      @Nullable PorterDuff.Mode backgroundTintMode,
      ColorStateList rippleColor,
      int borderWidth) {
    // b is rebuilt on every call, so earlier tint or border settings are not carried over.
    b = createShapeDrawable();
    b.setTintList(backgroundTint);
    if (backgroundTintMode != null) {
      b.setTintMode(backgroundTintMode);
    }
    b.k(v.getContext());

    Drawable contentBackground;
    // A positive borderWidth puts d first in a LayerDrawable with b drawn over it; zero or a
    // negative width clears d and uses b alone.
    if (borderWidth > 0) {
      Context context = v.getContext();
      // requireNonNull throws here if a is null, instead of failing later inside the border
      // drawable.
      BorderDrawable borderDrawable = new BorderDrawable(Objects.requireNonNull(a));
      borderDrawable.topOuterStrokeColor =
          ContextResources.getColor(context, ColorIds.design_fab_stroke_top_outer_color);
      borderDrawable.topInnerStrokeColor =
          ContextResources.getColor(context, ColorIds.design_fab_stroke_top_inner_color);
      borderDrawable.endInnerStrokeColor =
          ContextResources.getColor(context, ColorIds.design_fab_stroke_end_inner_color);
      borderDrawable.endOuterStrokeColor =
          ContextResources.getColor(context, ColorIds.design_fab_stroke_end_outer_color);
      float width = borderWidth;
      // The paint stroke is 1.3333 times the requested width, so a border of 3 gives a stroke of
      // about 4. The shader is marked for rebuild only when the width actually changes.
      if (borderDrawable.borderWidth != width) {
        borderDrawable.borderWidth = width;
        borderDrawable.paint.setStrokeWidth(width * 1.3333F);
        borderDrawable.invalidateShader = true;
        borderDrawable.invalidateSelf();
      }
      // The tint color is resolved for the border's current state, and the previous color is kept
      // as a fallback when the list has no match.
      if (backgroundTint != null) {
        borderDrawable.currentBorderTintColor =
            backgroundTint.getColorForState(borderDrawable.getState(), borderDrawable.currentBorderTintColor);
      }
      borderDrawable.borderTint = backgroundTint;
      borderDrawable.invalidateShader = true;
      borderDrawable.invalidateSelf();
      this.d = borderDrawable;
      contentBackground =
          new LayerDrawable(new Drawable[] {Objects.requireNonNull(d), Objects.requireNonNull(b)});
    } else {
      this.d = null;
      contentBackground = b;
    }

    // With a null mask the ripple is bounded by the content drawable; the same instance is stored
    // in both c and e.
    c = new RippleDrawable(
        ColorStateUtils.nonNullColorList(rippleColor), contentBackground, null);
    this.e = c;
  }

  @Override
  public final void j(final int[] stateSet) {
    // Only API 21 sets elevation and translationZ by hand here.
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
      // Disabled buttons get zero elevation and zero translationZ. Enabled ones take h as
      // elevation, with translationZ j when pressed, i when focused or hovered, and 0 otherwise.
      if (v.isEnabled()) {
        v.setElevation(h);
        if (v.isPressed()) {
          v.setTranslationZ(j);
        } else if (v.isFocused() || v.isHovered()) {
          v.setTranslationZ(i);
        } else {
          v.setTranslationZ(0);
        }
      } else {
        v.setElevation(0);
        v.setTranslationZ(0);
      }
    }
  }

  @Override
  public final float e() {
    // Reads the view's live elevation rather than a stored value, so it reflects whatever j or the
    // animators last applied.
    return v.getElevation();
  }

  @Override
  public final void h() {
    // no-op
  }

  @Override
  public final void i() {
    q();
  }

  @Override
  public final void f(@NonNull Rect rect) {
    // The base class computes the rect when the outer button's z flag is set; otherwise padding is
    // zero unless f is set and the button is smaller than k.
    if (((FloatingActionButton.b_2) w).this$0.z) {
      super.f(rect);
    } else if (!(f && v.getSizeDimension() < k)) {
      rect.set(0, 0, 0, 0);
    } else {
      // Pad evenly up to the minimum size.
      int minPadding = (k - v.getSizeDimension()) / 2;
      // With k of 48 and a size of 40, each side gets 4; integer division drops the odd remainder,
      // so a size of 41 gives 3 per side.
      rect.set(minPadding, minPadding, minPadding, minPadding);
    }
  }

  @Override
  public final boolean o() {
    // Matches the two conditions under which f does not zero the rect.
    return ((FloatingActionButton.b_2) w).this$0.z
        || (f && v.getSizeDimension() < k) ;
  }

  @Override
  public final void k(float elevation, float hoveredFocusedTranslationZ, float pressedTranslationZ) {
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
      // On API 21 the state is applied by j() when the drawable state refreshes.
      v.refreshDrawableState();
    } else {
      StateListAnimator stateListAnimator = new StateListAnimator();

      // Four state sets get animators that raise translationZ: D goes to the pressed value, and E,
      // F and G go to the hovered-focused value. Each pairs an instant elevation change with a 100
      // ms translationZ move.
      stateListAnimator.addState(
          d_2.D,
          createElevationAnimator(elevation, pressedTranslationZ));

      stateListAnimator.addState(
          d_2.E,
          createElevationAnimator(elevation, hoveredFocusedTranslationZ));

      stateListAnimator.addState(
          d_2.F,
          createElevationAnimator(elevation, hoveredFocusedTranslationZ));

      stateListAnimator.addState(
          d_2.G,
          createElevationAnimator(elevation, hoveredFocusedTranslationZ));

      // Set the elevation, then animate translationZ back to 0.
      AnimatorSet pressedEnabledAnimator = new AnimatorSet();
      List<Animator> animators = new ArrayList<>();
      animators.add(ObjectAnimator.ofFloat(v, "elevation", elevation).setDuration(0));

      // On API 22 to 24 first animate to the current translationZ.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
          && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
        animators.add(
            ObjectAnimator.ofFloat(v, View.TRANSLATION_Z, v.getTranslationZ())
                .setDuration(100));
      }

      animators.add(ObjectAnimator.ofFloat(v, View.TRANSLATION_Z, 0).setDuration(100));

      // The animators play in order, so on API 22 to 24 translationZ holds at its current value
      // for 100 ms and then drops to 0, 200 ms in all; later levels get only the 100 ms drop.
      pressedEnabledAnimator.playSequentially(animators.toArray(new Animator[0]));
      pressedEnabledAnimator.setInterpolator(d_2.C);
      stateListAnimator.addState(d_2.H, pressedEnabledAnimator);

      AnimatorSet disabledAnimator = createElevationAnimator(0, 0);
      stateListAnimator.addState(d_2.I, disabledAnimator);

      v.setStateListAnimator(stateListAnimator);
    }

    // q is called only when o is true, after either branch has applied the new elevation settings.
    if (o()) {
      q();
    }
  }

  @NonNull
  public final MaterialShapeDrawable createShapeDrawable() {
    // getClass() here only forces a NullPointerException if a is null, before the drawable is
    // built.
    a.getClass();
    return new StatefulShapeDrawable(a);
  }

  @NonNull
  public final AnimatorSet createElevationAnimator(float elevation, float translationZ) {
    AnimatorSet set = new AnimatorSet();
    // Elevation changes instantly (duration 0) while translationZ moves over 100 ms, and both use
    // interpolator C.
    set.play(ObjectAnimator.ofFloat(v, "elevation", elevation).setDuration(0))
        .with(ObjectAnimator.ofFloat(v, View.TRANSLATION_Z, translationZ).setDuration(100));
    set.setInterpolator(d_2.C);
    return set;
  }

  /**
   * Always reports itself as stateful, so the view passes state changes to it and its tint list
   * can follow them.
   */
  public static final class StatefulShapeDrawable extends MaterialShapeDrawable {

    public StatefulShapeDrawable(com.google.android.material.shape.a_2 shapeAppearanceModel) {
      super(shapeAppearanceModel);
    }

    @Override
    public final boolean isStateful() {
      return true;
    }
  }
}
