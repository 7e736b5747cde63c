/*
 * Runs one Robolectric test that starts both stub servers, launches the app and walks up to six
 * more screens, capturing each one with save(). The counter shot is the only state shared between
 * calls. save() increments it before naming files, so captures are numbered 01, 02 and so on in
 * the order they were taken. save() draws the window's decor view into a white bitmap and passes
 * the same root to dump(), which walks the shown tree depth-first and writes one indented line per
 * view, using idName() to turn ids into resource names.
 */
package cn.oa.android.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.oa.android.app.ui.home.MainActivity;
import cn.oa.android.app.ui.user.LoginActivity;
import cn.oa.android.app.v3.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import im.ImStubServer;
import oa.OaStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program: the OA and IM stub servers on this machine, then MainApp and the manifest's
 * launcher under Robolectric; follows the screens the app opens and saves a PNG screenshot and a
 * text dump of each into target/start/. With -Dstart.login=name:password it logs in on the login
 * screen and goes on to the home screen.
 *
 *   mvn -q test -Dtest=StartProgram [-Dstart.login=zhangsan:zs123456]
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    private final File out = new File("target/start");
    /**
     * Incremented by each save() before formatting, so the first capture is 01; it never resets
     * within a run.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        out.mkdirs();
        // Port 0 asks the system for a free port, so the IM domain is known only after start() and
        // is read back from the server.
        ImStubServer im = new ImStubServer("127.0.0.1", 0).start();
        System.setProperty("oa.stub.imdomain", im.getImDomain());
        OaStubServer server = StartHost.startServer();
        try {
            StartHost.prepare();
            // Empty unless -Dstart.login is given; an empty value has no ':', so the walk stops at
            // the login screen.
            String login = System.getProperty("start.login", "");
            Activity screen = StartHost.launch();
            save(screen);
            // Bounds the walk to six screens after the launcher; if home is never reached the loop
            // simply ends, and the finally block still closes both servers.
            for (int i = 0; i < 6; i++) {
                screen = StartHost.next(20000);
                if (screen instanceof MainActivity) {
                    final TextView name = screen.findViewById(cn.oa.android.app.im.R.id.tvUserName);
                    // The result of await is not checked, so if the user name stays empty past
                    // 10000 ms the home screen is still saved.
                    StartHost.await(() -> name.getText().length() > 0, 10000);
                    save(screen);
                    ((MainActivity) screen).getTitleBar().getLogoView().performClick(); // the side menu
                    // Advances the main looper two seconds so the side menu has time to open
                    // before the third home capture.
                    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
                    save(screen);
                    return;
                }
                // A non-home screen is saved once, before any login input, so the capture shows
                // the empty form.
                save(screen);
                if (screen instanceof LoginActivity) {
                    // Without a name:password value the run ends here, after saving the login
                    // screen.
                    if (!login.contains(":")) {
                        return;
                    }
                    ((EditText) screen.findViewById(R.id.etLoginName)).setText(login.substring(0, login.indexOf(':')));
                    ((EditText) screen.findViewById(R.id.etPassword)).setText(login.substring(login.indexOf(':') + 1));
                    // Both fields were split at the first ':', so zhangsan:zs123456 gives name
                    // zhangsan and password zs123456; any later colons stay in the password.
                    screen.findViewById(R.id.btnLogin).performClick();
                }
            }
        } finally {
            // Runs on every exit path, including both early returns, and closes the OA server
            // before the IM server.
            server.close();
            im.close();
        }
    }

    private void save(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // For a third capture that is a LoginActivity this gives 03-LoginActivity, shared by the
        // .png and .txt files.
        String name = String.format("%02d-%s", ++shot, activity.getClass().getSimpleName());
        // The decor view must already be laid out, because a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Fills the bitmap with white so that transparent parts of the window are not saved as
        // transparent pixels.
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        try (PrintWriter txt = new PrintWriter(new File(out, name + ".txt"), "UTF-8")) {
            dump(root, "", txt);
        }
        System.out.println("start: " + name);
    }

    private static void dump(View view, String indent, PrintWriter txt) {
        // isShown() is also false when any ancestor is hidden, and returning here skips the view's
        // whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Views without an id report NO_ID (-1), which the > 0 check leaves out.
        String id = view.getId() > 0 ? " #" + idName(view) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        txt.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ", txt);
            }
        }
    }

    /**
     * Falls back to the bare number when the id names no resource, for example an id set at
     * runtime, because getResourceEntryName throws in that case.
     */
    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return String.valueOf(view.getId());
        }
    }
}
