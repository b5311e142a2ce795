package bindings;

import android.view.View;
import android.view.ViewGroup;

/**
 * Binding of the two Q6W connection screens; kind tells which views the five arguments are.
 * Kind 2 (BLE connection): btnConnect, ivBack, ivRadar, relativeTitle, rvDevices. Kind 3
 * (connection choice): ivBack, ivCardBle, ivCardUsb, relativeTitle, tvTitle.
 */
public final class ActivityBinding {
    public final ViewGroup rootView;
    public final int kind;
    public View btnConnect;
    public View ivBack;
    public View ivRadar;
    public View ivCardBle;
    public View ivCardUsb;
    public final View relativeTitle;
    public View rvDevices;
    public View tvTitle;

    public ActivityBinding(ViewGroup rootView, View first, View second, View third, View relativeTitle, View last, int kind) {
        this.rootView = rootView;
        this.kind = kind;
        this.relativeTitle = relativeTitle;
        if (kind == 2) {
            btnConnect = first;
            ivBack = second;
            ivRadar = third;
            rvDevices = last;
        } else {
            ivBack = first;
            ivCardBle = second;
            ivCardUsb = third;
            tvTitle = last;
        }
    }
}
