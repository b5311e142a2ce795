/*
 * Renders the chosen key combination as a strip of text cells. setItems turns a list of KeyItem
 * into labels joined by "+" cells and refreshes the strip. onBindViewHolder sizes and colours each
 * cell. onCommandSent joins the same texts and hands them to the callback as the label of key
 * selectedIndex. texts stays null until setItems runs, so the strip is empty and onCommandSent
 * does nothing; callback and selectedIndex are public and must be set by the owner.
 */
package shortcut.keys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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
import java.util.List;

import javax.inject.Inject;

@PerActivity
public final class InputTextAdapter extends RecyclerView.Adapter {
    /**
     * Labels with "+" separators at odd positions; this list, not items, drives getItemCount,
     * binding and onCommandSent.
     */
    public ArrayList texts;
    /**
     * The last list given to setItems, kept as is; starts empty.
     */
    public List<KeyItem> items;
    public InputTextCallback callback;
    /**
     * Key button index passed to setKeyText; stays 0 unless the owner sets it.
     */
    public int selectedIndex = 0;
    public final LayoutInflater inflater;

    @Inject
    public InputTextAdapter(Context context) {
        this.inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        items = new ArrayList<>();
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        View v = inflater.inflate(R.layout.adapter_input_text_item, parent, false);
        return new TextViewHolder(v);
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public final void onBindViewHolder(@NonNull final RecyclerView.ViewHolder rawHolder, final int position) {

        // Also covers binds that arrive before setItems, while texts is still null.
        if (texts == null || texts.size() <= position)
            return;

        TextViewHolder holder = (TextViewHolder) rawHolder;
        String text = (String) texts.get(position);
        int length = text.length();
        holder.keyText.setText(text);
        // Multi-character labels such as "Ctrl" get 12sp; single characters such as "S" or "+" get
        // 17sp.
        if (length > 1) {
            holder.keyText.setTextSize(12);
        } else {
            holder.keyText.setTextSize(17);
        }
        // setItems puts labels at even positions and "+" at odd ones, so [Ctrl, +, S] shows Ctrl
        // and S in blue and + in black.
        if (position % 2 == 0) {
            holder.keyText.setTextColor(Color.parseColor("#0063FF"));
        } else {
            holder.keyText.setTextColor(Color.parseColor("#ff000000"));
        }
    }

    @Override
    public final int getItemCount() {
        return texts == null ? 0 : texts.size();
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Shows the keys of a combination as the strip's texts: [Ctrl, Shift, S] gives Ctrl, +, Shift,
     * +, S. A null list leaves the adapter unchanged.
     */
    public final void setItems(ArrayList list) {
        if (list == null) {
            return;
        }
        items = list;
        texts = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            texts.add(((KeyItem) list.get(i)).label);
            // No separator after the last key, so one key gives a single cell with no "+".
            if (i != list.size() - 1) {
                texts.add("+");
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The combination was written to the tablet: its joined text becomes the label of key
     * selectedIndex.
     */
    public final void onCommandSent() {
        if (texts == null || callback == null) {
            return;
        }
        // For [Ctrl, +, S] the joined text is "Ctrl+S".
        StringBuilder sb = new StringBuilder();
        for (Object text : texts) {
            sb.append(text);
        }
        callback.setKeyText(selectedIndex, sb.toString());
    }

    /**
     * The screen the input strip belongs to.
     */
    public interface InputTextCallback {
        void setKeyText(int keyIndex, String text);
    }

    public static final class TextViewHolder extends RecyclerView.ViewHolder {
        public TextView keyText;

        public TextViewHolder(@NonNull View view) {
            super(view);
            RelativeLayout keyBackground = view.findViewById(R.id.relative_key_item_bg);
            keyText = view.findViewById(R.id.tv_key_text);
        }
    }

}
