/*
 * Wraps the connect-device layout: inflate builds the view tree and finds the two child views by
 * id, and the constructor only stores what it is given.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnenor.devicescreen.R;

public final class ConnectDeviceBinding {
    public final RelativeLayout rootView;
    public final RelativeLayout relativeConnectQ6;
    public final TextView tvConnectBack;

    public ConnectDeviceBinding(RelativeLayout rootView, RelativeLayout relativeConnectQ6, TextView tvConnectBack) {
        this.rootView = rootView;
        this.relativeConnectQ6 = relativeConnectQ6;
        this.tvConnectBack = tvConnectBack;
    }

    public static ConnectDeviceBinding inflate(LayoutInflater inflater) {
        // A null parent with attachToRoot false returns the layout's own root, unattached; the
        // cast holds only if that root is a RelativeLayout, otherwise it throws
        // ClassCastException.
        View root = inflater.inflate(R.layout.activity_connect_device, null, false);
        // findViewById returns null for an id that is not in this layout, and that null is then
        // kept in the field.
        return new ConnectDeviceBinding((RelativeLayout) root,
                root.findViewById(R.id.relative_connect_q6), root.findViewById(R.id.tv_connect_back));
    }
}
