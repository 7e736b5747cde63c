/*
 * Keeps the listener list for the clipboard implementations. Adding, removing and notifying all
 * lock on that same list, and subclasses call notifyPrimaryClipChanged when the clipboard changes.
 */
package cn.oa.android.support.app.clipboardcompat;

import java.util.ArrayList;

/*package*/ abstract class ClipboardManagerCompatImplBase
        implements ClipboardManagerCompat {

    /**
     * Duplicates are allowed, so a listener added twice is called twice.
     */
    protected final ArrayList<OnPrimaryClipChangedListener> listeners
            = new ArrayList<OnPrimaryClipChangedListener>();

    @Override
    public void addPrimaryClipChangedListener(OnPrimaryClipChangedListener what) {
        synchronized (listeners) {
            listeners.add(what);
        }
    }

    protected final void notifyPrimaryClipChanged() {
        synchronized (listeners) {
            // Listeners are called in the order they were added, while the lock is held.
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onPrimaryClipChanged();
            }
        }
    }

    @Override
    public void removePrimaryClipChangedListener(OnPrimaryClipChangedListener what) {
        synchronized (listeners) {
            // Removes only the first matching registration.
            listeners.remove(what);
        }
    }
}
