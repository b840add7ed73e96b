package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.view.ReadStatesItemView;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReadStatesViewFactory extends FormDetailWidgetFactoryBase {

	@Override
	public List<View> getViewsFromJson(String JsonArray, Context context,
			FieldInfo info,CommonListener listener) throws Exception {
		List<View> views = new ArrayList<View>();
		final JSONObject jo= new JSONObject(info.getValue());
		if(jo.has("main_to")){
			addChildView(context,views,jo,"main_to",info);
		}
		if(jo.has("copy_to")){
			addChildView(context,views,jo,"copy_to",info);
		}
		if(jo.has("secret_to")){
			addChildView(context,views,jo,"secret_to",info);
		}
		if(jo.has("share_to")){
			addChildView(context,views,jo,"share_to",info);
		}
		if(jo.has("join_user")){
			addChildView(context,views,jo,"join_user",info);
		}
		if(jo.has("accept_user")){
			addChildView(context,views,jo,"accept_user",info);
		}
		if(jo.has("all_users")){
			addChildView(context,views,jo,"all_users",info);
		}
		
		if(views.size()>1){
			for(int i=0;i<views.size();i++){
				ReadStatesItemView v = (ReadStatesItemView) views.get(i);
				v.isDoubleMode(false);
			}
		}
		
		return views;
	}
	/**
	 * 添加child视图
	 */
	private void addChildView(Context context,List<View> views,JSONObject jo ,String userType,FieldInfo info){
		if(TextUtils.isEmpty(userType)){
			return;
		}
		String mTitle = "";
		if(userType.equals("main_to")){
			mTitle="主送";
		}else if(userType.equals("copy_to")){
			mTitle="抄送";
		}else if(userType.equals("secret_to")){
			mTitle="密送";
		}else if(userType.equals("share_to")){
			mTitle="共享";
		}else if(userType.equals("join_user")){
			mTitle="执行";
		}else if(userType.equals("accept_user")){
			mTitle="验收";
		}else{
			mTitle="全部";
		}
		String userJson = JSONUtils.getString(jo, userType, null);
		if(TextUtils.isEmpty(userJson)){
			return;
		}
		String allUsers = JSONUtils.getString(userJson, "all_users", "");
		if(TextUtils.isEmpty(allUsers)){
			return;
		}
		String readUsers = JSONUtils.getString(userJson, "read_users", "");
		String unReadUsers = JSONUtils.getString(userJson, "unread_users", "");
		boolean allMode = JSONUtils.getBoolean(userJson, "all_mode",false);
		
		views.add(getReaderItem(context,info.getKey(), info.getType(),mTitle, allUsers, readUsers,unReadUsers,allMode));
	
	}
	private ReadStatesItemView getReaderItem(Context context,String key,String type, String titleText, String allUsers ,String readUsers,String unReadUsers,boolean allMode ){
		ReadStatesItemView item = new ReadStatesItemView(context);
		item.setTag(R.id.key, key);
		item.setTag(R.id.type, type);
		item.setTitleText(titleText);
		item.setAllMode(allMode);
		item.setData(allUsers,readUsers,unReadUsers);
		return item;
	}
	
}
