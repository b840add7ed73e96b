package cn.oa.android.app.component.detailform.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.detailform.ui.widgets.adapter.ReadPeopleAdapter;
import cn.oa.android.app.component.types.EventSupporter;
import cn.oa.android.app.component.types.PeopleStateInfo;
import cn.oa.android.app.component.util.JSONUtils;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.app.component.view.MyGridView;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.api.types.ReaderUserInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.util.Log;
import cn.oa.android.support.app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ReadPersonView extends LinearLayout{

	 private Context context;  
	 private ReadPeopleAdapter adapter;

	 private TextView titleView;
	 private LinearLayout readParentLayout;
	 private ImageView detailBtn;
	 private boolean showFullList = true;
	 private String titleLabel = "";
	 private boolean readerUserEnabled = true;//点击事件 true
	 private boolean needCount = true;
	 
	 private View bottomLine;
	 
	 private String userType;
	 private List<Long>allUserIds;
	 private  List<Long>readUserIds;
	 private  List<Long>unreadUserIds;
	 public  ReadPersonView(Context context) {
			super(context);
			this.context=context;
			initView();
		}

		public ReadPersonView(Context context,
				AttributeSet attrs) {
			super(context, attrs);
			this.context=context;
			initView();
		}

		private ArrayList<MemberInfo> memberInfos;

		private ArrayList<ReaderUserInfo> readerUserInfos;

		private String allStaffReadUsers;
		private String allStaffUnReadUsers;


		private void addReadOrUnread(List<Long> readusers,String readIdStr,boolean isRead)throws JSONException{
			ReaderUserInfo readeruserInfo=new ReaderUserInfo();
			if(!readIdStr.equals("0")){
				if(readIdStr.indexOf("u")==-1){
					//未选人员情况 此时有可能是逗号分隔的id、JSON用户数组或单个id
					
					
					if(!TextUtils.isEmpty(readIdStr)){
						if(readIdStr.contains(",")){
							readusers.addAll(StringUtil.splitIds(readIdStr));
						}
						else if(readIdStr.contains("user")){
							readusers.addAll(JSONUtils.parserUsers(readIdStr));
						}else {
							
							long userId=StringUtil.getLong(readIdStr, 0L);
							if(userId>0){
								readusers.add(userId);
							}
						}
					}
				
				}else{
					//有选人员情况 JSON用户数组
					if(!TextUtils.isEmpty(readIdStr)){
						if(readIdStr.contains(",")){
							readusers.addAll(StringUtil.splitIds(readIdStr));
						}
						else if(readIdStr.contains("user")){
							readusers.addAll(JSONUtils.parserUsers(readIdStr));
						}else {
							long userId=StringUtil.getLong(readIdStr, 0L);
							if(userId>0){
								readusers.add(userId);
							}
						}
						
					}
				}
			}
			if("meeting_users".equals(userType)){
				if(isRead){
					readeruserInfo.setTitle(context.getString(R.string.sign_in));
				}else{
					readeruserInfo.setTitle(context.getString(R.string.un_sign));
				}
			}else{
				if(isRead){
					readeruserInfo.setTitle(context.getString(R.string.read));
				}else{
					readeruserInfo.setTitle(context.getString(R.string.notread));
				}
			}
			
			readeruserInfo.setToUsers(readusers);
			readerUserInfos.add(readeruserInfo);
		
		}

		private void initView() {
			memberInfos=new ArrayList<MemberInfo>();
			allUserIds=new ArrayList<Long>();
			readUserIds=new ArrayList<Long>();
			unreadUserIds=new ArrayList<Long>();
			readerUserInfos=new ArrayList<ReaderUserInfo>();
			View _view = LayoutInflater.from(context).inflate(R.layout.view_read_people, this,true);
			this.readParentLayout=(LinearLayout) _view.findViewById(R.id.layReadParent);
			this.titleView=(TextView) _view.findViewById(R.id.tvTitle);
			this.detailBtn=(ImageView) _view.findViewById(R.id.ivDetailBtn);
			GridView gridview=(MyGridView)_view.findViewById(R.id.gridview);
			gridview.setHorizontalSpacing((ViewUtils.getScreenWith(context)-ViewUtil.dip2px(context, 30)-ViewUtil.dip2px(context, 51)*5)/4);
			this.adapter = new ReadPeopleAdapter(context, memberInfos);
			gridview.setAdapter(adapter);
			this.bottomLine=_view.findViewById(R.id.viewLine);
			setOnclick();

		}

		private void setAllUserData(final String userType) {
			allUserIds.clear();
			MyTaskItem item=new MyTaskItem();
			item.listener=new MyTaskListener() {
				
				@Override
				public void update() {
					setVisibility(allUserIds.size()>0?VISIBLE:GONE);
					setReadUser(allStaffReadUsers, allStaffUnReadUsers);
					//当为全体员工时显示全体员工数量
					refreshTitle(userType);
				}
				
				@Override
				public void get() {
				    List<MemberInfo> usersInfos = ColleagueModel.getInstance().loadMemberList("", 0, Integer.MAX_VALUE,true);
					if(usersInfos!=null&&usersInfos.size()>0){
						for (MemberInfo userInfo : usersInfos) {
							allUserIds.add((long)userInfo.getUserid());
						}
					}
				}
			};
			new MyTask().execute(item);
		}
		
		private void setOnclick() {
			if(this.readerUserEnabled){
				this.readParentLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(!readerUserEnabled){
							return;
						}
						if("tele_users".equals(userType)){
							ArrayList<PeopleStateInfo>psInfos=new ArrayList<PeopleStateInfo>();
							for (MemberInfo memberInfo : memberInfos) {
								PeopleStateInfo p=new PeopleStateInfo();
								
								p.setParticipant(memberInfo.getPhone());
								p.setUserName(memberInfo.getProfname());
								p.setUserid(memberInfo.getUserid()+"");
								psInfos.add(p);
							}
							UIHelper.pushTeleconFerenceActivity((Activity) context, psInfos, "","");
						}else{
							cn.oa.android.support.app.util.UIHelper.goReaderUserActivity(
									(Activity)context, titleLabel, "",
									readerUserInfos);
						}
					}
				});
			}
		}
		private  void setReadUser(String _readUsers,String _unReadUsers) {
			
			 try {
				 
				if(!TextUtils.isEmpty(_readUsers)&&!TextUtils.isEmpty(_unReadUsers)){
					addReadOrUnread(readUserIds, _readUsers, true);
					addReadOrUnread(unreadUserIds, _unReadUsers, false);
				}else if(!TextUtils.isEmpty(_readUsers)){
						addReadOrUnread(readUserIds, _readUsers, true);
						if(readUserIds.size()<allUserIds.size()){
							unreadUserIds.addAll(allUserIds);
							unreadUserIds.removeAll(readUserIds);
						}
						addReadOrUnread(unreadUserIds, _unReadUsers, false);
					
				}else if(!TextUtils.isEmpty(_unReadUsers)){
						addReadOrUnread(unreadUserIds, _unReadUsers, false);
						if(unreadUserIds.size()<allUserIds.size()){
							readUserIds.addAll(allUserIds);
							readUserIds.removeAll(unreadUserIds);
						}
						addReadOrUnread(readUserIds, _readUsers, true);
					
				}else{
					addReadOrUnread(allUserIds, "", false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		public View getBottomLine() {
			return bottomLine;
		}
		
		public LinearLayout getLayReadParent() {
			return readParentLayout;
		}
		
		@Override
		protected void onAttachedToWindow() {
			super.onAttachedToWindow();
			AppContextBase.getInstance().getEventBus().register(this);
		}
		
		@Override
		protected void onDetachedFromWindow() {
			super.onDetachedFromWindow();
			AppContextBase.getInstance().getEventBus().unregister(this);
		}
		
		public void onEventMainThread(EventSupporter es){
			try{
				 if ("sign".equals(es.getType())) {
					 long userno=AppContextBase.getInstance().getUserNo();
					 for (ReaderUserInfo ruf:readerUserInfos) {
						 List<Long> users=ruf.getToUsers();
						 if (es.isSign()) {
							 if(ruf.getTitle().equals(context.getString(R.string.un_sign))){
								 if(users.contains(userno)){
									 users.remove(userno); 
									 ruf.setToUsers(users);
								 }
							 }else{
								 users.add(userno); 
								 ruf.setToUsers(users);
							 }
						}else{
							if(ruf.getTitle().equals(context.getString(R.string.un_sign))){
								 users.add(userno); 
								 ruf.setToUsers(users);
							 }else{
								 if(users.contains(userno)){
									 users.remove(userno); 
									 ruf.setToUsers(users);
								 }
							 }
						}
					 }
					
				 }
			 }catch(Exception e){
				 e.printStackTrace();
			 }
		}
		
		public void refreshTitle(String userType){
			if(!needCount){
				return;
			}
			String mTitle = "";
			if(userType.equals("main_to")){
				mTitle=context.getString(R.string.read_view_main);
			}else if(userType.equals("copy_to")){
				mTitle=context.getString(R.string.read_view_copy);
			}else if(userType.equals("secret_to")){
				mTitle=context.getString(R.string.read_view_secret);
			}else if(userType.equals("join_user")){
				mTitle=context.getString(R.string.read_view_join);
			}else if(userType.equals("accept_user")){
				mTitle=context.getString(R.string.read_view_accept);
			}else if(userType.equals("principal_user")){
				mTitle=context.getString(R.string.read_view_principal);
			}else if(userType.equals("share_to")){
				mTitle=context.getString(R.string.read_view_share);
			}else{
				mTitle=context.getString(R.string.read_view_all);
			}
			titleLabel = mTitle;
			 String feedsTitle = String.format(context.getString(R.string.read_people_num),mTitle,allUserIds.size());
			 titleView.setText(feedsTitle);
		}
		
		public void setData(final String allUsers,String readUsers,String unReadUsers,final String userType) {
			
			try{
				if(allUsers.indexOf("u")==-1&&allUsers.indexOf("d")==-1&&allUsers.indexOf("p")==-1){
					//所有选员工情况 有可能是逗号分隔的id、JSON用户数组或单个id
					if("20381007".equals(allUsers)){
						allStaffReadUsers=readUsers;
						allStaffUnReadUsers=unReadUsers;
						setAllUserData(userType);
					}else{
						this.allUserIds.addAll(StringUtil.splitIds(allUsers));					
					}
				}else{
					//有选部门和群组 并且 选了人员情况(JSON用户数组)
					this.allUserIds.addAll(JSONUtils.parserUsers(allUsers));				
				}
			}catch(JSONException e){
				Log.e("ReadStatesItemView-----allUsers setData()----", e.toString());
			}
			//判断是否显示
			if(allUserIds.size()>0){
				this.setVisibility(VISIBLE);
			}else{
				this.setVisibility(GONE);
			}
			try {
				if("20381007".equals(allUsers)){
					//全体员工时在员工加载完成后再区分已读未读
				}else if(!TextUtils.isEmpty(readUsers)&&!TextUtils.isEmpty(unReadUsers)){
					//表示部分阅读全部阅读  正常
					addReadOrUnread(readUserIds, readUsers, true);
					addReadOrUnread(unreadUserIds, unReadUsers, false);
				}else if(!TextUtils.isEmpty(readUsers)){
					//部门阅读 只有阅读的人员
						addReadOrUnread(readUserIds, readUsers, true);
						if(readUserIds.size()<allUserIds.size()){
							unreadUserIds.addAll(allUserIds);
							unreadUserIds.removeAll(readUserIds);
						}
						addReadOrUnread(unreadUserIds, unReadUsers, false);
					
				}else if(!TextUtils.isEmpty(unReadUsers)){
					   //部门阅读 只有未阅读的人员
						addReadOrUnread(unreadUserIds, unReadUsers, false);
						if(unreadUserIds.size()<allUserIds.size()){
							readUserIds.addAll(allUserIds);
							readUserIds.removeAll(unreadUserIds);
						}
						addReadOrUnread(readUserIds, readUsers, true);
					
				}else{
					//当没有阅读则和未阅读都为空 当做数组全部一个一个都为未读
					addReadOrUnread(allUserIds, "", false);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
			final List<Long> realUsers = this.allUserIds;
			MyTaskItem item=new MyTaskItem();
			item.listener=new MyTaskListener() {
				
				@Override
				public void update() {
		
					Logger.getLogger().d("readpeopleview_memList#"+memberInfos.size());
					adapter.notifyDataSetChanged();
					refreshTitle(userType);
					
				}
				
				@Override
				public void get() {
					List<Long> userIds=new ArrayList<Long>();
					if(showFullList){
						if(realUsers.size()>10){
							userIds=realUsers.subList(0, 10);
						}else{
							userIds.addAll(realUsers);
						}
					}else{
						if(realUsers.size()>5){
							userIds=realUsers.subList(0, 4);
						}else{
							userIds.addAll(realUsers);
						}
					}
					List<MemberInfo> memList = ColleagueModel.getInstance().loadMemberListByUsers(userIds,true);
					memberInfos.clear();
					if(memList!=null&&memList.size()>0){
							memberInfos.addAll(memList);
					}
				}
			};
			new MyTask().execute(item);
		}
		public void setReaderUser(boolean enabled){
			this.readerUserEnabled = enabled;
		}
		public void setTitle(String title){
			titleView.setText(title);
		}
		public void setNeedCount( boolean needCount){
			this.needCount = needCount;
		}
		
		public void setUserDataById(String userIdStr,final String userType,String _readUsers,String _unreadUsers){
			if(cn.oa.android.lib.util.StringUtil.isEmpty(userIdStr)||userIdStr.equals("0")){
				setVisibility(GONE);
				return;
			}else{
				this.userType = userType;
				if(userIdStr.contains(",")){
					setUserDataById(StringUtil.splitIds(userIdStr), userType, _readUsers, _unreadUsers);
				}else{
					long userId=StringUtil.getLong(userIdStr, 0L);
					List<Long>userIds=new ArrayList<Long>();
					userIds.add(userId);
					setUserDataById(userIds, userType, _readUsers, _unreadUsers);
				}
			}
		}
		
		public  void setUserDataById(final List<Long> userIds ,final String userType,String _readUsers,String _unreadUsers){
			if(userIds.size()==0){
				setVisibility(GONE);
				return;
			}
			final  String readUsers=_readUsers;
			final String unreadUsers=_unreadUsers;
			MyTaskItem item=new MyTaskItem();
			item.listener=new MyTaskListener() {
				
				@Override
				public void update() {
				
					adapter.notifyDataSetChanged();
					Logger.getLogger().d("readpeopleview_memList#"+userIds.size());
					String feedsTitle="";
					if(userType.equals("meeting_users")){
						feedsTitle = String.format(context.getString(R.string.meeting_users),userIds.size());
						titleLabel="签到情况";
						allUserIds.clear();
						allUserIds.addAll(userIds);
						readUserIds.clear();
						unreadUserIds.clear();
						readerUserInfos.clear();
						setReadUser(readUsers, unreadUsers);
					}else if(userType.equals("tele_users")){
						feedsTitle = String.format(context.getString(R.string.call_user),userIds.size());
					}
					titleView.setText(feedsTitle);
					
				}
				
				@Override
				public void get() {
					List<Long>realUsers=new ArrayList<Long>();
					if(userIds.size()>10){
						realUsers=userIds.subList(0, 10);
					}else{
						realUsers.addAll(userIds);
					}
					
					List<MemberInfo> memList = ColleagueModel.getInstance().loadMemberListByUsers(realUsers,true);
					memberInfos.clear();
					if(memList!=null&&memList.size()>0){
						memberInfos.addAll(memList);
					}else{
						setVisibility(GONE);
					}
				}
			};
			new MyTask().execute(item);
		}
}
