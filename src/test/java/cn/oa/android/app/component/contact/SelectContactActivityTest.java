/*
 * Launches the contact picker with two contacts already picked and an empty default list, unticks
 * the second row and confirms, then checks that the result intent's select_member list keeps only
 * the first contact.
 */
package cn.oa.android.app.component.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import cn.oa.android.app.component.ComponentTestBase;
import cn.oa.android.app.component.R;
import cn.oa.android.support.app.dao.ContactInfo;

import java.util.ArrayList;

/** Of the picked contacts, the one unticked is dropped from the pick. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class SelectContactActivityTest extends ComponentTestBase {

    /**
     * Only name and phone are set, and the final assertion tells the contacts apart by phone.
     */
    private static ContactInfo contact(String name, String phone) {
        ContactInfo c = new ContactInfo();
        c.setName(name);
        c.setPhone(phone);
        return c;
    }

    @Test
    public void untickedContactIsDropped() throws Exception {
        signIn();
        ArrayList<ContactInfo> picked = new ArrayList<ContactInfo>();
        picked.add(contact("孙七", "13900000007"));
        picked.add(contact("周八", "13900000008"));
        Intent intent = new Intent("cn.oa.android.app.component.contact.SelectContactAction");
        // default_list goes in empty, and select_member carries the two picked contacts as a
        // serializable ArrayList.
        intent.putExtra("default_list", new ArrayList<String>());
        intent.putExtra("select_member", picked);
        final SelectContactActivity activity = launch(SelectContactActivity.class, intent);
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        waitFor(new Condition() {
            public boolean met() {
                return list.getChildCount() == 2;
            }
        });
        // Row index 1 is the second picked contact, phone 13900000008, and clicking its checkbox
        // before confirming unticks it.
        click(list.getChildAt(1).findViewById(R.id.cbMultiChecked));
        click(activity.findViewById(R.id.btnRightText));
        // The cast is unchecked because the extra comes back as a Serializable and is read as the
        // same ArrayList<ContactInfo> that went in.
        ArrayList<ContactInfo> result = (ArrayList<ContactInfo>) shadowOf(activity).getResultIntent()
                .getSerializableExtra("select_member");
        assertEquals(1, result.size());
        assertEquals("13900000007", result.get(0).getPhone());
    }
}
