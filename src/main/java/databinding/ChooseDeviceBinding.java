/*
 * Holds the chooser layout's root and its two device rows as final fields that the constructor
 * sets once; it inflates nothing itself.
 */
package databinding;

import android.widget.RelativeLayout;

public final class ChooseDeviceBinding {
    public final RelativeLayout rootView;
    public final RelativeLayout relativeQ6;
    public final RelativeLayout relativeQ8w;

    public ChooseDeviceBinding(RelativeLayout rootView, RelativeLayout relativeQ6, RelativeLayout relativeQ8w) {
        this.rootView = rootView;
        this.relativeQ6 = relativeQ6;
        this.relativeQ8w = relativeQ8w;
    }
}
