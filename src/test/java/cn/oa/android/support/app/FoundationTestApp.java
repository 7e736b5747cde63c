package cn.oa.android.support.app;

/**
 * Test-only Application for the foundation tests: AppContextBase with its one abstract member, so
 * the tests run without the app shell (MainApp and its signing check stay untouched).
 */
public class FoundationTestApp extends AppContextBase {
    @Override
    public void showNotification(AppData.NotificationMode mode, int total, String title, Boolean showSound) {
    }
}
