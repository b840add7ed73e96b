/*
 * First screen of the region picker and home of the helpers the three list screens share. regions
 * reads the bundled region JSON and narrows it by ids, find locates one entry by id, and
 * regionAdapter shows each row's name. A province tap opens the city list. When that screen
 * answers OK, this one returns the same data and finishes, so the screens close one after another.
 */
package cn.oa.android.app.component.address.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyCommonAdapter;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.util.FileUtil;

/**
 * 省份列表：点一个省份进入它的城市列表，选到区县后整条地区链逐级交回。
 */
public class ProvinceListActivity extends ActivityBase {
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
        // Zero ids select the top level of the file, the array of provinces.
        adapter = regionAdapter(this, regions(this, 0, 0));
        listView.setAdapter(adapter);
    }

    @Override
    public void onSetListensers() {
        setLeftView(1);
        getTitleBar().setTitleText("选择省份");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // adapter and listView rows match one to one, so position indexes the same JSON
                // row the user tapped.
                JSONObject province = adapter.getItem(position);
                UIHelper.startCityListActivity(ProvinceListActivity.this, province.optInt("id"),
                        province.optString("name"), UIHelper.Address.REQUEST_CODE_1002);
            }
        });
    }

    @Override
    public void onPostLoad() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 城市列表选完区县后，把结果交给地址页
        if (requestCode == UIHelper.Address.REQUEST_CODE_1002 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * 地区数据（assets/address_region.json）：provinceId 为 0 时是全部省份，cityId 为 0 时是该省的城市，
     * 否则是该市的区县。
     */
    static List<JSONObject> regions(Context context, int provinceId, int cityId) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        // Any JSON error, including an unknown id thrown by find, is caught here. The method then
        // returns what was gathered: an empty list, or a partial one if a row fails during the
        // loop.
        try {
            // The whole asset is read and parsed again on every call, so once for each list screen
            // that opens.
            JSONArray list = new JSONArray(FileUtil.loadJSONFromAsset(context, "address_region.json"));
            // The file is read as an array of provinces, each holding a cities array whose entries
            // each hold a counties array. Ids are matched level by level: regions(ctx, 5, 0) gives
            // the cities of province 5, and regions(ctx, 5, 12) gives the counties of city 12
            // within province 5.
            if (provinceId != 0) {
                list = find(list, provinceId).getJSONArray("cities");
            }
            // cityId is looked up only in the list chosen so far, so a city id passed with
            // provinceId 0 is searched among the provinces.
            if (cityId != 0) {
                list = find(list, cityId).getJSONArray("counties");
            }
            for (int i = 0; i < list.length(); i++) {
                rows.add(list.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rows;
    }

    /**
     * Linear scan that returns the first entry whose id equals the given one, where optInt yields
     * 0 for a missing id. Throwing instead of returning null lets regions handle an unknown id in
     * its single catch.
     */
    private static JSONObject find(JSONArray list, int id) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).optInt("id") == id) {
                return list.getJSONObject(i);
            }
        }
        throw new JSONException("no region " + id);
    }

    /** 一行一个地区名 */
    static MyCommonAdapter<JSONObject> regionAdapter(Context context, List<JSONObject> rows) {
        return new MyCommonAdapter<JSONObject>(context, R.layout.address_list_item, rows, 0) {

            @Override
            protected void convert(BaseAdapterHelper helper, JSONObject item, int position) {
                // optString gives an empty string for a row without a name, so such a row shows
                // blank rather than failing.
                helper.setText(R.id.tvName, item.optString("name"));
            }
        };
    }
}
