/*
 * Shows the name and remark of one workflow process passed in the key_flowinfo extra, and opens
 * its process view page in a web view. When the remark is empty, a stock empty-description string
 * is shown instead.
 */
package cn.oa.android.app.component.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.process.types.CaseFlowInfo;
import cn.oa.android.support.app.base.ActivityBase;

public class FlowDetailActivity extends ActivityBase {

    private CaseFlowInfo.ProcessInfo processInfo;

    private TextView contentText;
    private TextView nameText;

    @Override
    public void onPreLoad() {
        getTitleBar().setTitleText(getString(R.string.flow_detail));
        processInfo = (CaseFlowInfo.ProcessInfo) getIntent().getSerializableExtra("key_flowinfo");
    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.flow_detail_activity);
    }

    @Override
    public void onFindViews() {
        nameText = findViewById(R.id.tvFlowName);
        contentText = findViewById(R.id.tvFlowContent);
    }

    @Override
    public void onPostLoad() {
        // Without flow info the name and content views keep their layout defaults.
        if(null == processInfo) return;
        nameText.setText(processInfo.getName());
        String content = TextUtils.isEmpty(processInfo.getRemark()) ? getString(R.string.empty_describe) : processInfo.getRemark();
        contentText.setText(content);
    }

    @Override
    public void onSetListensers() {
        // The process-view link is wired only when flow info exists, so the listener can rely on
        // processInfo not being null.
        if (processInfo == null) return;
        findViewById(R.id.tvProcessView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.pushWebViewActivity(FlowDetailActivity.this, ApiClient.getInstance().getProcessViewLink(true, processInfo.getWfversionid()));
            }
        });
    }
}
