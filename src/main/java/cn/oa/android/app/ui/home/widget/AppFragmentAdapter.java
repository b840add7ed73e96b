package cn.oa.android.app.ui.home.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.app.v3.R;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.task.MyTaskQueue;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.ModuleInfo;

import java.util.ArrayList;

/**
 * Grid adapter for module tiles with an unread badge. loadingBitmap is the placeholder shown while
 * a remote icon loads.
 */
public class AppFragmentAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ModuleInfo> modules;
    Bitmap loadingBitmap;

    public AppFragmentAdapter(Context context, ArrayList<ModuleInfo> modules, Bitmap loadingBitmap) {
        this.context = context;
        this.modules = modules;
        this.loadingBitmap = loadingBitmap;

    }

    class ViewHolder {
        private ImageView icon;
        private TextView nameView;
        private TextView countView;
    }

    @Override
    public int getCount() {
        return modules.size();
    }

    @Override
    public Object getItem(int position) {
        return modules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Cells are a quarter of the window width, with height capped at 270 px. For example, 1080
        // wide gives 270×270, and 1440 wide gives 360×270.
        int gridWidth = ViewUtil.getWindowWidth(context) / 4;
        int gridHeight = gridWidth > 270 ? 270 : gridWidth;

        // Size is applied only when a view is inflated. Recycled views keep the size from their
        // first creation.
        if (convertView == null) {
            convertView = initView();
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(gridWidth, gridHeight);
            convertView.setLayoutParams(params);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        bindView(position, holder);

        return convertView;
    }

    private View initView() {
        ViewHolder holder = new ViewHolder();
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_app_adapter, null);
        holder.icon = convertView.findViewById(cn.oa.android.app.im.R.id.ivIcon);
        holder.nameView = convertView.findViewById(R.id.tvName);
        holder.countView = convertView.findViewById(cn.oa.android.app.im.R.id.tvCount);

        convertView.setTag(holder);
        return convertView;
    }

    private void bindView(int position, final ViewHolder holder) {
        final ModuleInfo module = modules.get(position);
        final String icon = module.getIcon();

        MyTaskItem itemTask = new MyTaskItem(new MyTaskListener() {
            @Override
            public void update() {
                if (!StringUtil.isEmpty(icon) && icon.contains("http://") && loadingBitmap != null) {
                    AppContextBase.getInstance().getFinalBitmap().display(holder.icon, module.getIcon(), loadingBitmap);
                }
            }
        });
        MyTaskQueue.getInstance().execute(itemTask);
        holder.nameView.setText(module.getMname());
        int count = module.getNum();
        if (count > 0) {
            holder.countView.setVisibility(View.VISIBLE);
            // Counts 1 to 98 show exactly, 99 and above show "99+", and zero or negative hides the
            // badge.
            if (count >= 99) {
                holder.countView.setText("99+");
            } else {
                holder.countView.setText(module.getNum() + "");
            }
        } else {
            holder.countView.setVisibility(View.GONE);
        }
    }

}
