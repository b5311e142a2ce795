/*
 * Holds the views of the shortcut-key setting layout as final fields that the constructor sets
 * once; it inflates nothing itself. It has the same btnKey01 to btnKey06, recycleGridView,
 * recycleInputText, shadowView, viewDeleteInputText and viewObjectOfReference fields as the Q6W
 * binding, but no rotation or panel fields.
 */
package databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ActivityShortcutKeySettingBinding {
    public final RelativeLayout rootView;
    public final TextView btnKey01;
    public final TextView btnKey02;
    public final TextView btnKey03;
    public final TextView btnKey04;
    public final TextView btnKey05;
    public final TextView btnKey06;
    public final TextView imShortcutListHint;
    public final RecyclerView recycleGridView;
    public final RecyclerView recycleInputText;
    public final RelativeLayout relativeShortcutKey;
    public final View shadowView;
    public final TextView tvShortcutBack;
    public final View viewDeleteInputText;
    public final View viewObjectOfReference;

    /**
     * Arguments are stored without checks and in field order; two adjacent TextView or View
     * parameters that are swapped still compile and end up in the wrong fields.
     */
    public ActivityShortcutKeySettingBinding(RelativeLayout rootView, TextView btnKey01, TextView btnKey02,
            TextView btnKey03, TextView btnKey04, TextView btnKey05, TextView btnKey06, TextView imShortcutListHint,
            RecyclerView recycleGridView, RecyclerView recycleInputText, RelativeLayout relativeShortcutKey,
            View shadowView, TextView tvShortcutBack, View viewDeleteInputText, View viewObjectOfReference) {
        this.rootView = rootView;
        this.btnKey01 = btnKey01;
        this.btnKey02 = btnKey02;
        this.btnKey03 = btnKey03;
        this.btnKey04 = btnKey04;
        this.btnKey05 = btnKey05;
        this.btnKey06 = btnKey06;
        this.imShortcutListHint = imShortcutListHint;
        this.recycleGridView = recycleGridView;
        this.recycleInputText = recycleInputText;
        this.relativeShortcutKey = relativeShortcutKey;
        this.shadowView = shadowView;
        this.tvShortcutBack = tvShortcutBack;
        this.viewDeleteInputText = viewDeleteInputText;
        this.viewObjectOfReference = viewObjectOfReference;
    }
}
