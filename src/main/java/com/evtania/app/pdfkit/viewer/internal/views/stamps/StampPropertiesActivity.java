/*
 * Shows a stamp's details as title/content rows and lets the user delete the stamp or change its
 * password. It reads the stamp data, image id, page index, session id and flags from the launching
 * Intent, and finishes with result 404 if a required one is missing. Each button disables itself,
 * then either acts at once or opens a password dialog whose answer arrives as a Message to
 * PasswordHandle. A matching password leads to deleteStamp, editStamp or the new-password dialog.
 * Each final step broadcasts a PDFStampContentEditEvent with the session id and closes the
 * activity.
 */
package com.evtania.app.pdfkit.viewer.internal.views.stamps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtania.app.R;
import com.evtania.app.pdf.PDFSettings;
import com.evtania.app.pdf.PDFStampCorrectionInfo;
import com.evtania.app.pdf.PDFStampData;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.stamp.PDFStampContentEditEvent;
import com.evtania.app.pdfkit.viewer.internal.views.PDFInternalIntents;
import com.evtania.app.pdfkit.viewer.theme.PDFActivityType;
import com.evtania.app.pdfkit.viewer.theme.PDFThemedActivity;
import com.evtania.app.support.appcompat.SerializableSessionId;
import com.evtania.app.support.callback.DocumentsEvents;
import com.evtania.app.utils.StringUtils;
import com.evtania.app.view.compat.AppCompatAlertDialog;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class StampPropertiesActivity extends PDFThemedActivity {
    /**
     * Passed to every broadcastSync call this activity makes.
     */
    private SerializableSessionId sessionId;

    /**
     * Entered passwords are compared with this object's author value, and updatePassword rewrites
     * that value in place before broadcasting.
     */
    private PDFStampData stampData;
    private String imageId;
    private int pageIndex;
    private boolean readOnly;
    /**
     * Read from the Editable extra. When false, showProperties hides the delete and edit buttons
     * and the password button.
     */
    private boolean editable;

    private LinearLayout propertiesTable;
    private Button passwordButton;
    private Button deleteButton;
    private Button editButton;

    /**
     * Maps property keys to values decoded from the stamp's keywords, and each entry becomes one
     * row.
     */
    HashMap<String, String> properties;
    /**
     * Maps property keys to display labels decoded from the stamp's notes. A key with no label is
     * shown under its raw key.
     */
    HashMap<String, String> propertyLabels;

    @Override
    protected PDFActivityType getActivityType() {
        return PDFActivityType.STAMP_PROPERTIES;
    }

    /**
     * Layout modes 1 and 2 get the first description. Every other mode, including 0 or negative
     * values, gets the second.
     */
    public String getStampTypeName() {
        int imageType = stampData.getLayoutMode();

        if (imageType == 1 || imageType == 2) {
            return "用户原笔迹批注数据";
        }

        return "图章或其他图像数据";
    }

    public PDFStampData getStampData() {
        return stampData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rhmo_activity_stamp_properties);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//add the function to perform the action bar home/up action
        getSupportActionBar().setTitle("批注参数和属性");

        propertiesTable = findViewById(R.id.rhmo_custom_properties_table);
        passwordButton = findViewById(R.id.rhmo_password_btn);
        deleteButton = findViewById(R.id.rhmo_delete_btn);
        editButton = findViewById(R.id.rhmo_edit_btn);

        // Each click handler disables its own button before any dialog opens, so repeated taps
        // cannot start the same request twice. PasswordHandle turns the button back on after a
        // cancel or a wrong password.
        passwordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //变更暗码
                passwordButton.setEnabled(false);
                passwordButton.setClickable(false);

                requestPasswordChange();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除批注
                deleteButton.setEnabled(false);
                deleteButton.setClickable(false);

                requestDelete();

            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //编辑批注
                editButton.setEnabled(false);
                editButton.setClickable(false);
                requestEdit();
            }
        });

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            sessionId = bundle.getParcelable("SessionId");
            stampData = bundle.getParcelable("StampData");
            imageId = bundle.getString("ImageId");
            // The default of -1 marks a missing page index, which the check below treats the same
            // as a missing stamp or image id.
            pageIndex = bundle.getInt("PageIndex", -1);
            editable = bundle.getBoolean("Editable", false);
            PDFSettings settings = bundle.getParcelable("settings");
            if (settings != null) {
                readOnly = !settings.getAutoFit();
            }

            // Exits with result 404 before any row is built, so showProperties and the request
            // methods can rely on stampData being present.
            if (stampData == null || pageIndex <= -1 || imageId == null) {
                setResult(404);
                finish();
                return;
            }

            showProperties();
        } else {
            setResult(404);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Up navigation finishes with result code 3.
            case android.R.id.home:
                setResult(3);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * A stamp whose author passes StringUtils.validString needs its password first, and
     * PasswordHandle in DELETE_MODE checks it. Otherwise the delete is broadcast immediately.
     */
    private void requestDelete() {
        if (StringUtils.validString(stampData.getAuthor())) {
            AppCompatAlertDialog.showPasswordAlert(this, "请输入批注的密码", new PasswordHandle(this, DELETE_MODE));
        } else {
            deleteStamp();
        }
    }

    private void deleteStamp() {
        // The event carries the stamp data, page index and image id, so the receiver has all three
        // values this activity was started with.
        PDFStampContentEditEvent evt = new PDFStampContentEditEvent(PDFStampContentEditEvent.Type.DELETE);
        evt.setStampData(stampData);
        evt.setPageIndex(pageIndex);
        evt.setImageId(imageId);
        PDFInternalIntents.broadcastSync(this, PDFSDKInternalEvent.CONTENT_STAMP_DELETE, evt, sessionId);
        finish();
    }

    /**
     * Same gate as requestDelete, but a correct password leads to editStamp through EDIT_MODE.
     */
    private void requestEdit() {
        if (StringUtils.validString(stampData.getAuthor())) {
            AppCompatAlertDialog.showPasswordAlert(this, "请输入批注的密码", new PasswordHandle(this, EDIT_MODE));
        } else {
            editStamp();
        }
    }

    private void editStamp() {
        PDFStampContentEditEvent evt = new PDFStampContentEditEvent(PDFStampContentEditEvent.Type.EDIT);
        evt.setStampData(stampData);
        evt.setPageIndex(pageIndex);
        evt.setImageId(imageId);
        PDFInternalIntents.broadcastSync(this, PDFSDKInternalEvent.CONTENT_STAMP_EDIT, evt, sessionId);
        finish();
    }

    /**
     * Only a null title falls back to the unknown-user text. An empty title is shown as is.
     */
    private String getAuthorName() {
        return stampData.getTitle() == null ? "批注用户未知" : stampData.getTitle();
    }

    private void showProperties() {
        // Rows appear in a fixed order: user, data type, time, correction count, an optional note
        // about missing stroke data, and then one row per decoded property.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        propertiesTable.addView(createRow("用户", getAuthorName()), params);

        propertiesTable.addView(createRow("数据类型", getStampTypeName()), params);

        propertiesTable.addView(createRow("时间", formatTime(stampData.getCreatedTime())), params);
        propertiesTable.addView(createRow("更正记录", describeCorrections(stampData.getCorrections())), params);

        // This row is added without params, so it takes the container's default layout params
        // instead of the MATCH_PARENT ones used for the other rows.
        if (stampData.getImageData() == null || stampData.getImageData().length == 0) {
            propertiesTable.addView(createRow("可编辑的笔迹数据", "未提供"));
        }

        LabelProcessor decoder = new LabelProcessor();
        // Both maps go through the same LabelProcessor, so keys from keywords and notes are
        // URL-decoded the same way before labels are matched to values.
        properties = DocumentsEvents.OnAnnotationAction.Utilities.processParams(stampData.getKeywords(), decoder);
        propertyLabels = DocumentsEvents.OnAnnotationAction.Utilities.processParams(stampData.getNotes(), decoder);

        if (properties != null && !properties.isEmpty()) {
            // The properties map is a HashMap, so property rows follow its iteration order, not
            // the order of the source text.
            Iterator<String> iterator = properties.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = properties.get(key);
                String label = propertyLabels.get(key);

                if (label == null) {
                    propertiesTable.addView(createRow(key, value), params);
                } else {
                    propertiesTable.addView(createRow(label, value), params);
                }
            }
        }
        // Hides both action buttons for stamps opened without the Editable flag.
        if (!editable) {
            editButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }

        //变更暗码
        if (stampData.getAuthor() != null && editable) {
            // Shown for any non-null author, even one that fails validString. In that case
            // requestPasswordChange skips the old-password prompt and opens the new-password
            // dialog directly.
            passwordButton.setVisibility(View.VISIBLE);
        } else {
            passwordButton.setVisibility(View.GONE);
        }

        // This runs after the editable check, so the edit button ends up hidden in both branches.
        editButton.setVisibility(View.GONE);
    }

    /**
     * Changing the password takes two steps. The old password is checked in
     * EDIT_PASSWORD_PRE_VALIDATE_MODE, and a match opens showNewPasswordDialog. A stamp without a
     * valid author skips the first step.
     */
    private void requestPasswordChange() {
        if (StringUtils.validString(stampData.getAuthor())) {
            AppCompatAlertDialog.showPasswordAlert(this, "请输入批注的原始密码", new PasswordHandle(this, EDIT_PASSWORD_PRE_VALIDATE_MODE));
        } else {
            showNewPasswordDialog();
        }
    }

    private void showNewPasswordDialog() {
        // In EDIT_PASSWORD_POST_VALIDATE_MODE, PasswordHandle treats what == -1 as dropping the
        // password, 0 as storing the entered text and 1 as cancel.
        AppCompatAlertDialog.showPasswordAlert(this, "请输入新的密码", "不再使用密码", new PasswordHandle(this, EDIT_PASSWORD_POST_VALIDATE_MODE));
    }

    private void showWarning(String message) {
        AppCompatAlertDialog.showAlert(this, "警告", message, "确定", null);
    }

    /**
     * Input that fails validString, including null, is stored as an empty author. The changed
     * stamp data is then broadcast as an UPDATE event and the activity closes.
     */
    private void updatePassword(String pwd) {
        if (StringUtils.validString(pwd)) {
            stampData.setAuthor(pwd);
        } else {
            stampData.setAuthor("");
        }

        PDFStampContentEditEvent evt = new PDFStampContentEditEvent(PDFStampContentEditEvent.Type.UPDATE);
        evt.setStampData(stampData);
        evt.setPageIndex(pageIndex);
        evt.setImageId(imageId);
        PDFInternalIntents.broadcastSync(this, PDFSDKInternalEvent.CONTENT_STAMP_UPDATE, evt, sessionId);
        finish();
    }

    /**
     * Holds the activity through a WeakReference, so a pending dialog answer does not keep a
     * destroyed activity alive. Messages that arrive after the activity is collected are dropped.
     */
    private static class PasswordHandle extends Handler {
        WeakReference<StampPropertiesActivity> activityRef;
        private final int action;

        PasswordHandle(StampPropertiesActivity activity, int action) {
            super();
            activityRef = new WeakReference<>(activity);
            this.action = action;
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef != null && activityRef.get() != null) {
                StampPropertiesActivity activity = activityRef.get();
                PDFStampData stampData = activity.getStampData();
                if (stampData == null) {
                    return;
                }
                String text = "";

                Bundle bundle = msg.getData();
                if (bundle != null) {
                    // A missing bundle or key leaves text empty, so sending no password is treated
                    // like entering an empty one.
                    text = bundle.getString("Password", "");
                }
                // The new-password step returns here because no old password is compared in that
                // mode.
                if (action == EDIT_PASSWORD_POST_VALIDATE_MODE) {
                    switch (msg.what) {
                        case -1:
                            activity.updatePassword(null);
                            break;
                        case 0:
                            activity.updatePassword(text);
                            break;
                        case 1:
                            activity.passwordButton.setEnabled(true);
                            activity.passwordButton.setClickable(true);
                            break;
                    }
                    return;
                }

                // The comparison is exact and case-sensitive. For example, a stored "abc" with
                // "ABC" entered gives pass false, so the mode's warning appears and its button is
                // re-enabled.
                boolean pass = text.equals(stampData.getAuthor());
                switch (msg.what) {
                    // A cancel re-enables all three buttons regardless of mode. Any what value
                    // other than 0 or 1 does nothing in these modes.
                    case 1:
                        //取消输入，恢复按钮
                        activity.editButton.setEnabled(true);
                        activity.editButton.setClickable(true);
                        activity.deleteButton.setEnabled(true);
                        activity.deleteButton.setClickable(true);
                        activity.passwordButton.setEnabled(true);
                        activity.passwordButton.setClickable(true);
                        break;
                    case 0:
                        switch (action) {
                            case EDIT_MODE:
                                if (pass) {
                                    activity.editStamp();
                                } else {
                                    activity.showWarning("输入的密码和批注密码不一致！");
                                    activity.editButton.setEnabled(true);
                                    activity.editButton.setClickable(true);
                                }
                                break;
                            case DELETE_MODE:
                                if (pass) {
                                    activity.deleteStamp();
                                } else {
                                    activity.showWarning("输入的密码错误，无法删除当前的批注！");
                                    activity.deleteButton.setEnabled(true);
                                    activity.deleteButton.setClickable(true);
                                }
                                break;
                            case EDIT_PASSWORD_PRE_VALIDATE_MODE:
                                if (pass) {
                                    activity.showNewPasswordDialog();
                                } else {
                                    activity.showWarning("批注密码验证失败！");
                                    activity.passwordButton.setEnabled(true);
                                    activity.passwordButton.setClickable(true);
                                }
                                break;
                        }
                        break;
                }
            }
        }
    }

    /**
     * 删除
     */
    public static final int DELETE_MODE = 2;
    /**
     * 编辑
     */
    public static final int EDIT_MODE = 1;

    /**
     * 验证原有密码（为向新密码过渡）
     */
    public static final int EDIT_PASSWORD_PRE_VALIDATE_MODE = 3;

    /**
     * 变更为新密码。新密码为空则不再使用密码。
     */
    public static final int EDIT_PASSWORD_POST_VALIDATE_MODE = 4;

    /**
     * Restores only the three values saved below. The session id and the editable flag come again
     * from the Intent in onCreate, which runs before this method.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        stampData = savedInstanceState.getParcelable("StampData");
        pageIndex = savedInstanceState.getInt("PageIndex");
        imageId = savedInstanceState.getString("ImageId");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("StampData", stampData);
        outState.putInt("PageIndex", pageIndex);
        outState.putString("ImageId", imageId);
    }

    /**
     * Builds a vertical pair: a 16sp title over a 12sp accent-coloured content line. The padding
     * values are raw pixels.
     */
    private LinearLayout createRow(String title, String content) {
        LinearLayout.LayoutParams trp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        trp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;

        LinearLayout row = new LinearLayout(this);
        TextView titleView = new TextView(this);
        TextView contentView = new TextView(this);

        titleView.setTextSize(16f);
        titleView.setText(title);

        contentView.setTextSize(12f);
        contentView.setText(content);
        contentView.setTextColor(ContextCompat.getColor(this, R.color.rhmo_pdf_accent_light));
        contentView.setPadding(3, 3, 3, 3);

        row.setPadding(5, 10, 5, 5);

        row.setOrientation(LinearLayout.VERTICAL);

        row.addView(titleView, trp);
        row.addView(contentView, trp);

        return row;
    }

    private String describeCorrections(PDFStampCorrectionInfo[] corrections) {
        // Only the number of corrections is shown. A null array and an empty array both give the
        // no-corrections text.
        return corrections == null || corrections.length == 0 ? "无更正记录" : "批注共被编辑了" + corrections.length + "次";
    }

    private String formatTime(long createdTime) {
        // -1 is the only "unknown" marker. Any other value, including 0, is formatted as epoch
        // milliseconds in local time, and the kk hour field runs 1–24, so midnight shows as 24.
        if (createdTime == -1) {
            return "批注时间未知";
        }
        return DateFormat.format("yyyy年MM月dd日 kk:mm", new Date(createdTime)).toString();
    }

    /**
     * Decodes URL-encoded values as UTF-8, so "a+b%20c" becomes "a b c". Only
     * UnsupportedEncodingException is caught. A malformed escape such as "%G1" makes URLDecoder
     * throw IllegalArgumentException, which this method does not catch.
     */
    private final class LabelProcessor implements DocumentsEvents.AnnotationPropertyValueProcessor {

        @Override
        public String process(String v) {
            try {
                v = URLDecoder.decode(v, "UTF-8");
            } catch (UnsupportedEncodingException ignore) {
            }
            return v;
        }
    }
}
