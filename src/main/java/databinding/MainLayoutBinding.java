/*
 * Holds the main layout's views as final fields that the constructor sets once; it inflates
 * nothing and looks nothing up, so the caller must pass every view in parameter order.
 */
package databinding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class MainLayoutBinding {
    public final LinearLayout rootView;
    /**
     * The five buttons are separate numbered fields, not an array, so code that handles them by
     * index has to map each index to its field itself.
     */
    public final Button button1;
    public final Button button2;
    public final Button button3;
    public final Button button4;
    public final Button button5;
    public final RecyclerView recyclerView;
    public final TextView tvMacAddress;
    public final TextView tvShowDeviceName;

    public MainLayoutBinding(LinearLayout rootView, Button button1, Button button2, Button button3, Button button4,
                             Button button5, RecyclerView recyclerView, TextView tvMacAddress, TextView tvShowDeviceName) {
        this.rootView = rootView;
        this.button1 = button1;
        this.button2 = button2;
        this.button3 = button3;
        this.button4 = button4;
        this.button5 = button5;
        this.recyclerView = recyclerView;
        this.tvMacAddress = tvMacAddress;
        this.tvShowDeviceName = tvShowDeviceName;
    }
}
