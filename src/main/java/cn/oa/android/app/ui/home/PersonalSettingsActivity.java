/*
 * Shows the signed-in member's profile (avatar, name, department and post, account, phone, email,
 * signature) and routes taps to the password, signature, certificate-password, face-registration
 * and photo-preview screens. The base-class hooks split the work: onPreLoad loads the MemberInfo,
 * onFindViews binds views and hides or shows rows by login type and build flavor, onPostLoad hides
 * rows by client version and module presence, and onSetListensers wires clicks and fills the views
 * through initLayoutData, so views must be bound before that hook runs. Avatar changes pass
 * through onActivityResult: a picked or taken photo goes to the crop screen, and the cropped path
 * is shown and stored in the shared logo map keyed by user id. Signature changes arrive later as a
 * SignEvent.
 */
package cn.oa.android.app.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.api.event.SignEvent;
import cn.oa.android.app.AppSettings;
import cn.oa.android.app.base.BaseActivity;
import cn.oa.android.app.component.types.event.ClearCacheEvent;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.app.util.Tools;
import cn.oa.android.app.util.UIHelper;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.ACache;
import cn.oa.android.support.app.util.AppUtil;
import cn.oa.android.support.app.util.AttachmentUtil;
import cn.oa.android.support.app.view.CircularImageView;
import cn.oa.android.support.app.view.listener.OnPhotoClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PersonalSettingsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Alias of this, handed to helpers and listeners that need an Activity.
	 */
	private Activity activity;

	private TextView nameView;
	private TextView departmentView;
	private TextView accountNumberView;
	private TextView phoneView;
	private TextView emailView;
	private TextView signatureView;
	private TextView cacheSizeView;
	private CircularImageView avatarView;
	private LinearLayout signLayout;
	private RelativeLayout passwordLayout;
	private RelativeLayout certPasswordLayout;
	private View certPasswordLine;
	private View photoLayout;
	private LinearLayout joinSigningLayout;

	/**
	 * Set once in onPreLoad; userNo is reused by onEventMainThread to reload the record.
	 */
	private long userNo;
	private MemberInfo memberInfo;
	// 用户头像
	private String imagePath;

	/**
	 * Each path is deleted in onDestroy when it is not the empty string; the empty string means
	 * there is nothing to delete.
	 */
	private String tempFilePath1 = "";
	private String tempFilePath2 = "";
	private String tempFilePath3 = "";

	private ACache aCache;

	// 裁剪图片请求码
	public final static int REQUEST_CODE_CROP = 2;

	// 是否发生改变
	private boolean resultChanged;

	@Override
	public void onPreLoad() {
		activity = PersonalSettingsActivity.this;
		userNo = AppContextBase.getInstance().getUserNo();
		memberInfo = ColleagueModel.getInstance().loadInfo(userNo);
		// Fallback keeps memberInfo non-null, so initLayoutData and onClick show empty fields
		// instead of failing on a missing record.
		if (memberInfo == null) {
			memberInfo = new MemberInfo();
		}
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.activity_personal_settings);
		getTitleBar().setTitleText(R.string.person_setting);
		setLeftView(LEFT_VIEW_BACK);
	}

	@Override
	public void onFindViews() {
		// 头像
		avatarView = findViewById(R.id.ivHead);
		// 姓名
		nameView = findViewById(R.id.tvName);
		// 部门
		departmentView = findViewById(cn.oa.android.app.im.R.id.tvDepartment);
		// 签名
		signLayout = findViewById(R.id.laySign);
		// 密码修改
		passwordLayout = findViewById(R.id.layPassword);
		// 账号
		accountNumberView = findViewById(R.id.tvAccountNum);
		// 手机号
		phoneView = findViewById(R.id.tvPhoneNum);
		// 邮箱
		emailView = findViewById(R.id.tvEmailAddress);
		// 用户头像修改
		photoLayout = findViewById(R.id.layUserHead);
		// 单点登录 不可修改 屏蔽修改统一认证密码
		String login = (String) SharedPreferencesUtils.getParam(this, "login_type", "");
		// With the oauth_login login type the password row is removed, so its click listener has
		// no visible target.
		if ("oauth_login".equals(login)) {
			passwordLayout.setVisibility(View.GONE);
		}

		// 签名
		signatureView = findViewById(cn.oa.android.app.im.R.id.tvSign);

		// 证书密码
		certPasswordLayout = findViewById(R.id.layCertPassword);
		certPasswordLine = findViewById(R.id.line_CertPassword);
		// The certificate password row and its divider are made visible only when the flavor value
		// for CERTIFICATE_KEY is "certificate"; otherwise they keep the visibility the layout
		// gives them.
		if (AppUtil.getProductFlavors("CERTIFICATE_KEY").equals("certificate")) {
			certPasswordLayout.setVisibility(View.VISIBLE);
			certPasswordLine.setVisibility(View.VISIBLE);
		}
		
		joinSigningLayout = findViewById(R.id.laySignFace);
		// 缓存大小
		cacheSizeView = findViewById(R.id.tvCacheSize);
	}

	@Override
	public void onPostLoad() {
		Tools.setTitleBg(activity, getTitleBar());

		// A client version string beginning with "500" hides the account number row.
		if (AppSettings.ClientVer.currentClientVer(getApplicationContext()).startsWith("500")) {
			findViewById(R.id.layAccountNumber).setVisibility(View.GONE);
		}
		
		// Probes for the joint sign-in module by class name; if the class cannot be loaded, the
		// face-registration entry is hidden so it is not offered.
		try {
		    Class.forName("cn.oa.android.app.jointsignin.ui.HomeActivity");
		} catch (ClassNotFoundException e) {
			// 未集成联合签到模块时隐藏入口
			joinSigningLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSetListensers() {
		avatarView.setOnClickListener(this);
		signLayout.setOnClickListener(this);
		passwordLayout.setOnClickListener(this);
		// 初始化界面数据
		initLayoutData();
		//头像
		photoLayout.setOnClickListener(new OnPhotoClickListener(activity, OnPhotoClickListener.ChooseItems.CameraGallery, null, 1, ""));
		certPasswordLayout.setOnClickListener(this);
		joinSigningLayout.setOnClickListener(this);
		// 清除缓存
		findViewById(R.id.layClearCache).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing is left to whatever subscribes to ClearCacheEvent; the toast is shown
				// right after posting, and cacheSizeView is not updated here.
				getAppContext().getEventBus().post(new ClearCacheEvent());
				cn.oa.android.support.app.util.UIHelper.showToast(activity, getString(R.string.clear_cache_finish));
			}
		});
	}

	/**
	 * 初始化界面数据
	 */
	private void initLayoutData() {
		AppLogger.i("SettingsActivity initLayoutData", "初始化页面信息initLayoutData方法");
		// When not online the login screen is pushed, but filling the views below still continues.
		if(!LoginConfig.isOnline(activity)){
			UIHelper.goLogin(activity);
		}
		if (memberInfo != null) {
			// 签名
			signatureView.setText(memberInfo.getSignature());
			// The logo map entry for this user takes priority over memberInfo.getLogo(), so a
			// freshly cropped local path replaces the server logo.
			HashMap<Long, String> logoList = (HashMap<Long, String>) AppContextBase.getInstance().getLogoList();
			// 大头像的存放地址不为空
			String hurl = logoList.get(memberInfo.getUserid());
			if (!StringUtil.isEmpty(hurl)) {
				// Any value containing "http" is loaded through FinalBitmap; anything else is
				// treated as a local file path, and FinalBitmap is the fallback when decoding
				// returns null.
				if (hurl.contains("http")) {
					// 如果是个http://路径
					getAppContext().getFinalBitmap().display(avatarView, hurl);
				} else {
					Bitmap bitmap = Tools.getLoacalBitmap(hurl);
					if (bitmap != null) {
						// 直接从缓存文件中获取
						avatarView.setImageBitmap(bitmap);
					} else {
						// 本地文件读取失败时交给FinalBitmap加载
						getAppContext().getFinalBitmap().display(avatarView, hurl);
					}
				}
			} else if (!StringUtil.isEmpty(memberInfo.getLogo())) {
				hurl = memberInfo.getLogo();
				getAppContext().getFinalBitmap().display(avatarView, hurl);
			}
			// 姓名
			nameView.setText(memberInfo.getProfname());
			String department = "";
			// 部门及其岗位判断
			if (!StringUtil.isEmpty(memberInfo.getPosnname()) && !StringUtil.isEmpty(memberInfo.getDeptname())) {
				department = memberInfo.getDeptname() + "," + memberInfo.getPosnname();
			} else {
				department = (memberInfo.getDeptname() == null ? "" : memberInfo.getDeptname())
						+ (memberInfo.getPosnname() == null ? "" : memberInfo.getPosnname());
			}

			// 部门
			departmentView.setText(department);
			// OA账号
			accountNumberView.setText(memberInfo.getOano());
			// 手机号
			phoneView.setText(memberInfo.getPhone());
			// 邮箱
			emailView.setText(memberInfo.getEmail());

			aCache = getAppContext().getACache();
			// cacheSizeView keeps its layout text when the cache lookup returns null.
			if (aCache.file("") != null) {
				cacheSizeView.setText(aCache.file("").length() + "M");
			} 
		}

	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that carry an Intent are dispatched by request code; a RESULT_OK result for 2001
		// without an Intent falls through to the else-if branch.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			// The cropped image comes back as the "path" extra. Putting it into the shared logo
			// map makes both initLayoutData and the header preview use it.
			case REQUEST_CODE_CROP:
				// 裁剪结果
				String path = data.getStringExtra("path");
				avatarView.setImageBitmap(Tools.getLoacalBitmap(path));
				HashMap<Long, String> logoList = (HashMap<Long, String>) AppContextBase.getInstance().getLogoList();
				logoList.put(memberInfo.getUserid(), path);
				AppLogger.d("PersonalSettings" + "->imgPath:" + path);
				break;
			// Only the first selected file is sent to crop; a null or empty selection does
			// nothing.
			case 2000:
				List<AttachmentInfo> selectResult = AttachmentUtil.selectPhoto(activity, data.getStringArrayListExtra("default_list"));
				if (selectResult != null && selectResult.size() > 0) {
					imagePath = selectResult.get(0).getFilepath();
					AppLogger.d("PersonalSettings" + "->imgPath:" + imagePath);
					// 开始裁剪
					UIHelper.pushClipActivity(activity, imagePath, REQUEST_CODE_CROP);
				}
				break;
			case 2001:
				// Column 1 of the first row returned for the photo Uri is taken as the image file
				// path.
				Cursor cursor = managedQuery(LoginConfig.getPhotoUri(this), null, null, null, null);
				cursor.moveToFirst();
				String imgPath = cursor.getString(1);
				Logger.getLogger().d("PersonalSettings" + "->imgPath" + imgPath);
				// managedQuery ties the cursor to the activity; it is closed explicitly here only
				// below ICE_CREAM_SANDWICH.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					cursor.close();
				}
				// 开始裁剪
				UIHelper.pushClipActivity(activity, imgPath, REQUEST_CODE_CROP);
				break;
			}
		} else if (resultCode == RESULT_OK && requestCode == 2001) {
			List<AttachmentInfo> result = AttachmentUtil.takePhotoResult(activity);
			imagePath = result.get(0).getFilepath();
			UIHelper.pushClipActivity(activity, imagePath, REQUEST_CODE_CROP);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 修改密码
		case R.id.layPassword:
			UIHelper.pushPasswordActivity(activity);
			break;
		// 签名
		case R.id.laySign:
			UIHelper.pushSignatureActivity(activity);
			break;
		// The preview source is the logo map entry if it is non-empty, otherwise
		// memberInfo.getLogo(); when both are empty the tap does nothing.
		case R.id.ivHead:
			ArrayList<String> list = new ArrayList<String>();
			HashMap<Long, String> logoList = (HashMap<Long, String>) AppContextBase.getInstance().getLogoList();
			if (memberInfo == null) {
				return;
			}
			String hurl = memberInfo.getLogo();
			AppLogger.d("PersonalSettings" + "->user avatar:" + hurl);
			if (!StringUtil.isEmpty(logoList.get(memberInfo.getUserid()))) {
				hurl = logoList.get(memberInfo.getUserid());
			}
			AppLogger.d("PersonalSettings" + "->user avatar:" + hurl);
			if (StringUtil.isEmpty(hurl)) {
				return;
			}
			if (hurl.startsWith("http://") && hurl.contains("big=")) {
				String[] split = hurl.split("big=");
				String bigpath = "";
				if (split != null && split.length > 1) {
					bigpath = split[1];
					AppLogger.d("PersonalSettings" + "->user avatar:big#" + bigpath);
				}
				hurl = hurl.substring(0, hurl.lastIndexOf("/"));
				AppLogger.d("PersonalSettings" + "->user avatar:small#" + hurl);
				hurl = hurl + "/" + bigpath;
			}
			list.add(hurl);
			Logger.getLogger().d("PersonalSettings" + "->user avatar:path#" + hurl);
			cn.oa.android.support.app.util.UIHelper.pushPhotoPreviewActivity(activity, list, false, list, 0, "", false, false, 0);
			break;

		case R.id.layCertPassword:
			UIHelper.pushCertificatePasswordActivity(activity);
			break;
		case R.id.laySignFace:
		    cn.oa.android.app.component.UIHelper.pushJointSigningFaceRegisterActivity(this, "", "", false);
			break;
		default:
			break;
		}
	}

	/**
	 * 删除临时数据
	 * 
	 * @param filePath
	 */
	private void DeleteTemp(String filePath) {
		// A missing file is skipped, and the boolean result of delete() is not checked.
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!tempFilePath1.equals("")) {
			DeleteTemp(tempFilePath1);
		}
		if (!tempFilePath2.equals("")) {
			DeleteTemp(tempFilePath2);
		}
		if (!tempFilePath3.equals("")) {
			DeleteTemp(tempFilePath3);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Result code 99 is set only when resultChanged is true; finish() is followed by the
			// left-slide exit animation, and super.onKeyDown still runs afterwards.
			if (resultChanged) {
				setResult(99);
			}
			activity.finish();
			overridePendingTransition(R.anim.view_in_l, R.anim.view_out_l);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Only the signature line is refreshed, and only for a SignEvent whose what is 5011; the
	 * record is reloaded by userNo, and a null reload leaves the text unchanged.
	 */
	public void onEventMainThread(SignEvent event) {
		if (event.what == 5011) {
			MemberInfo loadInfo = ColleagueModel.getInstance().loadInfo(userNo);
			if (loadInfo != null) {
				signatureView.setText(loadInfo.getSignature());
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Statistics hooks run only above API level 7 (ECLAIR_MR1).
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			ActivityStatistics.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			ActivityStatistics.onPause(this);
		}
	}

}
