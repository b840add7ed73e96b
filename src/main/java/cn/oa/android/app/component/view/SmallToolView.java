/*
 * Builds a clickable tile for one tool: the layout is inflated into this view, the icon is loaded
 * from iconUrl with a no_photo placeholder, and the type and description texts are filled. A tap
 * opens url in a web view screen. All setup happens once in init, so nothing shown can be changed
 * after construction.
 */
package cn.oa.android.app.component.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.support.app.AppContextBase;

/**
 * 功能介绍：小工具控件
 */
public class SmallToolView extends RelativeLayout {


    private ImageView iconView;                 //小工具图标
    private TextView typeText;                  //小工具类型
    private TextView contentText;               //小工具描述
    private Context context;

    public SmallToolView(Context context, final String url, String iconUrl, String type, String content) {
        super(context);
        init(context, url, iconUrl, type, content);
    }

    public SmallToolView(Context context, AttributeSet attr, final String url, String iconUrl, String type, String content) {
        super(context, attr);
        init(context, url, iconUrl, type, content);
    }

    /**
     * Both constructors route here. The context passed in must be an Activity, because the click
     * handler casts it when it launches the web view.
     */
    private void init(Context context, final String url, String iconUrl, String type, String content) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.small_tool_lay, this);
        iconView = findViewById(R.id.ivSmallToolIcon);
        typeText = findViewById(R.id.ivSmallToolType);
        contentText = findViewById(R.id.ivSmallToolContent);
        // The no_photo resource is decoded on each construction and handed to the shared image
        // loader together with iconUrl.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.no_photo);
        AppContextBase.getInstance().getFinalBitmap().display(iconView, iconUrl, null, bitmap);
        typeText.setText(type);
        contentText.setText(content);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开webView
                UIHelper.pushWebViewActivity((Activity) SmallToolView.this.context, url);
            }
        });
    }
}
