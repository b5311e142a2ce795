package lookup;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Spans of the 42-cell key grid on 11 columns: Space (cell 36) takes three, so the last row of
 * nine cells fills the width.
 */
public final class KeyGridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public static final int SPACE_POSITION = 36;

    @Override
    public int getSpanSize(int position) {
        return position == SPACE_POSITION ? 3 : 1;
    }
}
