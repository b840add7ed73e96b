/*
 * Robolectric tests of attachments against OfficeServer. upload() writes the bytes to the cache
 * directory, records them in AttachmentModel and uploads them. It returns a fresh AttachmentInfo
 * with the server id, name, size and the path stored after the upload, then deletes the local
 * record, so the attachment looks as it would on a phone that never had it. The first test lists
 * that attachment in AttachmentsMoreListActivity, follows the row's click to AttDetailActivity,
 * downloads it and compares the saved file with the original text. The other tests cover a name
 * without an extension that spans more than one block, and an id the server does not have.
 */
package cn.oa.android.app.component.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import cn.oa.android.app.component.ComponentTestBase;
import cn.oa.android.app.component.R;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.model.AttachmentModel;
import cn.oa.android.support.app.util.FileUtil;
import cn.oa.android.support.app.util.StringUtil;
import officeserver.OfficeServer;

/**
 * A file uploaded by the upload manager, listed among a record's attachments, opened and
 * downloaded again by the download manager.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class AttachmentsTest extends ComponentTestBase {

    /**
     * The text is non-ASCII, so the round trip also shows that multi-byte UTF-8 content comes back
     * byte for byte.
     */
    private static final String TEXT = "会议议程：一、经营分析；二、下季度计划";

    private AttachmentInfo upload(String name, byte[] data) throws Throwable {
        File file = new File(app.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        AttachmentInfo att = new AttachmentInfo();
        att.setCid(StringUtil.getLongUUID());
        att.setEntid(10001);
        att.setFilename(file.getName());
        att.setFilepath(file.getAbsolutePath());
        att.setFilesize(file.length());
        att.setModules("2017");
        AttachmentModel.getInstance().insertOrReplace(att);
        // startUpload returns the server's attachment id, and the test requires it to be positive
        // before going on.
        long attid = AttachmentModel.getInstance().startUpload(att, false, "", 0, 0);
        assertTrue(attid > 0);
        // as a record's detail lists it: the server's copy
        AttachmentInfo listed = new AttachmentInfo();
        listed.setAttachmentid(attid);
        listed.setFilename(file.getName());
        listed.setFilesize(file.length());
        // The path is read back from the model after the upload; the tests expect it to be an http
        // URL rather than the local file path.
        listed.setFilepath(AttachmentModel.getInstance().loadInfoByAttId(attid).getFilepath());
        // opened on a phone that has no copy of it
        AttachmentModel.getInstance().deleteByAtt(attid);
        return listed;
    }

    @Test
    public void uploadedFileIsListedOpenedAndDownloaded() throws Throwable {
        signIn();
        AttachmentInfo att = upload("议程.txt", TEXT.getBytes(StandardCharsets.UTF_8));
        assertTrue(att.getFilepath().startsWith("http"));
        ArrayList<AttachmentInfo> files = new ArrayList<AttachmentInfo>();
        files.add(att);
        Intent intent = new Intent("cn.oa.android.app.component.ui.AttachmentsMoreListAction");
        // The list travels as a Serializable ArrayList extra, and isEdit false opens it read-only.
        intent.putExtra("fileList", files);
        intent.putExtra("isEdit", false);
        final AttachmentsMoreListActivity list = launch(AttachmentsMoreListActivity.class, intent);
        final ListView rows = (ListView) list.findViewById(R.id.lvAtt);
        // Rows are laid out asynchronously; the wait ends when exactly one row exists, the single
        // attachment passed in.
        waitFor(new Condition() {
            public boolean met() {
                return rows.getChildCount() == 1;
            }
        });
        assertEquals("议程.txt", ((TextView) rows.getChildAt(0).findViewById(R.id.tvAttName)).getText().toString());

        onMain(new Runnable() {
            public void run() {
                rows.performItemClick(rows.getChildAt(0), 0, 0);
            }
        });
        // The recorded intent is checked by its action before AttDetailActivity is launched from
        // it.
        Intent open = nextStarted();
        assertEquals("cn.oa.android.app.component.ui.AttDetailAction", open.getAction());

        final AttDetailActivity detail = launch(AttDetailActivity.class, open);
        final Button button = (Button) detail.findViewById(R.id.btnBottom);
        assertEquals(detail.getString(R.string.oa_download), button.getText().toString());
        click(button);
        // The button's text turning from download to open is how the test knows the download
        // finished.
        waitFor(new Condition() {
            public boolean met() {
                return detail.getString(R.string.oa_open).equals(button.getText().toString());
            }
        });
        assertEquals(detail.getString(R.string.oa_download_success),
                ((TextView) detail.findViewById(R.id.tvProgress)).getText().toString());
        // Reloaded by its server id, the attachment now points at the downloaded file, whose bytes
        // decoded as UTF-8 must equal TEXT.
        AttachmentInfo saved = AttachmentModel.getInstance().loadInfoByAttId(att.getAttachmentid());
        assertEquals(TEXT, new String(Files.readAllBytes(new File(saved.getFilepath()).toPath()), StandardCharsets.UTF_8));
    }

    /** A name without an extension, in more than one block. */
    @Test
    public void aFileWithoutExtensionIsUploaded() throws Throwable {
        signIn();
        // BLOCK_SIZE + 1 zero bytes is one byte more than a block, so the upload has to send at
        // least two blocks.
        assertTrue(upload("议程", new byte[FileUtil.BLOCK_SIZE + 1]).getFilepath().startsWith("http"));
    }

    @Test
    public void anAttachmentTheServerHasNotIsNotSaved() throws Throwable {
        signIn();
        AttachmentInfo att = new AttachmentInfo();
        // The path follows the server's file URL form with the same id, so the only thing wrong
        // with this attachment is that the server does not have it.
        att.setAttachmentid(999999);
        att.setFilename("旧议程.txt");
        att.setFilesize(10);
        att.setFilepath(OfficeServer.baseUrl() + "/mobile/upload/api/file?attid=999999");
        Intent intent = new Intent("cn.oa.android.app.component.ui.AttDetailAction");
        intent.putExtra("att", (java.io.Serializable) att);
        final AttDetailActivity detail = launch(AttDetailActivity.class, intent);
        // Pressing download for the unknown id must show the not-exist toast and finish the
        // screen.
        click(detail.findViewById(R.id.btnBottom));
        assertEquals(detail.getString(R.string.oa_attachment_not_exist), waitForToast());
        assertTrue(detail.isFinishing());
        // the server's answer is not kept as the file
        assertTrue(!new File(AppData.PATH_DOWNLOAD + File.separator + 10001, "旧议程.txt").exists());
    }
}
