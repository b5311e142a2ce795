/*
 * Keeps a mixed list of Bluetooth devices and other objects for a RecyclerView, draws each row
 * with the platform's one-line item layout and tracks one selected row by position. Taps go
 * through select, which accepts only device rows, redraws every row so the highlight moves, then
 * passes the selected device to the listener. Because devices is public, changes made to it from
 * outside need a notify call before the list shows them.
 */
package adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import callback.DeviceSelectionListener;

import java.util.ArrayList;

/**
 * A list of devices (shown by name and address) or of text lines; a tap selects a device and tells
 * the selection listener.
 */
public final class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.Holder> {
    public final LayoutInflater inflater;
    public ArrayList<Object> devices = new ArrayList<>();
    /**
     * -1 means nothing is selected. The value is a position in devices, so it does not move when
     * items are inserted or removed before it.
     */
    public int selectedPosition = -1;
    public DeviceSelectionListener selectionListener;

    public DeviceListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Returns null when nothing is selected, when the stored position has fallen outside the list,
     * or when that row holds a non-device object.
     */
    public BluetoothDevice getSelectedDevice() {
        if (selectedPosition < 0 || selectedPosition >= devices.size()) {
            return null;
        }
        Object item = devices.get(selectedPosition);
        return item instanceof BluetoothDevice ? (BluetoothDevice) item : null;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Object item = devices.get(position);
        if (item instanceof BluetoothDevice) {
            BluetoothDevice device = (BluetoothDevice) item;
            holder.text.setText(device.getName() + "\n" + device.getAddress());
        } else {
            holder.text.setText(String.valueOf(item));
        }
        // Rebinding after notifyDataSetChanged repaints the previously selected row transparent
        // and the new one highlighted.
        holder.itemView.setBackgroundColor(position == selectedPosition ? 0xFFBBD6FF : Color.TRANSPARENT);
        // Reads the holder's position at tap time instead of the bound position, so a row that
        // moved since binding still selects its own item. NO_POSITION (-1) is rejected by select.
        holder.itemView.setOnClickListener(v -> select(holder.getBindingAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public void select(int position) {
        // Taps on text rows and out-of-range positions are ignored, and the selection and listener
        // stay untouched.
        if (position < 0 || position >= devices.size() || !(devices.get(position) instanceof BluetoothDevice)) {
            return;
        }
        selectedPosition = position;
        // A full rebind is used because both the previous and the new row must change colour.
        notifyDataSetChanged();
        if (selectionListener != null) {
            selectionListener.onDeviceSelected(getSelectedDevice());
        }
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView text;

        public Holder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(android.R.id.text1);
        }
    }
}
