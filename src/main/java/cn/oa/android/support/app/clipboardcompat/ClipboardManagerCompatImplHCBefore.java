/*
 * Emulates clipboard change callbacks by polling. When the first listener is added, a runnable on
 * the main looper compares the clipboard text with the last seen value every second. It notifies
 * listeners when the text differs and reschedules itself while any listener remains. Removing the
 * last listener cancels the pending check. The listener list comes from the base class and is
 * guarded by synchronizing on it.
 */
package cn.oa.android.support.app.clipboardcompat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * API 11 以前的剪贴板：系统不通知内容变化，有监听时每秒检查一次文本
 */
@SuppressWarnings("deprecation")
/*package*/ final class ClipboardManagerCompatImplHCBefore extends ClipboardManagerCompatImplBase {

    private static final long CHECK_INTERVAL = 1000;

    private final android.text.ClipboardManager clipboardManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CharSequence lastText;

    private final Runnable checker = new Runnable() {
        @Override
        public void run() {
            CharSequence text = getText();
            // TextUtils.equals treats two nulls as equal, so an empty clipboard does not fire on
            // every check.
            if (!TextUtils.equals(text, lastText)) {
                lastText = text;
                notifyPrimaryClipChanged();
            }
            synchronized (listeners) {
                if (listeners.size() > 0) {
                    handler.postDelayed(this, CHECK_INTERVAL);
                }
            }
        }
    };

    public ClipboardManagerCompatImplHCBefore(Context context) {
        clipboardManager = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    public void addPrimaryClipChangedListener(OnPrimaryClipChangedListener what) {
        super.addPrimaryClipChangedListener(what);
        synchronized (listeners) {
            // The count reaches one only on the step up from no listeners, so polling starts once.
            // lastText is seeded first so that text already on the clipboard is not reported as a
            // change.
            if (1 == listeners.size()) {
                lastText = getText();
                handler.postDelayed(checker, CHECK_INTERVAL);
            }
        }
    }

    @Override
    public void removePrimaryClipChangedListener(OnPrimaryClipChangedListener what) {
        super.removePrimaryClipChangedListener(what);
        synchronized (listeners) {
            if (0 == listeners.size()) {
                handler.removeCallbacks(checker);
            }
        }
    }

    @Override
    public CharSequence getText() {
        // A missing system service gives null text, false from hasText and no effect from setText.
        return clipboardManager == null ? null : clipboardManager.getText();
    }

    @Override
    public boolean hasText() {
        return clipboardManager != null && clipboardManager.hasText();
    }

    @Override
    public void setText(CharSequence text) {
        if (clipboardManager != null) {
            clipboardManager.setText(text);
        }
    }
}
