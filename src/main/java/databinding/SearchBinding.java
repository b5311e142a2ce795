/*
 * Holds the search layout's root, its two buttons and its device list as final fields that the
 * constructor sets once; it inflates nothing itself.
 */
package databinding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

public final class SearchBinding {
    public final LinearLayout rootView;
    public final Button btnSearch;
    public final Button btnStopScan;
    public final ListView lvDevice;

    public SearchBinding(LinearLayout rootView, Button btnSearch, Button btnStopScan, ListView lvDevice) {
        this.rootView = rootView;
        this.btnSearch = btnSearch;
        this.btnStopScan = btnStopScan;
        this.lvDevice = lvDevice;
    }
}
