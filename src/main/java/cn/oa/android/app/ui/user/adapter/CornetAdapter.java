/*
 * Supplies list rows for a list of strings, each row showing a label and the string at that
 * position. Row 0 gets a fixed label and later rows get a formatted label that carries their
 * position. Recycled row views bring back their looked-up text views through a holder stored in
 * each view's tag.
 */
package cn.oa.android.app.ui.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.oa.android.app.v3.R;

import java.util.ArrayList;

public class CornetAdapter extends  BaseAdapter {
    private Context context;
    /**
     * Held by reference, so getCount and getView see whatever the caller's list holds at the time
     * they run.
     */
    private ArrayList<String> items;

    public CornetAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.items = list;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // A new row is inflated and its two text views are looked up only once; a recycled row
        // returns its holder from the tag instead.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.cornet_view_item, null);

            holder.nameView = convertView.findViewById(R.id.tvName);
            // The value view's id comes from the im module's R class, while the name view's id
            // comes from this app's R class.
            holder.valueView = (TextView) convertView
                    .findViewById(cn.oa.android.app.im.R.id.tvValue);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Example: position 0 shows the user_cornet text, and position 2 shows user_cornet_list
        // formatted with the number 2.
        if (position > 0) {
            String number = String.format(
                    context.getString(R.string.user_cornet_list), position);
            holder.nameView.setText(number);
        } else {
            holder.nameView.setText(R.string.user_cornet);
        }
        // Concatenating with an empty string makes a null item show as the text null rather than
        // throwing.
        holder.valueView.setText("" + items.get(position));

        return convertView;
    }

    static class ViewHolder {
        private TextView nameView, valueView;
    }
}
