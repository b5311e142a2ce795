/*
 * Gives RecyclerView grid items offsets for eleven columns spaced 2 dp, splitting each gap between
 * neighbouring items' left and right offsets according to the item's column.
 */
package app.grid;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
	public final int spanCount = 11;
	public final boolean includeEdge = true;
	public final int spacing;

	public GridSpacingItemDecoration(
			Context context
	) {
		this.spacing = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				2f,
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
		int position = -1;
		if (itemViewHolder != null) {
			RecyclerView recyclerView = parent;
			if (recyclerView != null) {
				position = recyclerView.getChildAdapterPosition(itemViewHolder.itemView);
			}
		}
		// Position -1 (no holder or no adapter position) gives column -1, because Java's % keeps
		// the dividend's sign.
		int column = position % this.spanCount;

		if (this.includeEdge) {
			// With such a small spacing, integer division dominates: at 4 px, column 0 gets left 4
			// and right 0, and column 2's right of 12/11 = 1 meets column 3's left of 4 - 1 = 3,
			// still a 4 px gap.
			outRect.left = this.spacing -
					column * this.spacing / this.spanCount;
			outRect.right = (column + 1) * this.spacing / this.spanCount;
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
