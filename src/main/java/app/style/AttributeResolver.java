/*
 * Resolves styled attribute values. It first tries a value loaded by resource id through
 * ResourceLoader and falls back to the attribute array's own getter when the id is absent or zero,
 * or when the load gives nothing. Dimensions that refer to a theme attribute are looked up in the
 * context's theme first.
 */
package app.style;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.StyleableRes;
import androidx.appcompat.widget.i1_2;

import app.compat.ResourceLoader;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class AttributeResolver {

	@Nullable
	public static ColorStateList resolveColorStateList(
			@NonNull Context context,
			@NonNull TypedArray typedArray,
			@StyleableRes int attrId
	) {
		if (typedArray.hasValue(attrId)) {
			int resourceId = typedArray.getResourceId(attrId, 0);
			// Id 0 means the attribute holds no resource reference, so the value is read straight
			// from the array below.
			if (resourceId != 0) {
				ColorStateList colorStateList = ResourceLoader.getColorStateList(
						context, resourceId
				);
				if (colorStateList != null) {
					return colorStateList;
				}
			}
		}
		return typedArray.getColorStateList(attrId);
	}

	@Nullable
	public static ColorStateList resolveColorStateListCompat(
			@NonNull Context context,
			@NonNull i1_2 attributes,
			@StyleableRes int attrId
	) {
		// Same order as resolveColorStateList, but each check and the fallback go through
		// attributes rather than a TypedArray.
		if (attributes.l(attrId)) {
			int resourceId = attributes.i(attrId, 0);
			if (resourceId != 0) {
				ColorStateList colorStateList = ResourceLoader.getColorStateList(
						context, resourceId
				);
				if (colorStateList != null) {
					return colorStateList;
				}
			}
		}
		return attributes.b(attrId);
	}

	public static int resolveDimensionPixelSize(
			@NonNull Context context,
			@NonNull TypedArray typedArray,
			@StyleableRes int attrId,
			int defaultValue
	) {
		TypedValue typedValue = new TypedValue();
		// Type 2 is TypedValue.TYPE_ATTRIBUTE; data then holds a theme attribute id, which is
		// resolved against the context's current theme.
		if (typedArray.getValue(attrId, typedValue)
				&& typedValue.type == 2) {
			TypedArray obtainStyledAttributes = context.getTheme()
					.obtainStyledAttributes(new int[]{
							typedValue.data
					});
			int dimensionPixelSize = obtainStyledAttributes.getDimensionPixelSize(
					0, defaultValue
			);
			// The theme's array must be recycled once read, so the size is copied out before
			// recycling.
			obtainStyledAttributes.recycle();
			return dimensionPixelSize;
		}
		return typedArray.getDimensionPixelSize(attrId, defaultValue);
	}

	@Nullable
	public static Drawable resolveDrawable(
			@NonNull Context context,
			@NonNull TypedArray typedArray,
			@StyleableRes int attrId
	) {
		if (typedArray.hasValue(attrId)) {
			int resourceId = typedArray.getResourceId(attrId, 0);
			if (resourceId != 0) {
				Drawable drawable = ResourceLoader.getDrawable(
						context, resourceId
				);
				if (drawable != null) {
					return drawable;
				}
			}
		}
		return typedArray.getDrawable(attrId);
	}

	public static boolean isLargeFontScale(@NonNull Context context) {
		// A font scale of 1.3 or more counts as large: 1.3 gives true and 1.15 gives false.
		return context.getResources().getConfiguration().fontScale >= 1.3f;
	}

}
