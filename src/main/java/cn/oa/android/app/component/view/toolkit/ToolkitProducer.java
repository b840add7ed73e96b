/*
 * Shows a list of tool beans as swipeable pages, each a four-column grid of up to eight items,
 * inside a ViewFlow with a circle indicator. The container must already hold the viewflow and
 * viewflowindic views when the constructor runs. initTools copies the beans, gives each one a name
 * and icon from its type, and resets the page adapter. ToolkitPageAdapter then builds one GridView
 * per page through buildGridView. A tap on an item goes to the external callback if one is set;
 * otherwise gotoTool launches the screen matching the bean's type.
 */
package cn.oa.android.app.component.view.toolkit;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.util.UIHelper;
import cn.oa.android.support.app.view.CircularImageView;
import cn.oa.android.support.app.view.taptwo.CircleFlowIndicator;
import cn.oa.android.support.app.view.taptwo.ViewFlow;

import java.util.ArrayList;

public class ToolkitProducer {
    /**
     * 工具的callback
     */
    public interface ToolkitOnItemClickCallback {
        public void onToolkitItemClick(ToolkitBean bean);
    }
    
    /**
     * Eight items in four columns gives two rows per page.
     */
    private static final int pageSize = 8;
    
    private LinearLayout container;
    private Context context;
    /**
     * Given in dp and converted to pixels in the constructor.
     */
    private int iconSpacing = 5;
    ViewFlow viewFlow;
    
    /**
     * Owned list that the adapters read. It is replaced only through initTools.
     */
    private ArrayList<ToolkitBean> beans;
    
    private ToolkitOnItemClickCallback callback; //提供外部回调
    
    public ToolkitProducer(Context context, LinearLayout container) {
        this.container = container;
        this.context = context;
        iconSpacing = ViewUtil.dip2px(context, iconSpacing);
        
        beans = new ArrayList<ToolkitBean>();
        
        viewFlow = (ViewFlow)findViewById(R.id.viewflow);
        viewFlow.setAdapter(new ToolkitPageAdapter());
        
        CircleFlowIndicator flowIndic = (CircleFlowIndicator)findViewById(R.id.viewflowindic);
        viewFlow.setFlowIndicator(flowIndic);
    }
    
    /**
     * Copies the page's slice out of beans, with the end clamped to the list size. For example,
     * with 19 beans, page 2 takes indices 16 to 18, which is 3 items. The click listener indexes
     * this page-local list, so position is relative to the page.
     */
    private GridView buildGridView(int pageIndex) {
        final ArrayList<ToolkitBean> pageBeans = new ArrayList<ToolkitBean>();
        int first = pageIndex * pageSize;
        int end = first + pageSize;
        if (end > beans.size()) {
            end = beans.size();
        }
        for (int i = first; i < end; i++) {
            pageBeans.add(beans.get(i));
        }
        GridView pageView = new GridView(context);
        pageView.setNumColumns(4);
        pageView.setVerticalSpacing(ViewUtil.dip2px(context, 13.0F));
        pageView.setGravity(Gravity.CENTER);
        pageView.setAdapter(new ToolkitAdapter(pageBeans));
        pageView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               ToolkitBean bean = pageBeans.get(position);
               if(callback != null){
                   callback.onToolkitItemClick(bean);
               } else {
                   // With no callback set, context must be an ActivityBase, or this cast fails.
                   gotoTool(bean, (ActivityBase)context);
               }
            }
            
        });
        return pageView;
    }
    
    private View findViewById(int id) {
        return container.findViewById(id);
    }
    
    /**
     * Sets the bean's icon and name for its type and starts the matching activity with the bean's
     * request code. Types 1 (图片) and 2 (文件) pass the file paths of the bean's existing attachments
     * along. Type 5 (小视频) uses a different UIHelper and passes no request code. A null bean, or
     * any type other than 0, 1, 2, 3 or 5, does nothing. For types 0, 1 and 2 the icon set here
     * differs from the one initBean sets, and that new icon stays on the bean.
     */
    public static void gotoTool(ToolkitBean bean, ActivityBase act) {
        if (bean == null) {
            return;
        }
        if (bean.getToolkitType() == 1) {
            bean.setImgResId(R.drawable.image_bg);
            bean.setName("图片");
            ArrayList<String> results = new ArrayList<String>();
            if (bean.getAttachmentLay() != null) {
                for (AttachmentInfo info : bean.getAttachmentLay().getAttList()) {                   
                    results.add(info.getFilepath());
                }
            }
            UIHelper.popGalleryActivity(act, "", results, 15, "viewtag", bean.getRequestCode());
        } else if (bean.getToolkitType() == 0) {
            bean.setImgResId(R.drawable.camera_on);
            bean.setName("拍照");
            UIHelper.popCameraActivity(act, "viewtag", bean.getRequestCode());
        } else if (bean.getToolkitType() == 2) {
            bean.setImgResId(R.drawable.word_type);
            bean.setName("文件");
            ArrayList<String> results = new ArrayList<String>();
            if (bean.getAttachmentLay() != null) {
                for (AttachmentInfo info : bean.getAttachmentLay().getAttList()) {                   
                    results.add(info.getFilepath());
                }
            }
            UIHelper.goFileExplorerActivity(act, false, results, 15, "viewtag", bean.getRequestCode());
        } else if (bean.getToolkitType() == 3) {
            bean.setImgResId(R.drawable.toolkit_checkin);
            bean.setName("位置");
            UIHelper.goMapLocationActivity(act, 0.0, 0.0, "", 0, Boolean.valueOf(true), Boolean.valueOf(true),
                    bean.getRequestCode());
        } else if (bean.getToolkitType() == 5) {
            bean.setImgResId(R.drawable.toolkit_video);
            bean.setName("小视频");
            cn.oa.android.app.component.UIHelper.pushVideoActivity(act);
        }
    }
    
    /**
     * Mutates the given bean in place and returns the same instance. Types it does not handle keep
     * their current name and icon.
     */
    private ToolkitBean initBean(ToolkitBean bean) {
        if (bean.getToolkitType() == 1) {
            bean.setImgResId(R.drawable.toolkit_photo);
            bean.setName("图片");
        } else if (bean.getToolkitType() == 0) {
            bean.setImgResId(R.drawable.toolkit_camera);
            bean.setName("拍照");
        } else if (bean.getToolkitType() == 2) {
            bean.setImgResId(R.drawable.toolkit_file);
            bean.setName("文件");
        } else if (bean.getToolkitType() == 3) {
            bean.setImgResId(R.drawable.toolkit_checkin);
            bean.setName("位置 ");
        } else if (bean.getToolkitType() == 5) {
            bean.setImgResId(R.drawable.toolkit_video);
            bean.setName("小视频 ");
        }
        return bean;
    }

    public ToolkitOnItemClickCallback getCallback() {
        return callback;
    }

    public void initTools(ArrayList<ToolkitBean> beans) {
        // A null or empty list is ignored, so the tools already shown stay in place.
        if (beans == null || beans.size() <= 0) {
            return;
        }
        this.beans.clear();
        this.beans.addAll(beans);
        // Loops over the caller's list, whose objects are the same ones now held in this.beans, so
        // the names and icons are set on the shared beans.
        for (int i = 0; i < beans.size(); i++) {
            ToolkitBean bean = beans.get(i);
            initBean(bean);
        }
        // A fresh adapter makes the ViewFlow rebuild its pages from the new list.
        viewFlow.setAdapter(new ToolkitPageAdapter());
    }

    public void setCallback(ToolkitOnItemClickCallback callback) {
        this.callback = callback;
    }

    class ToolkitAdapter extends BaseAdapter {
        
        private ArrayList<ToolkitBean> beans;
        
        public ToolkitAdapter(ArrayList<ToolkitBean> beansIn) {
            this.beans = beansIn;
        }
        
        @Override
        public int getCount() {
            return beans.size();
        }
        
        @Override
        public ToolkitBean getItem(int position) {
            return beans.get(position);
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ToolkitViewHolder holder;
            // The holder is itself the item view and is stored as its own tag, so a recycled view
            // gives the holder back directly.
            if (convertView == null) {
                holder = new ToolkitViewHolder(context);
                holder.setTag(holder);
                convertView = holder;
            } else {
                holder = (ToolkitViewHolder)convertView.getTag();
            }
            holder.setData(beans.get(position));
            return convertView;
        }
    }
    
    class ToolkitPageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Ceiling division of the bean count by pageSize. For example, 8 beans give 1 page, 9
            // give 2, and 0 give 0, since both branches overwrite the initial 1.
            int count = 1;
            if (beans.size() % pageSize == 0) {
                count = beans.size() / pageSize;
            } else {
                count = beans.size() / pageSize + 1;
            }
            return count;
        }
        
        @Override
        public Object getItem(int position) {
            return null;
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View pageView = null;
            // A recycled page is reused only if its tag shows it was built for this same position.
            // A page built for another index holds a different slice of beans, so it is rebuilt
            // instead.
            if (convertView == null || !Integer.valueOf(position).equals(convertView.getTag())) {
                pageView = buildGridView(position);
                pageView.setTag(position);
            } else {
                pageView = convertView;
            }
            return pageView;
        }
    }
    
    /**
     * 工具网格项
     */
    class ToolkitViewHolder extends LinearLayout {
        public TextView           nameView;
        public CircularImageView iconView;
        
        /**
         * Inflates the item layout into this LinearLayout and keeps references to its name and
         * icon views.
         */
        public ToolkitViewHolder(Context ctx) {
            super(ctx);
            LayoutInflater.from(ctx).inflate(R.layout.toolkit_griditem, this);
            nameView = (TextView)findViewById(R.id.tvName);
            iconView = (CircularImageView)findViewById(R.id.ivToolkit);
        }
        
        public void setData(ToolkitBean bean) {
            // A null bean leaves the previous item's name and icon on a recycled view.
            if (bean == null) {
                return;
            }
            nameView.setText(bean.getName());
            iconView.setImageResource(bean.getImgResId());
        }
    }
}
