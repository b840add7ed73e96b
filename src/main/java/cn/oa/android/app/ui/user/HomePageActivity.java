/*
 * Shows a colleague's profile and the actions for contacting them. onPreLoad gets the MemberInfo
 * from the "memberinfo" extra, or loads it by the "id" extra. onPostLoad fills the name, phone,
 * email, signature and images from that MemberInfo at once. It also requests the user detail,
 * which later adds position rows and the cornet numbers. onFindViews hides the chat, conference,
 * email and position sections based on the IM install flag, the teleconference module and the
 * client version. onClick sends taps by view id: the phone action builds a number picker and then
 * a confirmation dialog, and confirming it runs callListener, which dials selectedPhone.
 */
package cn.oa.android.app.ui.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.AppData;
import cn.oa.android.app.AppSettings;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.types.PeopleStateInfo;
import cn.oa.android.app.component.types.UserInfo;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.app.component.view.NestListView;
import cn.oa.android.app.ui.user.adapter.CornetAdapter;
import cn.oa.android.app.util.Tools;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dao.ModuleInfo;
import cn.oa.android.support.app.dialog.OaAlertDialog;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.model.ModuleModel;
import cn.oa.android.support.app.user.AppModule;

import java.util.ArrayList;

public class HomePageActivity extends ActivityBase {
    /**
     * The activity itself; it is used as the themed base for the phone picker and as the context
     * of the cornet adapter.
     */
    private Context context = HomePageActivity.this;

    private ImageView headImage;
    private TextView nameText;
    private TextView signText;
    private TextView phoneText;
    private TextView emailText;
    private TextView conferenceText;
    private TextView chatText;
    private View bottomView;
    private ImageView backgroundImage;
    private NestListView cornetListView;

    private LinearLayout bottomActionLayout;
    private LinearLayout positionLayout;

    /**
     * Id of the colleague shown; it comes from memberInfo or the "id" extra and is passed to
     * getUserDetail.
     */
    private long userId;
    /**
     * Created empty in onPostLoad just before the detail request, so it holds no numbers until a
     * successful response arrives.
     */
    private ArrayList<String> cornetList;

    private MemberInfo memberInfo;
    private LinearLayout emailActionLayout;
    /**
     * Rebuilt on each phone tap; the picker's index is looked up in it to set selectedPhone, which
     * callListener later dials.
     */
    private ArrayList<String> phoneList;
    private String selectedPhone;

    public void onClick(View v) {
        switch (v.getId()) {
            // Chat
            case R.id.tvHomeChat:
                UIHelper.pushChatActivity(this, memberInfo.getUserid(), false);
                break;
            // Conference
            case R.id.tvHomeConference:
                // The conference starts with a single participant, the colleague, given by profile
                // name, user id as text and main phone.
                ArrayList<PeopleStateInfo> people = new ArrayList<PeopleStateInfo>();
                PeopleStateInfo personInfo = new PeopleStateInfo();
                personInfo.setUserName(memberInfo.getProfname());
                personInfo.setUserid(memberInfo.getUserid() + "");
                personInfo.setParticipant(memberInfo.getPhone());
                people.add(personInfo);
                UIHelper.pushTeleconFerenceActivity(HomePageActivity.this, people, "", "");
                break;
            // Sms
            case R.id.tvHomeActionSms:
                if (memberInfo == null) {
                    return;
                }
                // The smsto URI opens a messaging app with the main phone already set as
                // recipient.
                Uri smsToUri = Uri.parse("smsto:" + memberInfo.getPhone());
                cn.oa.android.support.app.util.UIHelper.startActivity(HomePageActivity.this, new Intent(Intent.ACTION_SENDTO, smsToUri));
                break;
            // Phone
            case R.id.tvHomeActionPhone:
                if (memberInfo == null) {
                    return;
                }
                // With no main phone and no cornet numbers there is nothing to call, so only a
                // toast appears.
                if (StringUtil.isEmpty(memberInfo.getPhone()) && cornetList.size() == 0) {
                    showToast(R.string.phone_action);
                    return;
                }
                // The main number comes first, then the cornets: main "A" with cornets "B" and "C"
                // gives [A, B, C], and picking index 2 selects C.
                phoneList = new ArrayList<String>();
                if (!TextUtils.isEmpty(memberInfo.getPhone())) {
                    phoneList.add(memberInfo.getPhone());
                }
                for (String string : cornetList) {
                    phoneList.add(string);
                }
                OaAlertDialog.Builder builder = new OaAlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog));
                builder.setTitle(R.string.select_phone_num);
                builder.setItems(phoneList.toArray(new String[phoneList.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedPhone = phoneList.get(which);
                        // The chosen number is put into the calling tip; confirming the notice
                        // dialog runs callListener.
                        String content = String.format(getString(cn.oa.android.app.im.R.string.oa_colleague_calling_tips), selectedPhone);
                        Tools.showDialog(HomePageActivity.this, getString(R.string.important_notice), content, callListener);
                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();

                break;
            // Email
            case R.id.tvHomeActionEmail:
                String userid = memberInfo.getUserid() + "";
                // Opens the internal-mail compose screen with this colleague's id as the
                // recipient.
                UIHelper.goPmsCreateActivity(HomePageActivity.this, userid, "", "", AppModule.ModuleCode.INTERNALMAIL.value(), 0, 0, false, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFindViews() {
        headImage = findViewById(R.id.ivHomeHead);
        nameText = findViewById(R.id.tvHomeName);
        signText = findViewById(R.id.tvHomeSign);
        phoneText = findViewById(R.id.tvHomePhone);
        emailText = findViewById(R.id.tvHomeEmail);
        conferenceText = findViewById(R.id.tvHomeConference);
        chatText = findViewById(R.id.tvHomeChat);
        bottomView = findViewById(R.id.viewBottom);
        backgroundImage = findViewById(R.id.ivBackground);
        cornetListView = findViewById(R.id.lvCornet);
        bottomActionLayout = findViewById(R.id.layBottomAction);
        positionLayout = findViewById(R.id.layPosition);
        // The IM install flag defaults to false when unset; without it, chat and the divider are
        // hidden.
        boolean imInst = (Boolean) SharedPreferencesUtils.getParam(HomePageActivity.this, AppData.IMINST, false);
        if (!imInst) {
            chatText.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
        }
        // A null result means the teleconference module is not loaded for the current enterprise,
        // so conference and the divider are hidden.
        ModuleInfo moduleInfo = ModuleModel.getInstance().loadModuleInfo(AppContextBase.getInstance().getEnterpriseNo(), AppModule.ModuleCode.TELCONFERENCE.value());
        if (moduleInfo == null) {
            conferenceText.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
        }
        // The whole action bar is hidden only when both chat and conference are unavailable.
        if (!imInst && moduleInfo == null) {
            bottomActionLayout.setVisibility(View.GONE);
        }
        emailActionLayout = findViewById(R.id.layHomeActionEmail);
        String clientVer = AppSettings.ClientVer.currentClientVer(HomePageActivity.this.getAppContext());
        // For client versions starting with "500", the email action and positions are hidden. The
        // bar ends up visible with chat shown, whatever the checks above decided.
        if (clientVer.startsWith("500")) {
            emailActionLayout.setVisibility(View.GONE);
            bottomActionLayout.setVisibility(View.GONE);
            positionLayout.setVisibility(View.GONE);
            
            chatText.setVisibility(View.VISIBLE);
            bottomActionLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPostLoad() {
        // A fresh list is made on each load, before the request, so numbers from an earlier
        // response are not kept.
        cornetList = new ArrayList<String>();
        AfinalClient.getInstance().getUserDetail(userId, new HttpCallBack() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object object) {
                UserInfo userInfo = (UserInfo) object;
                if (userInfo.getResultInfo().isSuccess()) {
                    // Positions arrive in the role string, joined by "☉"; "A☉B" gives a
                    // main-position row for A and a part-time row for B.
                    String addresses = userInfo.getRole();
                    String[] position = addresses.split("☉");
                    // Old rows are cleared first, so each response rebuilds the list rather than
                    // adding to it.
                    positionLayout.removeAllViews();
                    if (position != null && position.length > 0) {
                        for (int i = 0; i < position.length; i++) {
                            View view = LayoutInflater.from(HomePageActivity.this).inflate(R.layout.lay_position_item, null);
                            TextView labelText = view.findViewById(cn.oa.android.app.im.R.id.tvLabel);
                            TextView positionText = view.findViewById(cn.oa.android.app.im.R.id.tvPosition);
                            labelText.setText(i == 0 ? R.string.personal_detail_position_main : R.string.personal_detail_position_parttime);
                            positionText.setText(position[i]);
                            positionLayout.addView(view);
                        }
                    }

                    // Cornet numbers are comma-separated, e.g. "1,2" gives two entries; the list
                    // view gets an adapter only when the field is non-empty.
                    String phone = userInfo.getCornet();
                    if (!StringUtil.isEmpty(phone)) {
                        if (phone.contains(",")) {
                            String[] phoneArray = phone.split(",");
                            if (phoneArray != null && phoneArray.length > 0) {
                                for (String string : phoneArray) {
                                    cornetList.add(string);
                                }
                            }
                        } else {
                            cornetList.add(phone);
                        }

                        CornetAdapter cornetAdapter = new CornetAdapter(context, cornetList);
                        cornetListView.setAdapter(cornetAdapter);
                    }
                } else {
                    showToast(userInfo.getResultInfo().getMessage());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // On failure the stack trace is printed, and the positions and cornet list stay as
                // they were.
                t.printStackTrace();
            }
        });

        // These fields are filled from the local memberInfo without waiting for the request; empty
        // values leave the layout's own text.
        if (!StringUtil.isEmpty(memberInfo.getProfname())) {
            nameText.setText(memberInfo.getProfname());
        }
        if (!StringUtil.isEmpty(memberInfo.getPhone())) {
            phoneText.setText(memberInfo.getPhone());
        }
        if (!StringUtil.isEmpty(memberInfo.getEmail())) {
            emailText.setText(memberInfo.getEmail());
        }
        if (!StringUtil.isEmpty(memberInfo.getSignature())) {
            signText.setText(memberInfo.getSignature());
        }
        // The same default thumbnail is passed to both display calls, and both the head image and
        // the background load the logo URL.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.thumb_1_0);

        getAppContext().getFinalBitmap().display(headImage, memberInfo.getLogo(), null, bmp);
        getAppContext().getFinalBitmap().display(backgroundImage, memberInfo.getLogo(), null, bmp);
    }

    @Override
    public void onPreLoad() {
        Bundle bundle = getIntent().getExtras();
        memberInfo = (MemberInfo) bundle.getSerializable("memberinfo");

        // With no serialized member, the "id" extra, defaulting to 0, is used to load the
        // colleague locally.
        if (memberInfo == null) {
            userId = bundle.getLong("id", 0L);
            memberInfo = ColleagueModel.getInstance().loadInfo(userId);
        } else {
            userId = memberInfo.getUserid();
        }
        getTitleBar().setTitleText(cn.oa.android.app.im.R.string.oa_colleague_profile);
    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.activity_homepage_new);
    }

    @Override
    public void onSetListensers() {
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> bigUrl = new ArrayList<String>();
                // The large-image URL is the logo's text up to its last "/", joined to whatever
                // follows "big=". For example, "x/y/s.jpg?big=b.jpg" gives "x/y/b.jpg". A logo
                // without "big=" leaves big empty, and the URL then ends in "/".
                String smallLogo = StringUtil.isEmpty(memberInfo.getLogo()) ? "" : memberInfo.getLogo();
                String big = "";
                String[] logos = smallLogo.split("big=");
                if (logos != null && logos.length > 1) {
                    big = logos[1];
                    Logger.getLogger().d("homeactivity-head-big#" + big);
                }
                // a logo without "/" (e.g. empty) has no directory part
                int slash = smallLogo.lastIndexOf("/");
                String small = slash >= 0 ? smallLogo.substring(0, slash) : smallLogo;
                Logger.getLogger().d("homeactivity-head-sma#" + small);
                String url = small + "/" + big;
                bigUrl.add(url);
                Logger.getLogger().d("homeactivity-head#" + url);
                // The preview gets a one-item list and starts at index 0.
                cn.oa.android.support.app.util.UIHelper.pushPhotoPreviewActivity(HomePageActivity.this, bigUrl, false, bigUrl, 0, "", false, false, 0);
            }
        });
    }

    /**
     * Dials selectedPhone, which the picker set just before showing the confirmation dialog.
     */
    DialogInterface.OnClickListener callListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            UIHelper.CallPhone(HomePageActivity.this, selectedPhone);
        }
    };
}
