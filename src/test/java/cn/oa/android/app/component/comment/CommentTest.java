package cn.oa.android.app.component.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.oa.android.api.mode.CommentInfoModel;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.DetailFormTest;
import cn.oa.android.app.component.comment.adapter.CommentDetailItemViewHolder;
import cn.oa.android.app.component.comment.adapter.ParentItemViewHolder;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.job.event.PostedDataEvent;

/**
 * The comment list (from a record detail screen's comment button) loads from the server; the user's own comment
 * is deleted from its row; a reply to a comment is added and listed under it; its thread opens; the user's own reply is deleted there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
public class CommentTest {
    private FormsSession session;

    @After
    public void tearDown() {
        session.close();
    }

    /** The shown list row of the top comment with this content. */
    private static ParentItemViewHolder parentRow(View root, String content) {
        for (ParentItemViewHolder h : ComponentScreens.find(root, ParentItemViewHolder.class)) {
            if (h.isShown() && content.equals(h.contentText.getText().toString())) {
                return h;
            }
        }
        return null;
    }

    /**
     * The end of a comment job (delete, or the sync after a post): the list reloads its rows once more when the
     * job announces its end, after the rows already show the change, and a row's control under the finger as the
     * reload rebinds the rows gets a cancel instead of the tap. Made before the step that starts the job; done
     * once the job has ended and the list has taken in that reload (a task queued behind it on the app's task
     * queue has come back).
     */
    public static final class JobEnd {
        private final String job;
        private boolean ended;
        private boolean reloaded;

        JobEnd(String job) {
            this.job = job;
            // after the list, so the list gets the end first and queues its reload
            AppContextBase.getInstance().getEventBus().register(this);
        }

        public void onEventMainThread(PostedDataEvent event) {
            if (event.what == 2 && job.equals(event.text) && !ended) {
                ended = true;
                new MyTask().execute(new MyTaskItem(new MyTaskListener() {
                    @Override
                    public void update() {
                        reloaded = true;
                    }
                }));
            }
        }

        void await() {
            FormsSession.await(job + " ended and the list reloaded", () -> reloaded, 15000);
            AppContextBase.getInstance().getEventBus().unregister(this);
        }
    }

    @Test
    public void replyOpenThreadAndDelete() throws Exception {
        session = FormsSession.start();
        JsonObject fields = new JsonObject();
        fields.addProperty("title", "周报");
        JsonObject rec = new JsonObject();
        rec.addProperty("moduleid", 2015);
        rec.addProperty("formid", 3101);
        rec.addProperty("savetype", "1030");
        rec.addProperty("userid", 5002);
        rec.add("fields", fields);
        session.forms.records.put(3001L, rec);
        // the record's detail screen opens its comments from the title bar
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailFormTest.TaskDetailActivity.class)
                .putExtra("moduleid", 2015L).putExtra("objid", 3001L);
        Activity detail = Robolectric.buildActivity(DetailFormTest.TaskDetailActivity.class, intent).setup().visible().get();
        FormsSession.await("record shown twice", () -> ((DetailFormTest.TaskDetailActivity) detail).loads == 2
                && detail.findViewById(R.id.layComment).isShown(), 15000);
        FormsSession.tap(detail.findViewById(R.id.layComment));
        Activity list = FormsSession.next(detail);
        View root = list.getWindow().getDecorView();
        FormsSession.await("comments listed", () -> parentRow(root, "已收到") != null, 15000);

        // the user's own comment (发表评论) is listed as the server keeps it, posted: it can be deleted from its row
        FormsSession.tapText(root, "发表评论");
        Activity own = FormsSession.next(list);
        ((EditText) own.findViewById(R.id.etContent)).setText("请补充本周数据");
        // its toolkit's 附件 opens the attachment tools
        FormsSession.tap(FormsSession.withText(own.findViewById(R.id.toolkitlay), "附件"));
        assertTrue(own.findViewById(R.id.toolkit_layout).isShown());
        JobEnd synced = new JobEnd("comment_update");
        FormsSession.tapText(own.getWindow().getDecorView(), "确定");
        FormsSession.await("own comment listed", () -> parentRow(root, "请补充本周数据") != null, 15000);
        synced.await();
        FormsSession.tap(parentRow(root, "请补充本周数据").deleteButton);
        JobEnd deleted = new JobEnd("comment_delete");
        FormsSession.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        FormsSession.await("own comment deleted", () -> session.forms.commentCount(2015, 3001) == 1
                && parentRow(root, "请补充本周数据") == null, 15000);
        deleted.await();

        // reply to 李四's comment from its row
        FormsSession.tap(parentRow(root, "已收到").replyButton);
        Activity reply = FormsSession.next(list);
        ((EditText) reply.findViewById(R.id.etContent)).setText("收到，谢谢");
        synced = new JobEnd("comment_update");
        FormsSession.tapText(reply.getWindow().getDecorView(), "确定");
        FormsSession.await("reply sent", () -> session.forms.commentCount(2015, 3001) == 2, 15000);
        FormsSession.await("reply listed under it", () -> parentRow(root, "已收到") != null
                && parentRow(root, "已收到").childOneHolder.isShown(), 15000);

        // the thread of that comment: a tap opens it once the reply is stored as the server keeps it
        FormsSession.await("reply stored", () -> parentRow(root, "已收到") != null && CommentInfoModel.getInstance()
                .loadChildList(1).stream().anyMatch(c -> c.getState() == AppData.Status.POST_DONE.value()), 15000);
        synced.await();
        FormsSession.tap(parentRow(root, "已收到").parentLayout);
        Activity thread = FormsSession.next(list);
        View troot = thread.getWindow().getDecorView();
        FormsSession.await("thread shown", () -> ComponentScreens.find(troot, CommentDetailItemViewHolder.class).size() == 2, 15000);
        assertNotNull(FormsSession.withText(troot, "回复 (共1条)"));

        // the user's own reply can be deleted, 李四's cannot
        CommentDetailItemViewHolder mine = null;
        for (CommentDetailItemViewHolder h : ComponentScreens.find(troot, CommentDetailItemViewHolder.class)) {
            if (FormsSession.withText(h, "收到，谢谢") != null) {
                mine = h;
            } else {
                assertEquals(View.GONE, h.findViewById(R.id.tvDelete).getVisibility());
            }
        }
        assertNotNull(mine);
        FormsSession.tap(mine.findViewById(R.id.tvDelete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        FormsSession.tapText(confirm.getWindow().getDecorView(), "确定");
        FormsSession.await("deleted on the server", () -> session.forms.commentCount(2015, 3001) == 1, 15000);
    }
}
