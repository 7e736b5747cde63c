package cn.oa.android.app.component.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.choose.ChoosePeopleTest;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.FoundationTestApp;
import cn.oa.android.support.app.QueryOnlyProvider;
import cn.oa.android.support.app.dao.MemberInfo;

/** C3: the phone-contacts chooser lists the device's contacts and returns the chosen ones. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FoundationTestApp.class)
public class ContactTest {

    /** The device's contacts: three people, one phone each. */
    public static class Contacts extends QueryOnlyProvider {
        static final String[][] PEOPLE = {{"1", "赵一", "13800000001"}, {"2", "钱二", "13800000002"}, {"3", "孙三", "13800000003"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String path = uri.getPath();
            if (path.startsWith("/raw_contacts")) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.RawContacts.VERSION});
                for (String[] p : PEOPLE) c.addRow(new Object[]{"1"});
                return c;
            }
            if (path.startsWith("/data/phones")) {
                MatrixCursor c = new MatrixCursor(new String[]{Phone.CONTACT_ID, Phone.NUMBER});
                for (String[] p : PEOPLE) {
                    if (selection.replace(" ", "").equals(Phone.CONTACT_ID + "=" + p[0])) c.addRow(new Object[]{p[0], p[2]});
                }
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
            for (String[] p : PEOPLE) c.addRow(new Object[]{p[0], p[1]});
            return c;
        }
    }

    @Before
    public void setUp() {
        ChoosePeopleTest.seedAddressBook(); // a logged-in user and enterprise
        shadowOf(AppContextBase.getInstance()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
    }

    private static ListView contactList(Activity a) {
        return (ListView) ChoosePeopleTest.memberList(a);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void chosenContactsAreReturnedAfterTheConfirmScreen() {
        Activity caller = ComponentScreens.caller();
        UIHelper.startContactActivity(caller, "p_member", "f", 5, null, 9);
        ContactActivity home = ComponentScreens.started(caller);
        FormsSession.await("contacts", () -> {
            for (ListView l : ComponentScreens.find(home.getWindow().getDecorView(), ListView.class)) {
                if (l.getCount() - l.getHeaderViewsCount() == 3) return true;
            }
            return false;
        }, 10000);
        ListView lv = contactList(home);
        ChoosePeopleTest.click(lv, 0);
        ChoosePeopleTest.click(lv, 2);
        assertEquals(2, home.getCheckMemberlist().size());

        // the chosen list: untick one and confirm
        home.onNumTextViewClick();
        SelectContactActivity confirm = ComponentScreens.started(home);
        ListView chosen = (ListView) confirm.findViewById(R.id.listview);
        CheckBox first = (CheckBox) chosen.getAdapter().getView(0, null, chosen).findViewById(R.id.cbMultiChecked);
        first.performClick();
        confirm.findViewById(R.id.tvText).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        home.onActivityResult(ContactActivity.SELECT_CONTACT_REQUEST, Activity.RESULT_OK, shadowOf(confirm).getResultIntent());
        ComponentScreens.idle();

        home.onSubmitClick();
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
        ArrayList<MemberInfo> picked = (ArrayList<MemberInfo>) shadowOf(home).getResultIntent().getSerializableExtra("select_member");
        assertEquals(1, picked.size());
        assertEquals("13800000003", picked.get(0).getPhone());
        assertEquals("孙三", picked.get(0).getProfname());
    }
}
