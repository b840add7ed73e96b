/*
 * Middle screen of the region picker. It lists the cities of the province whose id and name came
 * in the intent, and opens the county list for a tapped city. When that screen answers OK, it
 * passes the result straight back to its own caller. Its rows come from
 * ProvinceListActivity.regions with this province id and a city id of 0, and the shared adapter
 * shows only each row's name.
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
 * 城市列表：所选省份的城市，点一个城市进入它的区县列表。
 */
public class CityListActivity extends ActivityBase {
    private ListView listView;
    private MyCommonAdapter<JSONObject> adapter;
    private int provinceId;
    private String provinceName;

    @Override
    public void onPreLoad() {
        // Default 0 would make regions return the province list instead of cities, since 0 there
        // means no province was chosen.
        provinceId = getIntent().getIntExtra(UIHelper.Address.PROVINCE_ID_KEY, 0);
        provinceName = getIntent().getStringExtra(UIHelper.Address.PROVINCE_NAME_KEY);
    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.address_list_activity);
    }

    @Override
    public void onFindViews() {
        listView = findViewById(R.id.listView);
        // The asset is read and parsed on the main thread while the views are being found.
        adapter = ProvinceListActivity.regionAdapter(this, ProvinceListActivity.regions(this, provinceId, 0));
        listView.setAdapter(adapter);
    }

    @Override
    public void onSetListensers() {
        setLeftView(1);
        getTitleBar().setTitleText(provinceName);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject city = adapter.getItem(position);
                // The province id and name travel along so the county screen can look up its city
                // within that province and return the whole chain.
                UIHelper.startCountyListActivity(CityListActivity.this, city.optInt("id"), city.optString("name"),
                        provinceId, provinceName, UIHelper.Address.REQUEST_CODE_1002);
            }
        });
    }

    @Override
    public void onPostLoad() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 区县选好后交回省份列表
        if (requestCode == UIHelper.Address.REQUEST_CODE_1002 && resultCode == RESULT_OK) {
            // data already holds the province, city and county values; finishing here unwinds the
            // picker by one level.
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
