/*
 * Shows the user's check-in records as a paged list. Each fetch asks ApiClient for one page,
 * stores the returned attachments and locations locally through their models, then hands the
 * locations to the base list's dataCallBack. The first fetch runs from onPostLoad, and later ones
 * run from the adapter's refresh; both go through sendRequestData. Tapping a row passes the record
 * to the hosting CheckInRecordActivity, so the fragment works only inside that activity.
 */
package cn.oa.android.app.component.checkin.ui;

import android.content.Context;
import android.view.View;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.mode.LocationInfoModel;
import cn.oa.android.api.parsers.json.LocationAttachmentInfo;
import cn.oa.android.app.component.R;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.ListFragmentBaseEx;
import cn.oa.android.support.app.dao.LocationInfo;
import cn.oa.android.support.app.model.AttachmentModel;

/**
 * @ClassName: CheckInRecordFragment 
 * @Description: 考勤记录列表页
 */
public class CheckInRecordFragment extends ListFragmentBaseEx {

	/**
	 * Reused across fetches: each successful response clears and refills it, so the same Group
	 * instance is saved and passed to dataCallBack every time.
	 */
	Group<LocationInfo> locationInfos = new Group<LocationInfo>();
	
	@Override
	protected String getCacheKeyPrefix() {
		return CheckInRecordFragment.class.getName();
	}

	@Override
	protected MyListAdapter getListAdapter() {
		// Starts with an empty Group; rows arrive later through sendRequestData and dataCallBack.
		return new ListAdapter(getActivity(),R.layout.checkin_record_listitem,new Group<BaseInfo>(), 0);
	}
	
	class ListAdapter extends MyListAdapter{

		public ListAdapter(Context _context, int _resource, Group<BaseInfo> objects, int _dummyCheckboxResourceId) {
			super(_context, _resource, objects, _dummyCheckboxResourceId);
		}

		@Override
		protected void convert(BaseAdapterHelper helper, BaseInfo item) {
			// Rows are assumed to be LocationInfo; any other BaseInfo in the adapter would throw
			// ClassCastException here.
			LocationInfo model = (LocationInfo)item;
			
			helper.setText(R.id.tvAddr, ((LocationInfo)item).getAddr());
			// crtime is formatted with DateUtil.dateTimeFormat before display.
			helper.setText(R.id.tvTime, DateUtil.getStringByFormat(model.getCrtime(), DateUtil.dateTimeFormat));
		}
		
		@Override
		protected void refresh() {
			// A refresh from the base adapter re-runs the same request with the current pageSize
			// and pageIndex.
			sendRequestData();
		}
	}
	
	/**
	 * Casts the host activity twice; the detail screen also gets the activity's isCanUseRecord
	 * flag.
	 */
	@Override
	public void onItemClick(View parent, int position, BaseInfo info) {
		((CheckInRecordActivity)getActivity()).gotoRecordDetail((LocationInfo)info,((CheckInRecordActivity)getActivity()).isCanUseRecord());

	}
	
	@Override
	public void onPostLoad() {
		super.onPostLoad();
		sendRequestData();
	}
	
	@Override
	protected void sendRequestData() {
	
		// pageSize and pageIndex come from ListFragmentBaseEx. The load dialog is shown on start
		// and dismissed on both success and failure.
		ApiClient.getInstance().getCheckInRecordData(pageSize, pageIndex, new HttpCallBack() {

			@Override
			public void onFailure(Throwable t) {
				// Failure only hides the dialog; dataCallBack is not told, so the list keeps what
				// it already shows.
				dismissLoadDialog();
			}

			@Override
			public void onStart() {
				showLoadDialog(0);
			}

			@Override
			public void onSuccess(Object object) {
				dismissLoadDialog();
				LocationAttachmentInfo info = (LocationAttachmentInfo)object;
				logger.d("",info.getAttachmentInfos().toString());
				// Both lists from the response are written to local storage before the list is
				// updated.
				AttachmentModel.getInstance().insertOrReplaceTx(info.getAttachmentInfos());//缓存到本地
				locationInfos.clear();
				locationInfos.addAll(info.getLocationInfos());
				LocationInfoModel.getInstance().insertOrReplaceInTx(locationInfos);
				dataCallBack.onSuccess(locationInfos);
			}
		});
		
	}
	

}
