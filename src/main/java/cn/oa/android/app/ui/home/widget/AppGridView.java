package cn.oa.android.app.ui.home.widget;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.view.MyGridView;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.ModuleInfo;
import cn.oa.android.support.app.im.event.UnreadEvent;
import cn.oa.android.support.app.user.AppModule;

import java.util.ArrayList;

/**
 * Titled grid of modules. Tapping a tile launches that module, and UnreadEvent updates the "im"
 * badge.
 */
public class AppGridView extends LinearLayout {
    private TextView titleView;
    private MyGridView gridView;
    private Context context;

    private AppFragmentAdapter adapter;
    private ArrayList<ModuleInfo> moduleList;
    private Bitmap defaultBitmap;

    public AppGridView(Context context) {
        this(context, null);
    }

    public AppGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppGridView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        this.context = context;
        // Decoded once here and shared with the adapter as its loading placeholder.
        defaultBitmap = BitmapFactory.decodeResource(context.getResources(), cn.oa.android.app.im.R.drawable.ic_app_main_default);

        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View convertView = inflater.inflate(R.layout.view_app_gridview, this, true);
        titleView = convertView.findViewById(R.id.tvTitle);
        gridView = convertView.findViewById(cn.oa.android.app.im.R.id.gridview);
    }

    /**
     * Call only after setData, which creates the adapter.
     */
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered so onEventMainThread receives UnreadEvent.
        AppContextBase.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        AppContextBase.getInstance().getEventBus().unregister(this);
        super.onDetachedFromWindow();

        // defaultBitmap is null after this, and attaching the view again does not decode it a
        // second time.
        defaultBitmap.recycle();//回收bitmap对象
        defaultBitmap = null;
    }

    public void onEventMainThread(UnreadEvent event) {
        // All three events call setUnreadNum("im", 1), which caps the "im" count at 99 and
        // refreshes the grid.
        switch (event.b) {
            case UNREAD_MSG_LIST_OK: {
                setUnreadNum("im", 1);
                break;
            }
            case UNREAD_MSG_RECEIVED: {
                setUnreadNum("im", 1);
                break;
            }
            case SESSION_READED_UNREAD_MSG: {
                setUnreadNum("im", 1);
                break;
            }
        }
    }

    /**
     * display=false hides the title, while true leaves its visibility unchanged. The adapter gets
     * a copy of modules, but clicks index the original list, so positions line up only while
     * neither list is reordered.
     */
    public void setData(String title, final ArrayList<ModuleInfo> modules, boolean display) {
        if (!display) {
            titleView.setVisibility(View.GONE);
        }
        titleView.setText(title);
        this.moduleList = new ArrayList<>();

        moduleList.addAll(modules);
        adapter = new AppFragmentAdapter(context, moduleList, defaultBitmap);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ModuleInfo info = modules.get(position);

                goPluginApp(info);
            }
        });
    }

    private void goPluginApp(ModuleInfo info) {

        // These checks run in order. "Process" codes and TAKEPHOTO stop with a toast before the
        // URL check.
        if (info.getMcode().contains("Process") || info.getModuleid() == AppModule.ModuleCode.TAKEPHOTO.value()) {
            Toast.makeText(context, "app 开发中", Toast.LENGTH_SHORT).show();
            return;
        }
        // A non-empty URL opens the web view and skips the native launch.
        if (!StringUtil.isEmpty(info.getUrl())) {
            UIHelper.pushWebViewActivity((Activity) context, info.getUrl());
            return;
        }


        // This module id opens a browser chooser for a fixed address, or shows a toast when no
        // activity resolves.
        if (info.getModuleid() == 97000000000000000l) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri uri = Uri.parse("http://mail.example/");
            intent.setData(uri);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                ComponentName componentName = intent.resolveActivity(context.getPackageManager());
                Logger.getLogger().e("componentName = " + componentName.getClassName());
                context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
            } else {
                Toast.makeText(context, "没有匹配的程序", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        Intent intent = new Intent();

        String packageName = null;
        int requestCode = 0;
        // An unparsable module id becomes -1, which the name test below relies on.
        long modUleId = cn.oa.android.support.app.util.StringUtil.getLong(info.getModuleid(), -1l);

        // This is the default action. The checks below override it in order and the last match
        // wins, with the fixed track id checked last. requestCode stays 0 except for CheckIn.
        packageName = AppModule.ModuleCode.valueOf(modUleId).packageName() + ".ui.HomeAction";


        if (info.getMcode().contains("Meeting")) {
            packageName = "cn.oa.android.app.meeting.ui.HomeAction";
        } else if (info.getMcode().contains("CheckIn")) {
            requestCode = 1590;
        }

        if (info.getMname().contains("系统") && modUleId == -1) {
            packageName = "cn.oa.android.app.sys.ui.HomeAction";
        } else if (AppModule.ModuleCode.valueOf(cn.oa.android.support.app.util.StringUtil.getLong(info.getModuleid(), -1l)) == AppModule.ModuleCode.VISITS) {
            packageName = "cn.oa.android.app.visits.ui.HomeAction";
        } else if (AppModule.ModuleCode.valueOf(cn.oa.android.support.app.util.StringUtil.getLong(info.getModuleid(), -1l)) == AppModule.ModuleCode.UNKOWN
                || AppModule.ModuleCode.valueOf(cn.oa.android.support.app.util.StringUtil.getLong(info.getModuleid(), -1l)) == AppModule.ModuleCode.ARCHIVES
                || AppModule.ModuleCode.valueOf(cn.oa.android.support.app.util.StringUtil.getLong(info.getModuleid(), -1l)) == AppModule.ModuleCode.VISIT) {
            packageName = "cn.oa.android.app.generic.ui.HomeAction";
        }
        if (info.getModuleid() == 96819672808165220l) {
            packageName = "cn.oa.android.app.track.ui.HomeAction";
        }

        // Launching a module clears its badge before leaving.
        setUnreadNum(info.getMcode(), 0);
        Logger.getLogger().d("goPluginApp#", packageName);

        intent.putExtra("moduleid", info.getModuleid());
        // The activity is reached by an implicit action plus CATEGORY_DEFAULT, so its intent
        // filter must declare both.
        intent.setAction(packageName);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        cn.oa.android.support.app.util.UIHelper.pushActivityForResult((Activity) context, intent, requestCode);
    }

    /**
     * type 0 clears the count, and any other type caps it at 99. Only the first module whose
     * trimmed mcode matches is touched, and the grid refreshes even when nothing matches.
     */
    public void setUnreadNum(String mcode, int type) {
        if (StringUtil.isEmpty(mcode)) {
            return;
        }

        for (ModuleInfo info : moduleList) {
            if (mcode.trim().equals(info.getMcode().trim())) {
                if (type == 0) {
                    info.setNum(0);
                } else {
                    Logger.getLogger().d("appgridview-num#" + info.getNum());
                    if (info.getNum() > 99) {
                        info.setNum(99);
                    } else {
                        info.setNum(info.getNum());
                    }
                }
                break;
            }
        }

        adapter.notifyDataSetChanged();
    }

    public ArrayList<ModuleInfo> getModuleList() {
        return moduleList;
    }

}
