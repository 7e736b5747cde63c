/*
 * Checks the OA request and reply wrapping and the thread rule of the task helpers. Requests are
 * checked by wrapping AjaxParams in a single AES-encrypted reqdata value. Replies are checked by
 * feeding AES-encrypted JSON through ResultParser and GroupParser via JSONUtils.consume, and by
 * passing plain text to confirm it is rejected. runAndWait runs one listener through MyTaskQueue
 * or MyTask and records the threads its get() and update() ran on.
 */
package cn.oa.android.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.oa.android.api.parsers.json.LocationParser;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.ApiError;
import cn.oa.android.lib.api.parsers.json.GroupParser;
import cn.oa.android.lib.api.parsers.json.ResultParser;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.task.MyTaskQueue;
import cn.oa.android.lib.util.AES;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.AppClient;
import cn.oa.android.support.app.FoundationTestApp;
import cn.oa.android.support.app.dao.LocationInfo;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The OA request/reply wrapping and the task queue's thread rule. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FoundationTestApp.class)
public class OaProtocolAndTaskTest {

    @Test
    public void reqdataIsTheAesOfTheParameterString() {
        // The space, the ampersand and the Chinese text make the round trip cover characters that
        // a parameter string has to encode.
        AjaxParams params = new AjaxParams("moduleid", "12", "keyword", "报销 & 差旅");
        AjaxParams wrapped = AppClient.getInstance().buildReqData(params);
        // After wrapping, reqdata is the only key left.
        assertEquals(Collections.singleton("reqdata"), wrapped.getParamsMap().keySet());
        String reqdata = wrapped.getValue("reqdata");
        assertNotEquals(params.getParamString(), reqdata);
        // reqdata differs from the plain parameter string yet decrypts back to it exactly.
        assertEquals(params.getParamString(), AES.decrypt(reqdata));
    }

    @Test
    public void wrappedRepliesParseIntoResultInfoAndGroup() throws Throwable {
        ResultInfo ok = (ResultInfo) JSONUtils.consume(new ResultParser(),
                AES.encrypt("{\"ret\":1000,\"data\":{\"id\":7},\"attr\":{\"content\":\"保存成功\"}}"));
        assertTrue(ok.isSuccess());
        assertEquals("保存成功", ok.getMessage());
        assertEquals(7, JSONUtils.getInt(ok.getResData(), "id", 0));

        ResultInfo failed = (ResultInfo) JSONUtils.consume(new ResultParser(),
                AES.encrypt("{\"ret\":1001,\"data\":\"\",\"attr\":{\"content\":\"无权限\"}}"));
        assertFalse(failed.isSuccess());
        assertEquals("无权限", failed.getMessage());

        // GroupParser applies LocationParser to each list item, and total and synctime go to
        // getTotal and getUpdateTime. The second item has no lng or lat, which checks that an item
        // missing fields still parses.
        Group<?> group = (Group<?>) JSONUtils.consume(new GroupParser<LocationInfo>(new LocationParser()),
                AES.encrypt("{\"ret\":1000,\"data\":{\"total\":2,\"synctime\":1700000000,\"list\":["
                        + "{\"locaid\":11,\"addr\":\"一号楼\",\"lng\":116.3,\"lat\":39.9},"
                        + "{\"locaid\":12,\"addr\":\"二号楼\"}]},\"attr\":{\"content\":\"\"}}"));
        assertEquals(2, group.getTotal());
        assertEquals(1700000000L, group.getUpdateTime());
        assertEquals(2, group.size());
        LocationInfo first = (LocationInfo) group.get(0);
        assertEquals("一号楼", first.getAddr());
        assertEquals(39.9, first.getLat(), 1e-9);
        assertEquals("二号楼", ((LocationInfo) group.get(1)).getAddr());
    }

    @Test
    public void undecryptableReplyIsADataError() throws Throwable {
        try {
            // Unencrypted JSON cannot be decrypted, so it must fail with an ApiError of kind DATA
            // whose message starts with "-1 ".
            JSONUtils.consume(new ResultParser(), "{\"ret\":1000}");
            fail("plain text must not parse");
        } catch (ApiError e) {
            assertEquals(ApiError.Kind.DATA, e.getKind());
            assertTrue(e.getMessage(), e.getMessage().startsWith("-1 "));
        }
    }

    @Test
    public void tasksRunGetOffTheMainThreadAndUpdateOnIt() throws Exception {
        // The same listener check runs once through the queue and once through MyTask.
        Thread[] viaQueue = runAndWait(false);
        Thread[] viaTask = runAndWait(true);
        for (Thread[] threads : new Thread[][]{viaQueue, viaTask}) {
            // threads[0] is the thread that ran get(), and threads[1] is the thread that ran
            // update().
            assertNotEquals(Looper.getMainLooper().getThread(), threads[0]);
            assertEquals(Looper.getMainLooper().getThread(), threads[1]);
        }
    }

    /** Returns {thread of get(), thread of update()}, update seen only after get. */
    private static Thread[] runAndWait(boolean asyncTask) throws Exception {
        final Thread[] threads = new Thread[2];
        MyTaskItem item = new MyTaskItem();
        item.listener = new MyTaskListener() {
            @Override
            public void get() {
                threads[0] = Thread.currentThread();
            }

            @Override
            public void update() {
                // update() must see get()'s thread already recorded, which proves the order get()
                // then update().
                assertNotNull("update() before get()", threads[0]);
                threads[1] = Thread.currentThread();
            }
        };
        if (asyncTask) {
            new MyTask().execute(item);
        } else {
            MyTaskQueue.getInstance().execute(item);
        }
        long end = System.currentTimeMillis() + 5000;
        // The main looper only runs posted work when idled. The loop therefore idles it every 5
        // ms, for up to 5 s, until update() has run.
        while (threads[1] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Reached when update() did not run within 5 s.
        assertNotNull("update() never ran", threads[1]);
        return threads;
    }
}
