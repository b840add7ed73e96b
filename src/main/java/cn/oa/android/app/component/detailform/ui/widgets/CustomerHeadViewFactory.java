/*
 * Builds the customer detail header. The field value is a JSON array of detail items; it is parsed
 * into a group, reduced to a CustomerHeadInfo, and shown in an inflated layout. The layout has a
 * name, a stage label, and round buttons for phone, map, web and the person in charge. A
 * background task loads the person in charge; its update step stores the member in charger and
 * shows their logo. A single click listener class serves all the buttons by view id.
 * getViewsFromJson fills the view fields and headInfo, which setUpHeadView and the click handlers
 * rely on.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.types.AddressInfo;
import cn.oa.android.app.component.types.CustomerHeadInfo;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.lib.api.parsers.json.GroupParser;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.api.parsers.json.DetailItemParser;
import cn.oa.android.support.app.dao.DetailItemInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dialog.OaAlertDialog;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.util.Log;
import cn.oa.android.support.app.util.UIHelper;
import cn.oa.android.support.app.view.CircularImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 客户 详情页头部视图
 */
public class CustomerHeadViewFactory extends FormDetailWidgetFactoryBase {

	/**
	 * Request code used when the stage label opens the customer stage screen.
	 */
	public static final int stageRequestCode = 888;
	private static final int pendingRequestCode = 880;
	public static final String customerInfosKey = "customerInfos";
	private Context context;
	private CustomerHeadInfo headInfo;
	/**
	 * Stays null until the background task's update step assigns it; the charger button shows a
	 * toast while it is null.
	 */
	private MemberInfo charger;
	TextView nameView;
	Group<DetailItemInfo> detailItems;
	private CircularImageView phoneButton, locateButton, webButton,
			chargerButton;
	TextView stageView;
	private LinearLayout stageLayout;

	// 根据 地址信息 打开地图
	private void goMap(String jsonStr) {
		// Any exception while parsing the address or starting the map screen is caught here and
		// reported with a toast instead.
		try {
			AddressInfo info = JSONUtils.fromJson(jsonStr, AddressInfo.class);

			UIHelper.goMapLocationActivity((Activity) context,
					Double.valueOf(info.getLat()).doubleValue(), Double.valueOf(info.getLng()).doubleValue(),
					info.getAddress(), 0, Boolean.valueOf(false), Boolean.valueOf(false), 0);
		} catch (Exception e) {
			e.printStackTrace();
			showToast("该客户无位置信息");
		}
	}

	/**
	 * 用于初始化客户头部信息model
	 * 
	 * @param group
	 */
	private CustomerHeadInfo initHeadInfo(Group<DetailItemInfo> group) {
		CustomerHeadInfo result = new CustomerHeadInfo();
		// Items are matched by name and unmatched names are ignored; when a name repeats, the last
		// item wins, because each match overwrites the field.
		for (DetailItemInfo item : group) {
			if ("shortname".equals(item.getItemname())) {
				result.setCustomerName(item.getCmptval());
			}

			if ("stage".equals(item.getItemname())) {
				result.setCustomerStage(item.getCmptval());
			}

			if ("tel".equals(item.getItemname())) {
				result.setCustomerNumber(item.getCmptval());
			}
			if ("address".equals(item.getItemname())) {
				result.setCustomerLocation(item.getCmptval());
			}
			if ("url".equals(item.getItemname())) {
				result.setCustomerUrl(item.getCmptval());
			}

			if ("manager".equals(item.getItemname())) {
				result.setCustomerCharger_str(item.getCmptval());
			}
		}

		return result;
	}

	class CommentOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.ivPhone) {

				if (headInfo != null && !TextUtils.isEmpty(headInfo.getCustomerNumber())) {
					showCallDialog(headInfo.getCustomerNumber());
				} else {
					showToast("号码为空，请完善客户信息.");
				}

			} else if (v.getId() == R.id.ivLocate) {

				goMap(headInfo.getCustomerLocation());

			} else if (v.getId() == R.id.ivWeb) {

				showToast("无网址信息");

			} else if (v.getId() == R.id.ivCharger) {

				// A user id of 0 is treated the same as having no person in charge.
				if (charger == null || charger.getUserid() == 0) {
					showToast("该客户暂无联系人");
				} else {
					// 点击负责人查看负责人
					cn.oa.android.app.component.UIHelper.pushHomePageActivity((Activity) context, charger);
				}

			} else if (v.getId() == R.id.tvCustomerStage) {

				// The stored stage value goes through getNameFormJsonArray before it is passed on,
				// together with stageRequestCode.
				cn.oa.android.app.component.UIHelper.goCustomerStageActivity((Activity) context,
						StringUtils.getNameFormJsonArray(headInfo
								.getCustomerStage()), stageRequestCode);
			}

		}
	}

	/**
	 * Each view gets its own listener instance; what happens depends only on the clicked view's
	 * id.
	 */
	private void setListener() {
		stageView.setOnClickListener(new CommentOnClickListener());
		phoneButton.setOnClickListener(new CommentOnClickListener());
		locateButton.setOnClickListener(new CommentOnClickListener());
		webButton.setOnClickListener(new CommentOnClickListener());
		chargerButton.setOnClickListener(new CommentOnClickListener());
	}

	/**
	 * 客户头部内容
	 */
	private void setUpHeadView(CustomerHeadInfo info) {

		nameView.setText(StringUtils.getNameFormJsonArray(info.getCustomerName()));
		String stageName = StringUtils
				.getNameFormJsonArray(info.getCustomerStage());
		stageView.setText(stageName);

		// An empty or whitespace-only stage hides the whole stage row, not just its text.
		if ("".equals(stageName.trim())) {
			stageLayout.setVisibility(View.GONE);
		}

		try {

			// If parserUsers throws JSONException, the catch below skips the task, so the header
			// shows without a person in charge.
			final List chargers = cn.oa.android.app.component.util.JSONUtils.parserUsers(info.getCustomerCharger_str());

			MyTaskItem taskItem = new MyTaskItem();
			taskItem.setListener(new MyTaskListener() {
				// Starts as an empty MemberInfo; if get returns early, update stores this empty
				// member, so charger becomes non-null.
				MemberInfo loadedCharger = new MemberInfo();

				@Override
				public void get() {

					// get does the loading and update applies the result; loadedCharger carries
					// the value from one to the other.
					super.get();
					if (chargers == null || chargers.size() <= 0) {
						return;
					}

					// Only the first id in the list is loaded, and it is cast to Long.
					loadedCharger = ColleagueModel.getInstance().loadInfo(
							(Long) chargers.get(0));
					Log.i("chx", "get()" + chargers.get(0));
				}

				@Override
				public void update() {

					super.update();

					if (null == loadedCharger) {
						Log.i("chx", "客户负责人为null");
						return;
					}

					charger = loadedCharger;

					// The logo is shown only when its URL is non-empty; otherwise the button keeps
					// the image set in the layout.
					if (!TextUtils.isEmpty(loadedCharger.getLogo())) {
						AppContextBase.getInstance()
								.getFinalBitmap()
								.display(chargerButton, loadedCharger.getLogo());
					}
				}
			});

			new MyTask().execute(taskItem);
		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	/**
	 * 弹出呼叫号码
	 * 
	 * @param phoneNumber
	 */
	private void showCallDialog(final String phoneNumber) {

		if (TextUtils.isEmpty(phoneNumber)) {
			showToast("该客户无联系电话");
			return;
		}

		new OaAlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_info).setTitle("重要提示")
				.setMessage("本操作将拨打电话\n" + phoneNumber)
				.setPositiveButton("拨打", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// ACTION_CALL dials straight away without opening the dialer, so this
						// dialog is the only confirmation, and the app needs the CALL_PHONE
						// permission.
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + phoneNumber));
						// 开启系统拨号器
						context.startActivity(intent);

					}
				}).setNegativeButton("取消", null).show();
	}

	private void showToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public List<View> getViewsFromJson(String jsonKey, Context context,
			FieldInfo info, CommonListener listener) throws Exception {

		this.context = context;

		// The JSONArray constructor throws JSONException if the value is not an array, and that
		// exception passes out of this method.
		JSONArray headDetail = new JSONArray(info.getValue());
		detailItems = new GroupParser(new DetailItemParser()).parse(headDetail);

		List<View> views = new ArrayList<View>();

		LayoutInflater mInflater = LayoutInflater.from(context);
		View baseView = mInflater.inflate(R.layout.customer_detail_head_content,
				null);

		nameView = ((TextView) baseView.findViewById(R.id.tvCustomerName));
		stageView = ((TextView) baseView.findViewById(R.id.tvCustomerStage));

		phoneButton = ((CircularImageView) baseView.findViewById(R.id.ivPhone));
		locateButton = ((CircularImageView) baseView.findViewById(R.id.ivLocate));
		webButton = ((CircularImageView) baseView.findViewById(R.id.ivWeb));
		chargerButton = ((CircularImageView) baseView.findViewById(R.id.ivCharger));

		stageLayout = ((LinearLayout) baseView.findViewById(R.id.layStage));

		// The stage label is kept to one line about five ems wide and ends with an ellipsis.
		stageView.setSingleLine();
		stageView.setMaxEms(5);
		stageView.setEllipsize(TextUtils.TruncateAt.END);

		// headInfo must be built before setListener runs, because the click handlers read it.
		headInfo = initHeadInfo(detailItems);
		setUpHeadView(headInfo);
		setListener();

		views.add(baseView);
		return views;
	}

}
