package cn.oa.android.app.component.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.comment.adapter.ItemViewHolder;
import cn.oa.android.support.app.FoundationTestApp;

/** F7: the comment list loads from the server, a reply is added and listed, and the user's own comment is deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FoundationTestApp.class)
public class CommentTest {
    private FormsSession session;

    @After
    public void tearDown() {
        session.close();
    }

    /** The list row showing this comment, bound by the list's own adapter (rows off screen too). */
    private static ItemViewHolder row(View root, String content) {
        ListView list = root.findViewById(R.id.listview);
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            for (ItemViewHolder h : ComponentScreens.find(v, ItemViewHolder.class)) {
                if (content.equals(h.contentText.getText().toString())) {
                    return h;
                }
            }
        }
        return null;
    }

    @Test
    public void listReplyAndDelete() throws Exception {
        session = new FormsSession();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity caller = ComponentScreens.caller();
        UIHelper.startCommentListActivity(caller, 2015, 3001, true, 9, 5002, null);
        Activity list = ComponentScreens.started(caller);
        View root = list.getWindow().getDecorView();
        FormsSession.await("comments listed", () -> row(root, "已收到") != null, 15000);

        for (TextView v : ComponentScreens.find(root, TextView.class)) {
            if (v.getId() == R.id.tvReply) {
                v.performClick();
            }
        }
        Activity reply = ComponentScreens.started(list);
        ((EditText) reply.findViewById(R.id.etContent)).setText("收到，谢谢");
        FormsSession.withText(reply.getWindow().getDecorView(), "确定").performClick();
        assertTrue(reply.isFinishing());
        FormsSession.await("reply listed", () -> row(root, "收到，谢谢") != null, 15000);
        assertEquals(2, session.forms.commentCount(2015, 3001));

        ItemViewHolder mine = row(root, "收到，谢谢");
        assertEquals(View.VISIBLE, mine.deleteButton.getVisibility());
        assertEquals(View.GONE, row(root, "已收到").deleteButton.getVisibility());
        mine.deleteButton.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        FormsSession.withText(confirm.getWindow().getDecorView(), "确定").performClick();
        FormsSession.await("deleted on the server", () -> session.forms.commentCount(2015, 3001) == 1, 15000);
        FormsSession.await("gone from the list", () -> row(root, "收到，谢谢") == null, 15000);
    }
}
