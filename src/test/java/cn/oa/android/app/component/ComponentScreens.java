package cn.oa.android.app.component;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;

/** Test support: a caller screen, and the screen that the app's own UIHelper call starts from it. */
public final class ComponentScreens {

    private ComponentScreens() {
    }

    public static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts the screen named by the caller's last started intent, resolved through the manifest. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T started(Activity caller) {
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        ResolveInfo info = caller.getPackageManager().resolveActivity(intent, 0);
        String prefix = caller.getPackageName() + ".";
        if (info == null && intent.getAction() != null && intent.getAction().startsWith(prefix)) {
            // no screen has the package-prefixed action: the app's UIHelper then starts the plain one
            intent.setAction(intent.getAction().substring(prefix.length()));
            info = caller.getPackageManager().resolveActivity(intent, 0);
        }
        assertNotNull("unresolved " + intent.getAction(), info);
        try {
            Class<T> cls = (Class<T>) Class.forName(info.activityInfo.name);
            return Robolectric.buildActivity(cls, intent).setup().visible().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the app's background tasks have handed back (bounded). */
    public static void idle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    public static <V extends View> List<V> find(View root, Class<V> type) {
        List<V> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    private static <V extends View> void collect(View v, Class<V> type, List<V> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
        }
    }
}
