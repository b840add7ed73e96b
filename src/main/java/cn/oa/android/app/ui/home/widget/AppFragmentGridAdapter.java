/*
 * Grid adapter for module entries that shows each module's icon, name and count badge and supports
 * drag reordering and removal. The list passed to the constructor is stored by reference, so
 * reordering or removing also changes the caller's list. During a drag, hideView makes the dragged
 * cell invisible. swapView moves the item and moves the hidden position with it. showHideView
 * makes every cell visible again. Each of these calls notifyDataSetChanged so the grid redraws
 * from the current list.
 */
package cn.oa.android.app.ui.home.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.app.v3.R;
import cn.oa.android.support.app.dao.ModuleInfo;

import java.util.ArrayList;

public class AppFragmentGridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ModuleInfo> moduleList;//生成动态数组

    private LayoutInflater inflater;

    /**
     * This is the position drawn INVISIBLE, and INVALID_POSITION means no cell is hidden.
     * INVISIBLE keeps the cell's space, so an empty gap shows where the dragged item sits.
     */
    private int hiddenPosition = AdapterView.INVALID_POSITION;

    private ArrayList<String> appIndex;

    public AppFragmentGridAdapter(Context context, ArrayList<ModuleInfo> moduleInfos) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.moduleList = moduleInfos;
    }

    public ArrayList<String> getAppindex() {
        return appIndex;
    }

    public int getCount() {
        return moduleList.size();
    }

    public ModuleInfo getItem(int position) {
        return moduleList.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Removes the item from the shared module list and redraws; index must be in 0..size-1.
     */
    public void removeView(int index) {
        moduleList.remove(index);
        notifyDataSetChanged();
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        ModuleInfo item = moduleList.get(position);

        // A fresh layout is inflated on every call instead of reusing convertView, so each cell's
        // state comes only from the code below.
        convertView = inflater.inflate(R.layout.frame_main_app_item, null);
        ImageView imageView = convertView.findViewById(cn.oa.android.app.im.R.id.head);
        String imageName = item.getMicon();
        // The lowercased icon name is looked up as a drawable in this package. getIdentifier
        // returns 0 when no such drawable exists, and that case falls back to the logo.
        int resourceId = context.getResources().getIdentifier(imageName.toLowerCase(), "drawable", context.getPackageName());
        if (resourceId == 0) {
            imageView.setImageResource(cn.oa.android.app.im.R.drawable.logo);
        } else {
            imageView.setImageResource(resourceId);
        }

        TextView textView = convertView.findViewById(R.id.itemtext);
        textView.setText(item.getMname());

        TextView countView = convertView.findViewById(R.id.num);
        int count = item.getNum();
        // A count of zero removes the badge with GONE. Any other value, including a negative one,
        // is shown as text.
        if (count == 0) {
            countView.setVisibility(View.GONE);
        } else {

            countView.setVisibility(View.VISIBLE);
            countView.setText(count + "");
        }
        if (position != hiddenPosition) {
            convertView.setVisibility(View.VISIBLE);
        } else {
            convertView.setVisibility(View.INVISIBLE);
        }
        convertView.setTag(item.getMname());


        return convertView;
    }

    /**
     * 交换项位置
     *
     * @param startPosition
     * @param endPosition
     */
    public void swapView(int startPosition, int endPosition) {

        // Insert-then-remove moves the item. For [A,B,C,D] with start 0 and end 2, A is added at
        // index 3, giving [A,B,C,A,D]. Removing index 0 then gives [B,C,A,D], with A at 2. Moving
        // backward, start 3 and end 1 inserts D at 1 and removes the old copy, which has shifted
        // to index 4. Equal positions leave the list unchanged.
        if (startPosition < endPosition) {
            moduleList.add(endPosition + 1, getItem(startPosition));
            moduleList.remove(startPosition);

        } else if (startPosition > endPosition) {
            moduleList.add(endPosition, getItem(startPosition));
            moduleList.remove(startPosition + 1);
        }

        // The hidden position follows the moved item, so the dragged cell stays invisible in its
        // new slot.
        hiddenPosition = endPosition;
        notifyDataSetChanged();
    }

    /**
     * 隐藏选中项
     *
     * @param hiddenPosition
     */
    public void hideView(int hiddenPosition) {
        this.hiddenPosition = hiddenPosition;
        notifyDataSetChanged();
    }

    /**
     * 显示选中项
     */
    public void showHideView() {
        hiddenPosition = AdapterView.INVALID_POSITION;
        notifyDataSetChanged();
    }

}
