/*
 * Computes per-item gap offsets for a RecyclerView grid of twelve columns spaced 15 dp.
 * getItemOffsets finds the item's adapter position, takes its column, and splits the spacing
 * between each item's left and right offsets so every gap comes out equal, outer edges included.
 */
package app.grid;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class CompactGridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    public final int spanCount = 12;
    public final boolean includeEdge = true;
    public final int spacing;

    public CompactGridSpacingItemDecoration(
            Context context
    ) {
        this.spacing = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                15,
                context.getResources().getDisplayMetrics()
        );
    }

    @Override
    public final void getItemOffsets(
            Rect outRect,
            View view,
            RecyclerView parent,
            RecyclerView.State state
    ) {
        parent.getClass();
        RecyclerView.ViewHolder itemViewHolder =
                parent.findContainingViewHolder(view);
        // Stays -1 when the view has no holder, and getChildAdapterPosition may also give -1;
        // column is then -1, since Java's % keeps the sign.
        int position = -1;
        if (itemViewHolder != null) {
            RecyclerView recyclerView = parent;
            if (recyclerView != null) {
                position = recyclerView.getChildAdapterPosition(itemViewHolder.itemView);
            }
        }
        int column = position % this.spanCount;

        if (this.includeEdge) {
            // With spacing 30 px, column 0 gets left 30 and right 2, and column 1 gets left 30 - 2
            // = 28, so their gap is 30.
            outRect.left = this.spacing -
                    column * this.spacing / this.spanCount;
            outRect.right = (column + 1) * this.spacing / this.spanCount;
            // Only the first row, positions below 12, gets a top offset; later rows rely on the
            // bottom offset of the row above.
            if (position < this.spanCount) {
                outRect.top = this.spacing;
            }
            outRect.bottom = this.spacing;
        } else {
            outRect.left = column * this.spacing / this.spanCount;
            outRect.right = this.spacing -
                    (column + 1) * this.spacing / this.spanCount;
            if (position >= this.spanCount) {
                outRect.top = this.spacing;
            }
        }
    }
}
