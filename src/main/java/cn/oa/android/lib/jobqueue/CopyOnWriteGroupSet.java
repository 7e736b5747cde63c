/*
 * Synchronized sorted set of group IDs that caches an ArrayList snapshot for reads; add, remove
 * and clear drop the snapshot only when the set changes, and getSafe rebuilds it lazily.
 */
package cn.oa.android.lib.jobqueue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeSet;

public class CopyOnWriteGroupSet {

    private final TreeSet<String> groups = new TreeSet<>();
    private ArrayList<String> snapshot;

    public synchronized void add(String groupId) {
        if (groups.add(groupId)) {
            snapshot = null;
        }
    }

    public synchronized void clear() {
        groups.clear();
        snapshot = null;
    }

    public synchronized Collection<String> getSafe() {
        if (snapshot == null) {
            snapshot = new ArrayList<>(groups);
        }
        // Repeated calls return the same cached list until the set changes.
        return snapshot;
    }

    public synchronized void remove(String groupId) {
        if (groups.remove(groupId)) {
            snapshot = null;
        }
    }
}
