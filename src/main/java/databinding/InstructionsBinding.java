/*
 * Holds the instructions layout's root, its WebView and its back text as final fields that the
 * constructor sets once; it inflates nothing itself.
 */
package databinding;

import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class InstructionsBinding {
    public final LinearLayout rootView;
    public final WebView aboutWebView;
    public final TextView tvWebBack;

    public InstructionsBinding(LinearLayout rootView, WebView aboutWebView, TextView tvWebBack) {
        this.rootView = rootView;
        this.aboutWebView = aboutWebView;
        this.tvWebBack = tvWebBack;
    }
}
