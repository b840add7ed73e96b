/*
 * Builds a detail-table field from the item detail JSON: column definitions under "columns", a
 * "component_format" string parsed by StringUtil.parserArg, and "detailtable_formid". No view is
 * produced when component_format is empty. In edit mode a DetailTableView is created, and its add,
 * remove and cell-change callbacks keep the FieldInfo value in step with the view. That value is a
 * JSON array with one object per row, keyed by column id. In read mode a DetailTableView_Detail
 * shows the existing rows and the value is not changed.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.view.DetailTableView;
import cn.oa.android.app.component.view.DetailTableView_Detail;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;
import cn.oa.android.support.app.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 
* @Description: 表格
*/
public class DetailTableFactory implements FormWidgetFactory {

	@Override
	public List<View> getViewsFromJson(String parentKey, Context context,final FieldInfo info, CommonListener listener)
			throws Exception {
		List<View> views = new ArrayList<View>();
		JSONArray newJsonArray = null;
		List<String> ids = new ArrayList<String>();
		String itemDetail = info.getItem_detail();
		JSONArray colsArr = JSONUtils.getJSONArray(itemDetail, "columns", null);
		String detailtable_formid = JSONUtils.getString(itemDetail, "detailtable_formid", null);

		// Collects the "cmptid" of each column. Columns without one are skipped, so seeded rows
		// only have keys for identified columns.
		if (!((null==colsArr || colsArr.length()<=0))) {
			for (int i = 0; i < colsArr.length(); i++) {
				JSONObject temp_json = colsArr.getJSONObject(i);
				String id = JSONUtils.getString(temp_json, "cmptid", null);
				if(!TextUtils.isEmpty(id)){
					ids.add(id);
				}
			}
		}
		
		String format = JSONUtils.getString(itemDetail, "component_format", "");
		if(!(TextUtils.isEmpty(format)))
		{
			HashMap<String, Object> hsm = StringUtil.parserArg(format);
			/**
			 * 解析数据
			 */
			if(!TextUtils.isEmpty(info.getValue())){
				// A non-empty value must be JSON array text; malformed text throws out of
				// getViewsFromJson.
				newJsonArray = new JSONArray(info.getValue());
			}
			
			if(info.getIs_edit()){
				DetailTableView detailTableView = new DetailTableView(context , colsArr , hsm , info.getLabel(), detailtable_formid, info.getKey(),newJsonArray);
				detailTableView.setTag(R.id.is_quick,info.getIs_quick());
				detailTableView.setTag(R.id.parentKey, info.getKey());//父级key
				detailTableView.setTag(R.id.key, info.getKey());//当前key
				detailTableView.setId(ViewUtils.generateViewId());
				
				//首次加载时值为空但已有行的表格需要生成json
				int rows=detailTableView.getContentLay().getChildCount();
				if(TextUtils.isEmpty(info.getValue()) && rows>0){
					JSONArray jsonArray = new JSONArray();
					for(int i=0;i<rows;i++){
						JSONObject json=new JSONObject();
						for(String id:ids){
							json.put(id, "");
						}
						jsonArray.put(json);
					}
					info.setValue(jsonArray.toString());
				}
				
				detailTableView.setOnDataChangerListener(new DetailTableView.OnDataChangerListener() {
					
					@Override
					public void onRemove(int position) {
						try {
							// Each callback re-parses the value, edits it and writes it back. Any
							// exception, such as an empty value here, is logged and leaves the
							// value as it was.
							JSONArray detailList = new JSONArray(info.getValue());
							info.setValue(cn.oa.android.app.component.util.JSONUtils.remove(detailList, position).toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onDataChange(int position, String id, String value) {
						try {
							JSONArray detailList = new JSONArray(info.getValue());
							// Changes at a position outside the existing rows are ignored rather
							// than adding a row.
							if(position>=0 && position<=detailList.length()-1){
								JSONObject detailJson = detailList.getJSONObject(position);
								detailJson.put(id, value);
								detailList.put(position, detailJson);
								info.setValue(detailList.toString());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onAdd(final List<String> ids) {
						try {
							// New rows use the id list passed in by the view, not the ids
							// collected above. An empty value starts a fresh array.
							JSONArray detailList = TextUtils.isEmpty(info.getValue()) ? new JSONArray() : new JSONArray(info.getValue());
							JSONObject newDetail = new JSONObject();
							for(String id:ids){
								newDetail.put(id, "");
							}
							detailList.put(newDetail);
							info.setValue(detailList.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				views.add(detailTableView);
				
			}else{
				// The read-only table gets no change listener, so the field value stays as loaded.
				DetailTableView_Detail detailTableView = new DetailTableView_Detail(context, colsArr , hsm , info.getLabel(),newJsonArray);
				detailTableView.setTag(R.id.is_quick,info.getIs_quick());
				detailTableView.setTag(R.id.parentKey, info.getKey());//父级key
				detailTableView.setTag(R.id.key, info.getKey());//当前key
				detailTableView.setId(ViewUtils.generateViewId());
				views.add(detailTableView);
			}
		}
		
		return views;
	}

	@Override
	public int getEditableTipsViewResId() {
		return R.id.tvEditable;
	}

}
