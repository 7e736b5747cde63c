/*
 * Adapts the platform ClipboardManager to ClipboardManagerCompat. One platform listener is
 * registered while at least one compat listener exists, and it fans each change out to all of them
 * through notifyPrimaryClipChanged. Text reads and writes go straight to the system clipboard
 * service.
 */
package cn.oa.android.support.app.clipboardcompat;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
/*package*/ final class ClipboardManagerCompatImplHC extends ClipboardManagerCompatImplBase {

    private ClipboardManager clipboardManager;

    public ClipboardManagerCompatImplHC(Context context) {
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    public void addPrimaryClipChangedListener(OnPrimaryClipChangedListener what) {
        super.addPrimaryClipChangedListener(what);
        synchronized (listeners) {
            // A size of 1 after adding means this was the first listener, so the platform listener
            // is attached exactly once.
            if (1 == listeners.size()) {
                clipboardManager.addPrimaryClipChangedListener(clipboardListener);
            }
        }
    }

    @Override
    public CharSequence getText() {
        return clipboardManager.getText();
    }

    @Override
    public boolean hasText() {
        return clipboardManager != null && clipboardManager.hasText();
    }

    @Override
    public void removePrimaryClipChangedListener(OnPrimaryClipChangedListener what) {
        super.removePrimaryClipChangedListener(what);
        synchronized (listeners) {
            // The platform listener is detached once the last compat listener is gone.
            if (0 == listeners.size()) {
                clipboardManager.removePrimaryClipChangedListener(clipboardListener);
            }
        }
    }

    @Override
    public void setText(CharSequence text) {
        if (clipboardManager != null) {
            clipboardManager.setText(text);
        }
    }

    /**
     * Field initializers run before the constructor body, so this is ready before it is first
     * registered.
     */
    ClipboardManager.OnPrimaryClipChangedListener clipboardListener =
            new ClipboardManager.OnPrimaryClipChangedListener() {
                @Override
                public void onPrimaryClipChanged() {
                    notifyPrimaryClipChanged();
                }
            };
}
