package cn.oa.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The app as installed from the project's debug build: Android gives the package the certificate
 * it was signed with (build/debug-cert.der), and its install-time permissions, before the Application starts. MainApp's own check then
 * runs unchanged.
 */
public class StartTestApp extends MainApp {

    @Override
    public void onCreate() {
        cn.oa.android.support.app.FoundationTestApp.freshProcess();
        cn.oa.android.support.app.FoundationTestApp.install(this);
        try {
            byte[] cert = Files.readAllBytes(Paths.get("build", "debug-cert.der"));
            PackageInfo info = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
            info.signatures = new Signature[]{new Signature(cert)};
        } catch (Exception e) {
            throw new IllegalStateException("the debug certificate build/debug-cert.der", e);
        }
        super.onCreate();
    }
}
