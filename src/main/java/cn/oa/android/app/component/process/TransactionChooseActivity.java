/*
 * Lists key/tag choices handed over in the launching intent and returns the tapped one to the
 * caller as an activity result. onPreLoad reads the extras and builds the adapter, which
 * onPostLoad later attaches to the list view, so onPreLoad must run first. The result echoes back
 * the record id and node index that came in, letting the caller match the answer to the record and
 * node that asked.
 */
package cn.oa.android.app.component.process;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.process.types.KeyAndTag;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyCommonAdapter;
import cn.oa.android.support.app.base.ActivityBase;

import java.util.ArrayList;
import java.util.List;

public class TransactionChooseActivity extends ActivityBase {


    public static final int REQUEST_CODE_CHOOSE = 998;
    private ListView listView;
    private List<KeyAndTag> choiceList = new ArrayList<KeyAndTag>();
    private MyCommonAdapter<KeyAndTag> adapter;
    private String title = "";
    private String recordId = "";
    /**
     * Stays -1 when the intent carries no node index.
     */
    private int nodeIndex = -1;


    @Override
    public void onFindViews() {
        listView = (ListView)findViewById(R.id.lv);
        listView.setSelector(R.color.transparent);
    }


    @Override
    public void onPostLoad() {
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onPreLoad() {
        if(getIntent() != null){
            // The extra replaces the empty default list. The adapter below wraps this same list,
            // so row positions in the click handler index exactly what is displayed.
            choiceList = (ArrayList<KeyAndTag>)getIntent().getSerializableExtra("transaction_choose_data");
            title = getIntent().getStringExtra("activity_title");
            recordId = getIntent().getStringExtra("id");
            nodeIndex = getIntent().getIntExtra("node_index", -1);
            getTitleBar().setTitleText(title);
        }
        // Each row shows only the choice's key. The tag is not displayed but is returned on
        // selection.
        adapter = new MyCommonAdapter<KeyAndTag>(this, R.layout.case_choose_item, choiceList, R.drawable.oa_item_black_selector) {
            @Override
            protected void convert(BaseAdapterHelper helper, KeyAndTag item, int position) {
                helper.setText(R.id.tvName, item.getKey());
            }
        };
    }


    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.transaction_menu_activity);
    }


    @Override
    public void onSetListensers() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String choosedKey = choiceList.get(position).getKey();
                Intent intent = new Intent();
                intent.putExtra("choosed_key", choosedKey);
                intent.putExtra("data_index", position);
                // The tag goes through String.valueOf, so a null tag is returned as the text
                // "null".
                intent.putExtra("choosed_tag", String.valueOf(choiceList.get(position).getTag()));
                intent.putExtra("id", recordId);
                // Besides the chosen key, index and tag, the id and node index received at launch
                // are passed back unchanged.
                intent.putExtra("node_index", nodeIndex);
                setResult(RESULT_OK, intent);
                TransactionChooseActivity.this.finish();
            }
        });
    }

}
