/*
 * Tests the phone-contacts chooser against the fake provider Contacts, which each test registers
 * under ContactsContract.AUTHORITY. Contacts answers each query with a MatrixCursor built from
 * PEOPLE and chooses the cursor by the URI path. Each test signs in, opens the chooser with
 * UIHelper.startContactActivity, waits for its three rows and taps contacts by name. The first
 * test also passes through the SelectContactActivity confirm screen and hands its result back
 * before submitting. The picks are then read from the chooser's shadow as the serialized
 * "select_member" list.
 */
package cn.oa.android.app.component.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import cn.oa.android.app.StartHost;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.support.app.QueryOnlyProvider;
import cn.oa.android.support.app.dao.MemberInfo;

/** The phone-contacts chooser lists the device's contacts and returns the chosen ones. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
public class ContactTest {

    /** The device's contacts: three people, one phone each. */
    public static class Contacts extends QueryOnlyProvider {
        /**
         * Each person is {id, name, phone}. The id links a phone row to its contact row when
         * phones are queried.
         */
        static final String[][] PEOPLE = {{"1", "赵一", "13800000001"}, {"2", "钱二", "13800000002"}, {"3", "孙三", "13800000003"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Queries are routed by URI path prefix. A path that matches neither prefix gets the
            // contact list.
            String path = uri.getPath();
            if (path.startsWith("/raw_contacts")) {
                // Gives one row per person, each with the same version value "1".
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.RawContacts.VERSION});
                for (String[] p : PEOPLE) c.addRow(new Object[]{"1"});
                return c;
            }
            if (path.startsWith("/data/phones")) {
                MatrixCursor c = new MatrixCursor(new String[]{Phone.CONTACT_ID, Phone.NUMBER});
                for (String[] p : PEOPLE) {
                    // Spaces are removed before the comparison, so "contact_id = 2" and
                    // "contact_id=2" both match person 2. Any other selection returns an empty
                    // cursor.
                    if (selection.replace(" ", "").equals(Phone.CONTACT_ID + "=" + p[0])) c.addRow(new Object[]{p[0], p[2]});
                }
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
            for (String[] p : PEOPLE) c.addRow(new Object[]{p[0], p[1]});
            return c;
        }
    }

    @Rule
    public final StartHost.ServerRule host = new StartHost.ServerRule();

    @Test
    @SuppressWarnings("unchecked")
    public void chosenContactsAreReturnedAfterTheConfirmScreen() throws Exception {
        // The provider is registered before the chooser opens, so the chooser's queries under the
        // contacts authority reach Contacts.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        Activity home = ComponentScreens.home("zhangsan", "zs123456");
        // The second test passes 1 where this call passes 5, and that test's doc calls its case
        // single choice.
        UIHelper.startContactActivity(home, "p_member", "f", 5, null, 9);
        ContactActivity contacts = ComponentScreens.started(home);
        // 3 matches the three people in PEOPLE.
        ListView lv = ComponentScreens.list(contacts, 3);
        ComponentScreens.tapRow(lv, "赵一");
        ComponentScreens.tapRow(lv, "孙三");
        assertEquals(2, contacts.getCheckMemberlist().size());

        // the chosen list: untick one and confirm
        UserTouch.tap(contacts.findViewById(R.id.tvSeleteNum));
        // The request code is peeked before ComponentScreens.started takes the confirm screen, so
        // handBack can return the screen's result under it.
        int request = shadowOf(contacts).peekNextStartedActivityForResult().requestCode;
        SelectContactActivity confirm = ComponentScreens.started(contacts);
        ListView chosen = ComponentScreens.list(confirm, 2);
        // Skips the header views to reach the first data row. The assertions below expect only 孙三
        // to remain, so this is 赵一's row being unticked.
        UserTouch.tap(chosen.getChildAt(chosen.getHeaderViewsCount()).findViewById(R.id.cbMultiChecked));
        UserTouch.tap(confirm.findViewById(R.id.tvText));
        // The confirm screen sets RESULT_OK as soon as its confirm text is tapped.
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        ComponentScreens.handBack(contacts, request, confirm);

        UserTouch.tap(contacts.findViewById(R.id.btnSubmit));
        assertTrue("handed back", StartHost.await(contacts::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(contacts).getResultCode());
        ArrayList<MemberInfo> picked = (ArrayList<MemberInfo>) shadowOf(contacts).getResultIntent().getSerializableExtra("select_member");
        assertEquals(1, picked.size());
        // The phone number comes from the provider's phone query for 孙三's id 3.
        assertEquals("13800000003", picked.get(0).getPhone());
        assertEquals("孙三", picked.get(0).getProfname());
    }

    /** Single choice: the contact the user taps is the one handed back. */
    @Test
    @SuppressWarnings("unchecked")
    public void singleChoiceReturnsTheTappedContact() throws Exception {
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        Activity home = ComponentScreens.home("zhangsan", "zs123456");
        UIHelper.startContactActivity(home, "p_member", "f", 1, null, 9);
        ContactActivity contacts = ComponentScreens.started(home);
        // Only this one row is tapped, so the single result must be 钱二's.
        ComponentScreens.tapRow(ComponentScreens.list(contacts, 3), "钱二");

        UserTouch.tap(contacts.findViewById(R.id.btnSubmit));
        assertTrue("handed back", StartHost.await(contacts::isFinishing, 10000));
        ArrayList<MemberInfo> picked = (ArrayList<MemberInfo>) shadowOf(contacts).getResultIntent().getSerializableExtra("select_member");
        assertEquals(1, picked.size());
        // 13800000002 is 钱二's phone in PEOPLE, which shows that the picked contact was matched
        // with its own number.
        assertEquals("13800000002", picked.get(0).getPhone());
    }
}
