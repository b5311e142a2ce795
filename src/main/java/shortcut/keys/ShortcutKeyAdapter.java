/*
 * Builds the grid of keys for composing a shortcut. The constructor pairs the keyNameList and
 * keyCodeList resource arrays by index into allKeys. Each bound cell gets a
 * ShortcutKeyClickListener holding this adapter and that cell's KeyItem. The listener reads and
 * changes the adapter's public state (keyItems, modifierFlags, lastKeyItem, modifierPending,
 * keyMode) and reports through callback; clicks do nothing until callback is set. The last key of
 * allKeys is drawn as the OK key.
 */
package shortcut.keys;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valnenor.devicescreen.R;
import com.valnenor.devicescreen.cms.PerActivity;

import model.KeyItem;

import java.util.ArrayList;

import javax.inject.Inject;

@PerActivity
public final class ShortcutKeyAdapter extends RecyclerView.Adapter {
    public final LayoutInflater inflater;
    /**
     * One KeyItem per name in keyNameList, its code taken from the same index of keyCodeList; a
     * shorter code array makes the constructor throw.
     */
    public final ArrayList allKeys;
    /**
     * Keys chosen so far, in click order; the listener appends and replaces entries here.
     */
    public ArrayList keyItems;
    public ShortcutKeyCallback callback;
    /**
     * Key button being configured; it becomes byte 4 of the frame and is passed to
     * onShortcutConfirmed.
     */
    public int keyMode;
    /**
     * Index 0 is Ctrl, 1 Shift, 2 Alt; the listener sets a flag to 1 when that modifier is added,
     * so each modifier goes in once.
     */
    public byte[] modifierFlags = new byte[]{0, 0, 0};
    /**
     * The regular key added last; its label is looked up in keyItems when another regular key
     * replaces it.
     */
    public KeyItem lastKeyItem;
    /**
     * Set by the first regular key; after that, regular keys replace it and modifier clicks are
     * ignored.
     */
    public boolean modifierPending = false;

    @Inject
    public ShortcutKeyAdapter(Context context) {
        this.inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        String[] titles = context.getResources().getStringArray(R.array.keyNameList);
        int[] keys = context.getResources().getIntArray(R.array.keyCodeList);
        this.allKeys = new ArrayList();
        this.keyItems = new ArrayList();
        for (int i = 0; i < titles.length; i++) {
            KeyItem ki = new KeyItem();
            ki.code = keys[i];
            ki.label = titles[i];
            this.allKeys.add(ki);
        }
        context.getString(R.string.dimensions);
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        View v = inflater.inflate(R.layout.adapter_shortcut_key_item, parent, false);
        return new KeyViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder rawHolder, int position) {

        // Guards the cells beyond allKeys, since getItemCount reports a fixed count.
        if (allKeys == null || allKeys.size() <= position)
            return;
        KeyItem keyboardKey = (KeyItem) allKeys.get(position);
        KeyViewHolder holder = (KeyViewHolder) rawHolder;
        int order = position;
        // These fixed grid positions get 12sp text and all others 22sp, so the styling follows the
        // order of keyNameList.
        boolean needMakeBold = (order == 10 || order == 11 ||
                order == 22 || order == 33 ||
                order == 34 || order == 35 ||
                order == 36);
        if (needMakeBold) {
            holder.keyLabel.setTextSize(12);
        } else {
            holder.keyLabel.setTextSize(22);
        }
        // The OK styling only shows when allKeys has at most 42 entries, because later positions
        // are never bound.
        if (position == allKeys.size() - 1) {
            holder.keyBackground.setBackgroundResource(R.drawable.shortcut_key_input_ok_bg);
            holder.keyLabel.setTextColor(0xffffffff);
        } else {
            // A recycled holder may have shown the OK key.
            holder.keyBackground.setBackgroundResource(R.mipmap.key_board_bg);
            holder.keyLabel.setTextColor(holder.keyLabel.getContext().getColor(R.color.text_dark));
        }
        holder.keyLabel.setText(keyboardKey.label);
        // A new listener on every bind, so a recycled holder acts for the key it now shows.
        holder.keyBackground.setOnClickListener(new ShortcutKeyClickListener(this, keyboardKey));
    }

    @Override
    public final int getItemCount() {
        // The count is fixed and does not follow allKeys.size().
        return 42;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * The screen the key grid works for.
     */
    public interface ShortcutKeyCallback {
        /**
         * OK was pressed for key button keyMode; the key panel closes.
         */
        void onShortcutConfirmed(int keyMode);

        /**
         * The chosen keys changed; the input strip shows them.
         */
        void onInputTextUpdated(ArrayList list);

        /**
         * Sends the set-key frame over the screen's connection.
         */
        void sendCommand(byte[] command);
    }

    public static final class KeyViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout keyBackground;
        public TextView keyLabel;

        public KeyViewHolder(@NonNull View view) {
            super(view);
            this.keyBackground = view.findViewById(R.id.relative_key_item_bg);
            this.keyLabel = view.findViewById(R.id.tv_key_text);
        }
    }


}
