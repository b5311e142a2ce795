/*
 * Holds the views of the Q6W configuration layout as final fields that the constructor sets once,
 * so a screen reaches each view by field name. The constructor inflates nothing and looks nothing
 * up. Whoever builds this binding must find every view and pass it in the constructor's order.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class ActivityQ6wConfigBinding {
    public final RelativeLayout rootView;
    /**
     * The six key buttons are separate fields, not an array, so code that walks the keys by index
     * has to map each index to its field itself.
     */
    public final TextView btnKey01;
    public final TextView btnKey02;
    public final TextView btnKey03;
    public final TextView btnKey04;
    public final TextView btnKey05;
    public final TextView btnKey06;
    /**
     * The rotation buttons are declared in the order 0, 180, 90, both as fields and as constructor
     * parameters; callers must follow that order, not the numeric one.
     */
    public final TextView btnRotate0;
    public final TextView btnRotate180;
    public final TextView btnRotate90;
    public final ConstraintLayout clDisableIndicator;
    public final ImageView ivClose;
    public final ImageView ivConnectionType;
    public final ImageView ivTabletMap;
    public final RelativeLayout keyboardPanel;
    public final ScrollView panelMap;
    public final ConstraintLayout panelShortcut;
    public final RecyclerView recycleGridView;
    public final RecyclerView recycleInputText;
    public final View shadowView;
    public final TextView tvAndroid14Hint;
    public final TextView tvTabMap;
    public final TextView tvTabShortcut;
    public final View viewDeleteInputText;
    public final View viewObjectOfReference;

    /**
     * Every argument is stored without a check, so a null passed here stays null in its field and
     * only fails where that field is used. The parameters follow the field order, and swapping two
     * neighbours of the same type, such as two TextViews, still compiles.
     */
    public ActivityQ6wConfigBinding(RelativeLayout rootView, TextView btnKey01, TextView btnKey02, TextView btnKey03,
            TextView btnKey04, TextView btnKey05, TextView btnKey06, TextView btnRotate0, TextView btnRotate180,
            TextView btnRotate90, ConstraintLayout clDisableIndicator, ImageView ivClose, ImageView ivConnectionType,
            ImageView ivTabletMap, RelativeLayout keyboardPanel, ScrollView panelMap, ConstraintLayout panelShortcut,
            RecyclerView recycleGridView, RecyclerView recycleInputText, View shadowView, TextView tvAndroid14Hint,
            TextView tvTabMap, TextView tvTabShortcut, View viewDeleteInputText, View viewObjectOfReference) {
        this.rootView = rootView;
        this.btnKey01 = btnKey01;
        this.btnKey02 = btnKey02;
        this.btnKey03 = btnKey03;
        this.btnKey04 = btnKey04;
        this.btnKey05 = btnKey05;
        this.btnKey06 = btnKey06;
        this.btnRotate0 = btnRotate0;
        this.btnRotate180 = btnRotate180;
        this.btnRotate90 = btnRotate90;
        this.clDisableIndicator = clDisableIndicator;
        this.ivClose = ivClose;
        this.ivConnectionType = ivConnectionType;
        this.ivTabletMap = ivTabletMap;
        this.keyboardPanel = keyboardPanel;
        this.panelMap = panelMap;
        this.panelShortcut = panelShortcut;
        this.recycleGridView = recycleGridView;
        this.recycleInputText = recycleInputText;
        this.shadowView = shadowView;
        this.tvAndroid14Hint = tvAndroid14Hint;
        this.tvTabMap = tvTabMap;
        this.tvTabShortcut = tvTabShortcut;
        this.viewDeleteInputText = viewDeleteInputText;
        this.viewObjectOfReference = viewObjectOfReference;
    }
}
