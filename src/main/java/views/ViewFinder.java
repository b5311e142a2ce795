package views;

import android.view.View;

/**
 * Finds a view of an inflated layout by id; null when the layout lacks it, so a screen can name the
 * missing view.
 */
public final class ViewFinder {
    public static View findChildViewById(int id, View rootView) {
        return rootView.findViewById(id);
    }
}
