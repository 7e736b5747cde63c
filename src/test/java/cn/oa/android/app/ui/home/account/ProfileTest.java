/*
 * Drives the account flows after a password login and checks each result in the server's store and
 * on screen. The first test saves a signature, picks a photo through the gallery, clips and
 * uploads it as the avatar, then changes the password and logs in with the new one. The second
 * feeds the change-password form one bad entry at a time and checks each toast. It ends with a
 * wrong old password whose refusal arrives asynchronously and leaves the stored password as it
 * was. Each screen is taken with AccountScreens.next after the tap that starts it, so the steps
 * keep this order.
 */
package cn.oa.android.app.ui.home.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.oa.android.app.StartHost;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.ui.home.MainActivity;
import cn.oa.android.app.ui.home.PasswordActivity;
import cn.oa.android.app.ui.home.PersonalSettingsActivity;
import cn.oa.android.app.ui.home.SignatureActivity;
import cn.oa.android.app.ui.home.clip.ClipActivity;
import cn.oa.android.app.ui.user.LoginActivity;
import cn.oa.android.app.util.UIHelper;
import cn.oa.android.app.v3.R;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.attachment.GalleryActivity;
import cn.oa.android.support.app.attachment.GalleryPreviewTest;
import cn.oa.android.support.app.model.ColleagueModel;
import oa.OaStore;
import oa.OaStubServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Personal settings, signature (apiupdate), avatar clip and upload, password change (apieditpwd). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class, qualifiers = "w360dp-h640dp")
public class ProfileTest {

    /**
     * Filled in by the rule's callback; the tests read what the screens sent through its store.
     */
    private OaStubServer server;
    @Rule
    public final TestRule stub = AccountScreens.stubServer(s -> server = s);

    @Test
    public void signatureAvatarAndPasswordChange() throws Exception {
        MainActivity home = AccountScreens.home("zhangsan", "zs123456");
        // The settings screen shows data from the synced address book, so the test waits until
        // loadInfo(5001) has a non-empty getProfname() before opening it.
        FormsSession.await("the address book synced", () -> !ColleagueModel.getInstance().loadInfo(5001).getProfname().isEmpty(), AccountScreens.WAIT);
        StartHost.tapMenuRow(home, home.getString(R.string.tab_item_setting_personage));
        PersonalSettingsActivity settings = AccountScreens.next();
        assertEquals("张三", ((TextView) settings.findViewById(R.id.tvName)).getText().toString());

        UserTouch.tap(settings.findViewById(R.id.laySign));
        SignatureActivity sign = AccountScreens.next();
        ((EditText) sign.findViewById(R.id.etContent)).setText("新的签名");
        UserTouch.tap(FormsSession.withText(sign.getWindow().getDecorView(), sign.getString(R.string.save)));
        FormsSession.await("the signature saved", sign::isFinishing, AccountScreens.WAIT);
        // Member 5001 of enterprise 9001 is the logged-in account; its record must hold the saved
        // signature, and the still-open settings screen must show it too.
        OaStore.Member me = server.store().member(server.store().enterprise(9001), 5001);
        assertEquals("新的签名", me.signature);
        assertEquals("新的签名", ((TextView) settings.findViewById(cn.oa.android.app.im.R.id.tvSign)).getText().toString());

        // Writes a 300x300 solid blue PNG into the cache directory, to be the only photo the
        // gallery lists.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the avatar row's 相册 opens the gallery of the device's photos; the one picked goes to the clip screen
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // PHOTOS is cleared and given this one path before the Media provider is created under the
        // MediaStore authority, so the grid below is awaited at exactly one child.
        GalleryPreviewTest.PHOTOS.clear();
        GalleryPreviewTest.PHOTOS.add(photo.getPath());
        Robolectric.buildContentProvider(GalleryPreviewTest.Media.class).create(MediaStore.AUTHORITY);
        UserTouch.tap(settings.findViewById(R.id.layUserHead));
        FormsSession.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册");
        // The settings screen's request count is taken before the gallery opens; handBack later
        // uses it to deliver the gallery's result.
        int asked = FormsSession.asked(settings);
        GalleryActivity gallery = AccountScreens.next();
        // The grid may not be inflated yet, so the wait checks for null before counting children.
        FormsSession.await("the photo listed", () -> photoGrid(gallery) != null && photoGrid(gallery).getChildCount() == 1, AccountScreens.WAIT);
        FormsSession.tap(photoGrid(gallery).getChildAt(0));
        FormsSession.tap(gallery.findViewById(cn.oa.android.support.app.R.id.btnComplete));
        ComponentScreens.handBack(settings, asked, gallery);
        asked = FormsSession.asked(settings);
        ClipActivity clip = AccountScreens.next();
        FormsSession.await("the upload addresses", () -> me.logo.isEmpty(), AccountScreens.WAIT);
        UserTouch.tap(clip.findViewById(R.id.id_action_clip));
        FormsSession.await("the avatar uploaded", clip::isFinishing, AccountScreens.WAIT);
        ComponentScreens.handBack(settings, asked, clip);
        // The clip screen returns the clipped file under the "path" extra; the app's logo list for
        // 5001 must point at that same path.
        String clipped = shadowOf(clip).getResultIntent().getStringExtra("path");
        assertEquals("the profile takes the clipped avatar", clipped, AppContextBase.getInstance().getLogoList().get(5001L));
        // The bytes fetched back from the URL now stored as the member's logo must equal
        // temp_big.jpeg beside the clipped file.
        File big = new File(new File(clipped).getParentFile(), "temp_big.jpeg");
        assertArrayEquals(Files.readAllBytes(big.toPath()), fetch(me.logo));

        UserTouch.tap(settings.findViewById(R.id.layPassword));
        PasswordActivity password = AccountScreens.next();
        ((EditText) password.findViewById(R.id.etOldPwd)).setText("zs123456");
        ((EditText) password.findViewById(R.id.etNewPwd)).setText("zs654321");
        ((EditText) password.findViewById(R.id.etRepeatPwd)).setText("zs654321");
        UserTouch.tap(password.findViewById(cn.oa.android.app.im.R.id.btnSubmit));
        // A successful change leads straight to the login screen, where only the new password is
        // typed to reach home.
        LoginActivity login = AccountScreens.next();
        AccountScreens.typeLogin(login, "zhangsan", "zs654321");
        assertTrue(AccountScreens.next() instanceof MainActivity);
    }

    /** The change-password rules: each bad entry is refused with its message and nothing is sent. */
    @Test
    public void passwordChangeValidation() {
        MainActivity home = AccountScreens.home("zhangsan", "zs123456");
        UIHelper.pushPasswordActivity(home);
        PasswordActivity password = AccountScreens.next();
        // Each row is old, new, repeat and the expected toast: an empty old password, a
        // five-character new one, one with an underscore, a new one equal to the old, and a repeat
        // that differs.
        String[][] cases = {
                {"", "abc1234", "abc1234", password.getString(R.string.old_pwd_isEmpty)},
                {"zs123456", "abc12", "abc12", password.getString(R.string.pwd_min6)},
                {"zs123456", "abc_1234", "abc_1234", password.getString(R.string.illeagal_char)},
                {"zs123456", "zs123456", "zs123456", "新密码与旧密码相同，请重新输入"},
                {"zs123456", "abc1234", "abc1235", password.getString(R.string.pwd_inconformity)},
        };
        // The same screen is reused for every row, so each tap must be refused on the spot with
        // that row's message.
        for (String[] c : cases) {
            ((EditText) password.findViewById(R.id.etOldPwd)).setText(c[0]);
            ((EditText) password.findViewById(R.id.etNewPwd)).setText(c[1]);
            ((EditText) password.findViewById(R.id.etRepeatPwd)).setText(c[2]);
            UserTouch.tap(password.findViewById(cn.oa.android.app.im.R.id.btnSubmit));
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        ((EditText) password.findViewById(R.id.etOldPwd)).setText("wrong1");
        ((EditText) password.findViewById(R.id.etNewPwd)).setText("abc1234");
        ((EditText) password.findViewById(R.id.etRepeatPwd)).setText("abc1234");
        // This entry passes the local checks and only the wrong old password is left; the refusal
        // comes later, hence the wait, and the stored password must stay the original.
        UserTouch.tap(password.findViewById(cn.oa.android.app.im.R.id.btnSubmit));
        FormsSession.await("the server's refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()), AccountScreens.WAIT);
        assertEquals("zs123456", server.store().userByLogin("zhangsan").password);
    }

    /**
     * Takes the last GridView in the gallery's view tree, or null when none exists yet; the caller
     * relies on the null to keep waiting.
     */
    private static GridView photoGrid(Activity gallery) {
        List<GridView> grids = ComponentScreens.find(gallery.getWindow().getDecorView(), GridView.class);
        return grids.isEmpty() ? null : grids.get(grids.size() - 1);
    }

    /**
     * Reads the whole response body in 4096-byte chunks; the loop stops once read returns 0 or -1.
     */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
