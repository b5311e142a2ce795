/*
 * Returns a copy of a typeface with the system's font weight adjustment applied, or null when no
 * adjustment applies.
 */
package app.style;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import androidx.core.math.MathUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class FontWeightAdjuster {

	@Nullable
	public static Typeface createAdjustedTypeface(
			@NonNull Configuration configuration,
			@NonNull Typeface typeface
	) {
		// Needs API 31, where Integer.MAX_VALUE marks the adjustment as undefined; weight 900 plus
		// 300 gives 1200, which is clamped to 1000.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
				&& configuration.fontWeightAdjustment
				!= Integer.MAX_VALUE
				&& configuration.fontWeightAdjustment != 0) {
			return Typeface.create(
					typeface,
					MathUtils.clamp(
							typeface.getWeight()
									+ configuration.fontWeightAdjustment,
							1,
							1000
					),
					typeface.isItalic()
			);
		}
		return null;
	}

}
