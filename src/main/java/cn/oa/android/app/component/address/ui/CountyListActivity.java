/*
 * Last screen of the region picker. The rows are the counties found under the province and city
 * ids of the launching intent. It keeps no state beyond the list and its adapter, and reads the
 * ids and names from getIntent each time it needs them.
 */
package cn.oa.android.app.component.address.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import org.json.JSONObject;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.support.app.adapter.MyCommonAdapter;
import cn.oa.android.support.app.base.ActivityBase;

/**
 * 区县列表：所选城市的区县，点一个区县即交回省、市的 id 与名称和区县名称。
 */
public class CountyListActivity extends ActivityBase {
    private ListView listView;
    private MyCommonAdapter<JSONObject> adapter;

    @Override
    public void onPreLoad() {
    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.address_list_activity);
    }

    @Override
    public void onFindViews() {
        listView = findViewById(R.id.listView);
        // Both ids default to 0; with a city id of 0 regions returns cities rather than counties,
        // and with both at 0 it returns provinces.
        adapter = ProvinceListActivity.regionAdapter(this, ProvinceListActivity.regions(this,
                getIntent().getIntExtra(UIHelper.Address.PROVINCE_ID_KEY, 0),
                getIntent().getIntExtra(UIHelper.Address.CITY_ID_KEY, 0)));
        listView.setAdapter(adapter);
    }

    @Override
    public void onSetListensers() {
        setLeftView(1);
        // The title is the city name the city screen put in the intent; it is null if that extra
        // is absent.
        getTitleBar().setTitleText(getIntent().getStringExtra(UIHelper.Address.CITY_NAME_KEY));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 省、市的 id 与名称原样带回，再加上区县名称
                Intent intent = new Intent();
                // Copying the launch extras is how the province and city ids and names reach
                // AddressActivity, which keeps the whole returned intent as its region.
                intent.putExtras(getIntent());
                intent.putExtra(UIHelper.Address.COUNTY_NAME_KEY, adapter.getItem(position).optString("name"));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onPostLoad() {
    }
}
