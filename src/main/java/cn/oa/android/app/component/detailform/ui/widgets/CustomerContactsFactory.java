/*
 * Shows a customer's contacts in a ListView. The field value is read as the customer id, an empty
 * adapter is set right away, and a contacts request is sent. On success, the callback builds a new
 * adapter from the fetched group and puts it on the list; on failure, it shows a short toast with
 * the error message. The callback uses the context, contacts, adapter and list fields, so
 * getViewsFromJson sets them before sending the request.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.types.CustomerContactInfo;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户联系人
 */
public class CustomerContactsFactory extends FormDetailWidgetFactoryBase {

	private Context context;
	long customerId;
	private Group<CustomerContactInfo> contacts;
	private MyListAdapter adapter;
	private ListView contactsList;

	HttpCallBack contactsCallback = new HttpCallBack() {

		@Override
		public void onStart() {
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(Object obj) {

			// Unchecked cast of the result to the contact group; a new adapter is built rather
			// than the old one being updated.
			contacts = (Group<CustomerContactInfo>) obj;
			initAdapter();
			contactsList.setAdapter(adapter);
		}

		@Override
		public void onFailure(Throwable t) {

			String msg = "加载客户联系人失败 : " + t.getMessage();
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	};

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void initAdapter() {
		// A null group is replaced by an empty one, so the list shows no rows until data arrives.
		adapter = new MyListAdapter(this.context,
				R.layout.customer_contact_item,
				contacts == null ? new Group<BaseInfo>() : (Group) contacts, 0) {

			@Override
			protected void convert(BaseAdapterHelper helper, BaseInfo item) {

				if (item == null) {
					return;
				}

				CustomerContactInfo mInfo = (CustomerContactInfo) item;

				helper.setText(R.id.tvContactName, mInfo.getName());
				helper.setText(
						R.id.tvContactPosition,
						"".equals(mInfo.getPosition().trim()) ? " (无职位信息)" : "("
								+ mInfo.getPosition() + ")");
				helper.setText(
						R.id.tvContactNumber,
						"".equals(mInfo.getPhone().trim()) ? " (无联系信息)"
								: mInfo.getPhone());
			}
		};
	}

	@Override
	public List<View> getViewsFromJson(String jsonKey, Context context,
			FieldInfo info, CommonListener listener) throws Exception {

		// A non-numeric value makes Long.valueOf throw NumberFormatException, which passes out of
		// this method.
		customerId = Long.valueOf(info.getValue());
		String log = "客户id : " + customerId;

		this.context = context;

		List<View> views = new ArrayList<View>();

		contactsList = new ListView(context);

		// The empty adapter is set first, so the list has an adapter before the request is sent.
		initAdapter();
		contactsList.setAdapter(adapter);

		ApiClient.getInstance()
				.getCustomerContacts(customerId, contactsCallback);

		views.add(contactsList);

		return views;
	}

}
