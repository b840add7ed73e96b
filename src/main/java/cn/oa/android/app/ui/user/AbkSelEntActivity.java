/*
 * Lists the enterprises passed in the "ent_list" extra and lets the user either mark a default
 * enterprise or log into one. onPreLoad reads the list and the preselected "entid", and seeds one
 * unchecked state per row. onSetListensers binds the rows: tapping a head icon marks that row
 * alone and saves it through accountModel, while tapping a name runs doSelEntTask. That login
 * stores the enterprise API and a token extended by six days. fetchUserInfo then loads the
 * employee data and clears the progress dialog that onStart showed.
 */
package cn.oa.android.app.ui.user;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.api.abk.ApiClient;
import cn.oa.android.api.model.AccountModel;
import cn.oa.android.api.types.abk.EntInfo;
import cn.oa.android.app.AppSettings;
import cn.oa.android.app.base.BaseActivity;
import cn.oa.android.app.util.abk.FetchEmployeeInfoTask;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyCommonAdapter;
import cn.oa.android.support.app.dao.AccountInfo;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.PhoneTools;
import cn.oa.android.support.app.util.UIHelper;
import cn.oa.android.support.app.view.CircularImageView;

import java.util.HashMap;

public class AbkSelEntActivity extends BaseActivity {

	/**
	 * Cast from the intent's serializable extra; onPreLoad finishes the screen when it is null.
	 */
	private Group<EntInfo> entList;
	/**
	 * Set only when a name is tapped, just before doSelEntTask reads it.
	 */
	private long puserId;
	/**
	 * Starts as the "entid" extra, or 0 when absent, and then follows the last head or name tap.
	 */
	private long entId;

	private View footView;
	/**
	 * Keyed by row position 0 to size-1; convert unboxes get(position), so every position needs an
	 * entry, which the loop in onPreLoad provides.
	 */
	private HashMap<Integer, Boolean> checkedStates;
	private CheckBox footCheckBox;
	private AccountModel accountModel;
	private ListView entListView;

	@Override
	public void onFindViews() {
		entListView = findViewById(cn.oa.android.app.im.R.id.list);

		// Inflated with a null parent and tagged "foot"; its check box shows the remember setting.
		footView = d.inflate(R.layout.auto_login_foot, null);
		footView.setTag("foot");
		footCheckBox = footView.findViewById(R.id.foot_cb);
	}

	@Override
	public void onPostLoad() {
		getTitleBar().setTitleText(R.string.login_choose_org);
	}

	@Override
	public void onPreLoad() {
		accountModel = AccountModel.getInstance();
		entList = (Group<EntInfo>) getIntent().getSerializableExtra("ent_list");
		entId = getIntent().getLongExtra("entid", 0);
		// Returning here skips creating checkedStates.
		if (entList == null) {
			UIHelper.showToast(this, getString(cn.oa.android.app.im.R.string.oa_invalid_params));
			finish();
			return;
		}

		checkedStates = new HashMap<Integer, Boolean>();
		for (int i = 0; i < entList.size(); i++) {
			checkedStates.put(i, false);
		}
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.activity_choose_enterprise);
	}

	@Override
	public void onSetListensers() {

		// Checked only when a stored account exists for the saved login name and its remember_enp
		// is 1.
		AccountInfo accountInfo = accountModel.getAccount(this, LoginConfig.getAccount(this));
		footCheckBox.setChecked(accountInfo != null && accountInfo.getRemember_enp() == 1);

		MyCommonAdapter<EntInfo> adapter =
		        new MyCommonAdapter<EntInfo>(this, R.layout.item_select_firm, R.drawable.oa_item_selector) {

			        @Override
			        protected void convert(BaseAdapterHelper helper, final EntInfo item, final int position) {
				        TextView tvName = (TextView) helper.getView(R.id.tvName);
				        tvName.setText(item.getEntName());
				        helper.setVisible(R.id.btnCount, false);
				        final ImageView ivHead = (CircularImageView) helper.getView(R.id.ivHead);
				        // The row matching entId is re-marked on every bind. entId is updated when
				        // a head icon or a name is tapped.
				        if (entId == item.getEntId()) {
					        checkedStates.put(position, true);
				        }
				        // Marked rows show ic_default_s, and all others show ic_default_n.
				        if (checkedStates.get(position)) {
					        ivHead.setImageResource(cn.oa.android.app.im.R.drawable.ic_default_s);
				        } else {
					        ivHead.setImageResource(cn.oa.android.app.im.R.drawable.ic_default_n);
				        }
				        ivHead.setOnClickListener(new View.OnClickListener() {

					        @Override
					        public void onClick(View v) {
						        // 修改当前list中的所有的为false,修改当前点击的那个为true
						        for (int i = 0; i < checkedStates.size(); i++) {
							        checkedStates.put(i, false);
						        }
						        // The loop above has just cleared every row, so this check always
						        // finds false and the tapped row ends up as the only one marked.
						        if (checkedStates.get(position)) {
							        checkedStates.put(position, false);
						        } else {
							        checkedStates.put(position, true);
						        }
						        // entId is updated too, so the next bind of this row keeps it
						        // marked; the choice is saved with true for the current account.
						        entId = item.getEntId();
						        accountModel
						                .setEnterprise(AbkSelEntActivity.this, LoginConfig.getAccount(AbkSelEntActivity.this),
						                        item.getEntId(), true);
						        // Rebinds the visible rows so the previous mark disappears.
						        notifyDataSetChanged();
					        }
				        });
				        // 进入
				        tvName.setOnClickListener(new View.OnClickListener() {

					        @Override
					        public void onClick(View v) {
						        // Both ids come from the tapped row; doSelEntTask reads these
						        // fields rather than taking arguments.
						        entId = item.getEntId();
						        puserId = item.getPuserId();
						        doSelEntTask();
					        }
				        });
			        }
		        };

		entListView.setAdapter(adapter);
		adapter.addAll(entList);
	}

	/****** 选中进入企业 *********/
	private void doSelEntTask() {
		// 选中进入
		ApiClient.getInstance().comLogin(AbkSelEntActivity.this, "", puserId, entId,
				AppContextBase.getInstance().getClientType(), PhoneTools.getVersionName(AbkSelEntActivity.this), "", new HttpCallBack() {

					@Override
					public void onStart() {
						// The dialog appears only once the request starts; it is cleared by
						// fetchUserInfo or by onFailure.
						showProgressDialog(getString(R.string.login_loadinglogin));
					}

					@Override
					public void onSuccess(Object result) {
						// A closing screen only clears the dialog.
						if (isFinishing()) {
							removeProgressDialog();
							return;
						}
						// The token fields are read from the "data" string of the reply.
						String data = JSONUtils.getString(result.toString(), "data", "");
						// 保存token
						Long expired = cn.oa.android.app.component.util.JSONUtils.getJsonLong(data, "expired");
						String tokenStr = JSONUtils.getString(data, "token", "");
						String refreshToken = JSONUtils.getString(data, "refreshToken", "");
						String enApi = JSONUtils.getString(data,"entapi","");
						if (StringUtil.isEmpty(enApi)) {
							enApi = AppSettings.getMetaDataValue(AbkSelEntActivity.this, "COM_LOGIN_URL", "");
						}

						final String token;
						// A non-empty refreshToken is saved in place of token.
						if (!StringUtil.isEmpty(refreshToken)) {
							token = refreshToken;
						} else {
							token = tokenStr;
						}
						// Adds the same six days as the login screen: 518,400,000 ms on top of
						// expired.
						final Long expireAt = expired + (2 * 24 * 60 * 60 * 1000 * 3); // 增加6天有效期
						// An empty entapi has already fallen back to the COM_LOGIN_URL meta-data
						// value before it is stored.
						LoginConfig.setEnterpriseAPI(AbkSelEntActivity.this, enApi);
						User.saveLoginToken(AbkSelEntActivity.this, token, expireAt);
						// 拉取聊天用户信息
						fetchUserInfo();
					}

					@Override
					public void onFailure(Throwable error) {
						removeProgressDialog();
						// Without a message nothing is shown, but the dialog is still removed.
						if (error != null && !StringUtil.isEmpty(error.getMessage())) {
							UIHelper.showToast(AbkSelEntActivity.this, error.getMessage());
						}
					}
				});
	}

    /**
     * 拉取员工信息
     */
	private void fetchUserInfo() {
		// Both callbacks only remove the dialog, so the screen stays open whether the fetch
		// succeeds or fails.
		new FetchEmployeeInfoTask(this, getIntent()).doTask(new HttpCallBack() {
            @Override
            public void onStart() {}

            @Override
            public void onSuccess(Object o) {
                removeProgressDialog();
            }

			@Override
			public void onFailure(Throwable error) {
                removeProgressDialog();
			}
		});
	}
}
