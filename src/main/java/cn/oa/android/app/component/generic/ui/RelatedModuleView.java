/*
 * Builds a tile for one related form from the related_circular_module layout, showing its name
 * and, when given a non-zero resource, restyling the count view's background. A click on the inner
 * module layout hands the form data to the registered listener. All setup happens in the
 * constructor, so setListener may be called any time before a click.
 */
package cn.oa.android.app.component.generic.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.generic.types.CrmLayoutInfo;

public class RelatedModuleView extends RelativeLayout {
    private RelativeLayout moduleLayout;
    private TextView nameView;
    private TextView countView;
    private CrmLayoutInfo.DetailData.Related.RelatedFormData formData;
    private Context context;
    /**
     * 0 means keep the count view's background from the layout.
     */
    private int backgroundRes = 0;


    public interface OnModuleClickListener {
        void onModuleClick(CrmLayoutInfo.DetailData.Related.RelatedFormData formData);
    }

    /**
     * Read at click time, so it may be set after construction; while null, clicks do nothing.
     */
    private OnModuleClickListener listener;

    public void setListener(OnModuleClickListener listener) {
        this.listener = listener;
    }

    public RelatedModuleView(Context context, CrmLayoutInfo.DetailData.Related.RelatedFormData formData) {
        this(context, formData, 0);
    }

    public RelatedModuleView(Context context, CrmLayoutInfo.DetailData.Related.RelatedFormData formData, int backgroundRes) {
        super(context);
        this.context = context;
        this.formData = formData;
        this.backgroundRes = backgroundRes;
        initLayout();
    }


    private void initLayout() {
        LayoutInflater.from(context).inflate(R.layout.related_circular_module, this);
        countView = findViewById(R.id.tvNums);
        nameView = findViewById(R.id.tvName);
        moduleLayout = findViewById(R.id.layModule);
        initData();
        if (backgroundRes != 0) {
            // Applied after inflation because countView only exists once the layout is inflated.
            countView.setBackgroundResource(backgroundRes);
        }
    }

    private void initData() {
        nameView.setText(formData.getName());
        moduleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onModuleClick(formData);
                }
            }
        });
    }


}
