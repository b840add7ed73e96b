/*
 * Opens the comment list for record 80001 of module 2017 and waits, through shows, until a given
 * text appears visibly anywhere in a screen's window. The main test copies a stored comment with a
 * new attachment and checks that both attachments are listed. It then sends an empty reply and a
 * real one through the reply screen, and finds the real one stored against the record and user.
 * Other tests write a reply straight into the local store and check how its writer's name is
 * shown. They also reach the comments from the record's detail screen and check the reply bar, and
 * press back on a typed reply.
 */
package cn.oa.android.app.component.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import cn.oa.android.app.component.ComponentTestBase;
import cn.oa.android.app.component.R;
import cn.oa.android.api.mode.CommentInfoModel;
import cn.oa.android.app.component.comment.ui.CommentListActivity;
import cn.oa.android.app.component.comment.ui.CommentReplyActivity;
import cn.oa.android.app.component.detailform.ui.DetailFormActivity;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.dao.CommentInfo;
import officeserver.OfficeServer;

/** The comments of a record are listed from the server, and a comment written there joins them. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class CommentListActivityTest extends ComponentTestBase {

    private static boolean shows(View view, String text) {
        // A TextView counts only when shown and when its whole text equals the target; a partial
        // match does not.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // Otherwise every child is searched depth-first, stopping at the first match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void waitForText(final Activity activity, final String text) throws InterruptedException {
        waitFor(new Condition() {
            public boolean met() {
                // The search starts at the decor view, so title-bar texts count as well as the
                // content.
                return shows(activity.getWindow().getDecorView(), text);
            }
        });
    }

    @Test
    public void commentsAreListedAndANewOneIsKept() throws Exception {
        signIn();
        // a second comment with its own attachment: the list brings both attachments at once
        JsonObject second = OfficeServer.store().find("comments", "commentid", 83001).deepCopy();
        // The copied id is removed, so the inserted copy does not carry 83001.
        second.remove("commentid");
        second.addProperty("content", "接口清单见附件");
        second.addProperty("attid", "95003");
        OfficeServer.store().insert("comments", "commentid", second);
        Intent intent = new Intent("cn.oa.android.app.component.comment.ui.CommentListAction");
        intent.putExtra("moduleid", 2017L);
        intent.putExtra("objid", 80001L);
        intent.putExtra("isParent", true);
        intent.putExtra("ownerid", 30001L);
        final CommentListActivity list = launch(CommentListActivity.class, intent);
        waitForText(list, "请各部门提前准备材料");
        waitForText(list, "会议议程.txt");
        waitForText(list, "接口清单.txt");

        // an empty comment: the server refuses it, and its row offers 重发
        click(list.findViewById(R.id.btnRightText));
        // The reply screen is opened from the intent the list started and sent with nothing typed.
        CommentReplyActivity empty = launch(CommentReplyActivity.class, nextStarted(list));
        click(empty.findViewById(R.id.btnRightText));
        waitForText(list, "重发");
        assertNull(OfficeServer.store().find("comments", "content", ""));

        click(list.findViewById(R.id.btnRightText));
        // A second reply screen comes from a fresh click on the list's right button.
        final CommentReplyActivity reply = launch(CommentReplyActivity.class, nextStarted(list));
        onMain(new Runnable() {
            public void run() {
                ((EditText) reply.findViewById(R.id.etContent)).setText("材料已备好");
            }
        });
        click(reply.findViewById(R.id.btnRightText));
        waitFor(new Condition() {
            public boolean met() {
                // Polls until the server store holds a comment with the typed content.
                return OfficeServer.store().find("comments", "content", "材料已备好") != null;
            }
        });
        JsonObject kept = OfficeServer.store().find("comments", "content", "材料已备好");
        assertNotNull(kept);
        // userid and objid tie the stored comment to the signed-in user and to the record whose
        // list was opened.
        assertEquals(30001, kept.get("userid").getAsLong());
        assertEquals(80001, kept.get("objid").getAsLong());
        // The new comment must then appear on the list screen itself.
        waitForText(list, "材料已备好");
        // back from the server, the user's own comment offers 删除 (李四's does not)
        waitForText(list, "删除");
    }

    /** A reply whose writer's name Html.fromHtml changes (two spaces become one) is shown under its comment. */
    @Test
    public void replyOfANameWithTwoSpacesIsShown() throws Exception {
        signIn();
        CommentInfo reply = new CommentInfo();
        reply.setCommentid(83002);
        // parentid 83001 puts this reply under the stored comment with that id.
        reply.setParentid(83001);
        reply.setModuleid(2017);
        reply.setObjid(80001);
        reply.setUserid(30002);
        reply.setUsername("李  四");
        reply.setContent("收到");
        reply.setState(AppData.Status.POST_DONE.value());
        // Written straight into the local store, not sent through the server.
        CommentInfoModel.getInstance().insertOrReplace(reply);
        Intent intent = new Intent("cn.oa.android.app.component.comment.ui.CommentListAction");
        intent.putExtra("moduleid", 2017L);
        intent.putExtra("objid", 80001L);
        intent.putExtra("isParent", true);
        intent.putExtra("ownerid", 30001L);
        CommentListActivity list = launch(CommentListActivity.class, intent);
        // The row reads name, colon, content, with the name's two spaces shown as one.
        waitForText(list, "李 四: 收到");
    }

    /** The record's author is the one the 仅作者可见 switch names: the detail hands them on to the comments. */
    @Test
    public void theRecordsAuthorIsTheOnlyViewerOnOffer() throws Exception {
        signIn();
        Intent intent = new Intent("cn.oa.android.app.meeting.ui.DetailAction");
        intent.putExtra("objid", 80001L);
        intent.putExtra("moduleid", 2017L);
        final DetailFormActivity detail = launch(DetailFormActivity.class, intent);
        // The detail's title shows a comment count of one before its button is pressed.
        waitForText(detail, "评论(1)");
        click(detail.findViewById(R.id.btnRightText));
        Intent comments = nextStarted();
        // written by 赵六
        assertEquals(30004, comments.getLongExtra("ownerid", 0));
        CommentListActivity list = launch(CommentListActivity.class, comments);
        click(list.findViewById(R.id.btnRightText));
        CommentReplyActivity reply = launch(CommentReplyActivity.class, nextStarted(list));
        View bottom = reply.findViewById(R.id.layBottom);
        // The bottom bar is visible with labelLay gone, and its text begins with the 回复仅 wording.
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals(View.GONE, bottom.findViewById(R.id.labelLay).getVisibility());
        assertTrue(((TextView) bottom.findViewById(R.id.tvContent)).getText().toString().startsWith("回复仅"));
    }

    /** Back on a reply with text in it asks before dropping it: the reply stays open. */
    @Test
    public void backOnATypedReplyAsksFirst() throws Exception {
        signIn();
        Intent intent = new Intent("cn.oa.android.app.component.comment.ui.CommentListAction");
        intent.putExtra("moduleid", 2017L);
        intent.putExtra("objid", 80001L);
        intent.putExtra("isParent", true);
        intent.putExtra("ownerid", 30001L);
        CommentListActivity list = launch(CommentListActivity.class, intent);
        click(list.findViewById(R.id.btnRightText));
        final CommentReplyActivity reply = launch(CommentReplyActivity.class, nextStarted(list));
        onMain(new Runnable() {
            public void run() {
                ((EditText) reply.findViewById(R.id.etContent)).setText("材料已备好");
                // Both key events share one down time, and the up event comes 50 ms after the
                // down.
                long now = SystemClock.uptimeMillis();
                View window = reply.getWindow().getDecorView();
                // The events go to the decor view, so back passes through the window's own key
                // dispatch.
                window.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
                window.dispatchKeyEvent(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
            }
        });
        // An open reply together with a showing dialog means back was held for a confirmation.
        assertFalse(reply.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
