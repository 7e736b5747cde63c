/*
 * Runs a single MyTaskItem through AsyncTask. Only the first item passed to execute is used.
 * doInBackground returns that item unchanged, so onPostExecute can look the listener up again, and
 * a null listener turns both steps into no-ops.
 */
package cn.oa.android.lib.task;

import android.os.AsyncTask;

/**
 * 执行 MyTaskItem：后台调用 get()，完成后在 UI 线程调用 update()
 */
public class MyTask extends AsyncTask<MyTaskItem, Integer, MyTaskItem> {

    @Override
    protected MyTaskItem doInBackground(MyTaskItem... items) {
        // At least one item must be passed, because an empty varargs array throws here; any
        // further items are ignored.
        MyTaskItem item = items[0];
        MyTaskListener listener = item.current();
        if (listener != null) {
            listener.get();
        }
        return item;
    }

    @Override
    protected void onPostExecute(MyTaskItem item) {
        // The listener is read again here rather than carried over, so a listener swapped in with
        // setListener while get() was running is the one that receives update().
        MyTaskListener listener = item.current();
        if (listener != null) {
            listener.update();
        }
    }
}
