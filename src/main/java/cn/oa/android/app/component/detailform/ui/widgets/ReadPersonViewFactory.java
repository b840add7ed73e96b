package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReadPersonViewFactory extends FormDetailWidgetFactoryBase {

	private List<View> views;
	private Context context;


	@Override
	public List<View> getViewsFromJson(String JsonArray, Context context,
			FieldInfo info, CommonListener listener) throws Exception {
		this.context=context;
		views=new ArrayList<View>();
		JSONObject jo= new JSONObject(info.getValue());
		if(jo.has("read_type")){
			String read_type= jo.getString("read_type");
			Logger.getLogger().d("readpeopleview#"+read_type);
			String meeting_users_sign="", meeting_users_un_sign="";
			if(jo.has("meeting_users_sign")) meeting_users_sign = jo.getString("meeting_users_sign");
			if(jo.has("meeting_users_un_sign")) meeting_users_un_sign = jo.getString("meeting_users_un_sign");
			
			if(jo.has("meeting_users")){
				final String _id =jo.getString("meeting_users");
				ReadPersonView v = new ReadPersonView(this.context);
				v.setUserDataById(_id,"meeting_users",meeting_users_sign,meeting_users_un_sign); 
				views.add(v);
			}
			
			if(jo.has("tele_users")){
				final String _id =jo.getString("tele_users");
				ReadPersonView v = new ReadPersonView(this.context);
				v.setUserDataById(_id,"tele_users","",""); 
				views.add(v);
			}
		}else{
			if(jo.has("principal_user")){
				addChildView(context,jo,"principal_user",info);
			}
			if(jo.has("join_user")){
				addChildView(context,jo,"join_user",info);
			}
			if(jo.has("accept_user")){
				addChildView(context,jo,"accept_user",info);
			}
			if(jo.has("main_to")){
				addChildView(context,jo,"main_to",info);
			}
			if(jo.has("copy_to")){
				addChildView(context,jo,"copy_to",info);
			}
			if(jo.has("secret_to")){
				addChildView(context,jo,"secret_to",info);
			}
			if(jo.has("all_users")){
				addChildView(context,jo,"all_users",info);
			}
			if(jo.has("share_to")){
				addChildView(context,jo,"share_to",info);
			}
		}
		
		return views;
	}

	private void addChildView(Context context,JSONObject jo, String userType,FieldInfo info) {
		if(TextUtils.isEmpty(userType)){
			return;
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
		JSONUtils.getBoolean(userJson, "all_mode",false);
		
		ReadPersonView v =new ReadPersonView(context);
		v.setData(allUsers, readUsers, unReadUsers, userType);
				views.add(v);
	
	}

}
