/*
 * Shows the user's join/invite messages in a list that cannot be pulled to refresh or to load
 * more. onPreLoad creates the message group, the per-row button state map and the adapter, and
 * onSetListensers attaches that adapter to the list, so onPreLoad has to run first. onPostLoad
 * calls getApplyMsgTask to load the messages. Each row's agree and reject buttons write the chosen
 * message id and row position into activity fields. A child started with request code 101 that
 * returns 100 makes this page return 100 and close as well.
 */
package cn.oa.android.app.ui.user;

import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.base.BaseActivity;
import cn.oa.android.app.im.R;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.view.pullview.PullListView;
import cn.oa.android.support.app.api.types.JoinMessageInfo;

import java.util.HashMap;

public class InviteMessageActivity extends BaseActivity {

    public static final String TAG = "InviteMessageActivity";

    private PullListView listView;
    private Myadapter adapter;
    /**
     * Set by a row's agree touch or reject click, together with selectedPosition, so that later
     * steps know which message and row were chosen.
     */
    private int selectedMsgId;
    /**
     * Keyed by row position: an entry of false disables both buttons of that row, while a missing
     * key or true leaves them enabled.
     */
    private HashMap<Integer, Boolean> checkedStates;//按钮状态
    private int selectedPosition;
    /**
     * Request code for a child activity; onActivityResult compares against this field, not against
     * a literal.
     */
    private final int requestCode = 101;
    private Group<JoinMessageInfo> joinMessages;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair (101, 100) is handled; the 100 is passed on to this page's caller before
        // finishing, so the whole chain closes with the same code.
        if (requestCode == this.requestCode && resultCode == 100) {
            setResult(100);
            this.finish();
        }
    }

    public void onFindViews() {
        listView = findViewById(R.id.mListView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // pageTracker is only called above API 7 (ECLAIR_MR1), that is on API 8 and later;
        // onResume uses the same guard, so the calls stay paired.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            pageTracker.onPause(this);
        }
    }

    public void onPostLoad() {
    	getApplyMsgTask();
    }

    @Override
    public void onPreLoad() {
    	// Fresh, empty instances are made here; getCount returns 0 until messages are added to the
    	// group.
    	joinMessages = new Group<JoinMessageInfo>();
    	checkedStates = new HashMap<Integer, Boolean>();
        adapter = new Myadapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            pageTracker.onResume(this);
        }
    }

    public void onSetContentView() {
        setMainContentView(R.layout.oa_pull_list);
    }

    public void onSetListensers() {
        this.getTitleBar().setTitleText(this.getResources().getString(cn.oa.android.app.v3.R.string.login_reg_invite));
        // With both pull gestures off, the list only shows what is already in joinMessages.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setAdapter(adapter);
    }

    private void getApplyMsgTask() {
    }

    private void getQuestionTask(int msgId, String sd) {
    }

    /**
     * 同意邀请
     */
    private void AgreeJoin(int msgId) {
    }

    private void CheckHasJoin(int msgId, String phoneNum) {
    }

    private void RefuseJoin(int msgId) {
    }

    class Myadapter extends BaseAdapter {

        @Override
        public int getCount() {
            return joinMessages.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Holder pattern: a row is inflated and its child views are looked up only when there
			// is no recycled view; otherwise the cached holder comes back from the tag.
			ListHolder holder = null;
			View v = convertView;
			if (v == null) {
				holder = new ListHolder();
				v = getLayoutInflater().inflate(cn.oa.android.app.v3.R.layout.invite_message_list_item, null);

				holder.nameText = v.findViewById(cn.oa.android.app.v3.R.id.name);
				holder.timeText = v.findViewById(com.evtania.app.R.id.time);
				holder.contentText = v.findViewById(com.evtania.app.R.id.content);
				holder.agreeButton = v.findViewById(cn.oa.android.app.v3.R.id.agree);
				holder.rejectButton = v.findViewById(cn.oa.android.app.v3.R.id.reject);
				holder.buttonLayout = v.findViewById(cn.oa.android.app.v3.R.id.button_lay);
				holder.textLayout = v.findViewById(cn.oa.android.app.v3.R.id.text_lay);
				// The text layout is hidden once, at inflation, and nothing below makes it visible
				// again, so recycled rows keep it hidden.
				holder.textLayout.setVisibility(View.GONE);
				holder.textView = v.findViewById(com.evtania.app.R.id.text);
				holder.imageView = v.findViewById(cn.oa.android.app.v3.R.id.img);
				v.setTag(holder);
			} else {
				holder = (ListHolder) v.getTag();
			}
			
			final JoinMessageInfo info = joinMessages.get(position);
			// The title is parsed as HTML and then turned into plain text, which drops the markup.
			holder.nameText.setText(Html.fromHtml(info.getTitle()).toString());
			// Characters 5 to 9 are taken, so a "yyyy-MM-dd HH:mm" value shows as "MM-dd"; the
			// string must be at least 10 characters long or substring throws.
			holder.timeText.setText(info.getCreatetime().substring(5, 10));
			
			// On ACTION_UP it records the message and row; returning false leaves the event
			// unconsumed, so the button's normal press and click handling still runs.
			holder.agreeButton.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						selectedMsgId = Integer.valueOf(info.getMsgid());
						selectedPosition = position;
						break;
					}
					return false;
				}
			});
			
			// Consumes no event: every action returns false.
			holder.rejectButton.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						break;
					case MotionEvent.ACTION_UP:
						break;
					}
					return false;
				}
			});
			
			holder.rejectButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectedMsgId = Integer.valueOf(info.getMsgid());
					selectedPosition = position;
				}
			});
			
			// A row counts as disabled only when its entry exists and is false; a null entry is
			// checked first so the unboxing in the comparison cannot fail.
			if (checkedStates.get(position) != null && checkedStates.get(position) == false) {
				holder.agreeButton.setEnabled(false);
				holder.rejectButton.setEnabled(false);
			} else {
				holder.agreeButton.setEnabled(true);
				holder.rejectButton.setEnabled(true);
			}
			return v;
		}

    }
    
    class ListHolder {
        TextView nameText;
        TextView timeText;
        TextView contentText;
        RelativeLayout textLayout;
        RelativeLayout buttonLayout;
        TextView textView;
        ImageView imageView;
        Button agreeButton;
        Button rejectButton;
    }

}
