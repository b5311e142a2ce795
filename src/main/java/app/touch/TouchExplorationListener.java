/*
 * Reacts to touch exploration being turned on or off by updating the end icon view of a text input
 * layout reached through its delegate. It acts only when the layout holds an AutoCompleteTextView
 * with no key listener, and equality follows the delegate.
 */
package app.touch;

import android.text.method.KeyListener;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.AutoCompleteTextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.view.ViewCompat;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textfield.b_2$g;

import java.util.WeakHashMap;

import app.view.ViewPropertyValue;

@RequiresApi(19)
public final class TouchExplorationListener
		implements AccessibilityManager.TouchExplorationStateChangeListener {
	public final EndIconDelegate delegate;

	public TouchExplorationListener(@NonNull EndIconDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * Two listeners are equal when they wrap equal delegates, so a fresh listener around the same
	 * delegate matches an earlier one, and hashCode agrees.
	 */
	@Override
	public final boolean equals(Object obj) {
		boolean z = false;
		if (obj == this) {
			return true;
		}
		if (obj instanceof TouchExplorationListener) {
			z = delegate.equals(
					((TouchExplorationListener) obj).delegate
			);
		}
		return z;
	}

	@Override
	public final void onTouchExplorationStateChanged(
			boolean touchExplorationEnabled
	) {
		// Throws ClassCastException when the delegate is any other EndIconDelegate type.
		b_2$g listener = (b_2$g) this.delegate;
		TextInputLayout textInputLayout = listener.this$0.a;
		if (textInputLayout == null) {
			return;
		}
		// The cast requires the edit text to be an AutoCompleteTextView; any other EditText throws
		// here.
		final AutoCompleteTextView editText =
				(AutoCompleteTextView) textInputLayout.getEditText();
		if (editText == null) {
			return;
		}
		KeyListener keyListener = editText.getKeyListener();
		if (keyListener != null) {
			return;
		}
		// only a non-editable dropdown changes its end icon's accessibility
		CheckableImageButton endIconView = listener.this$0.c;
		final int accessibilityLiveRegion =
				touchExplorationEnabled ? 2 : 1;
		WeakHashMap<View, ViewPropertyValue> weakHashMap = ViewCompat.a;
		ViewCompat.d_2.s(endIconView, accessibilityLiveRegion);
	}

	@Override
	public final int hashCode() {
		return this.delegate.hashCode();
	}

}
