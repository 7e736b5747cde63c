package cn.oa.android.support.app;

/**
 * Test-only Application for the foundation tests: AppContextBase with its one abstract member, so
 * the tests run without the app shell (MainApp and its signing check stay untouched).
 */
public class FoundationTestApp extends AppContextBase {

    /** The app's data models and Bluetooth managers, process-wide singletons over an app's databases, preferences, context. */
    private static final String[] MODELS = {"support.app.model.AttachmentModel", "support.app.model.ChooseMemberModel",
        "support.app.model.ColleagueModel", "support.app.model.ContactModel", "support.app.model.FindKeywordModel",
        "support.app.model.FormModel", "support.app.model.MemberInfoModel", "support.app.model.ModuleModel",
        "support.app.model.ParamModel", "support.app.model.PostDataModel", "support.app.model.PreferenceModel",
        "support.app.model.TabModel", "support.app.model.AccountModel", "support.app.im.model.IMModel",
        "api.model.AccountModel", "api.model.PushMessageModel", "api.model.TodayInfoModel", "api.mode.CommentInfoModel",
        "app.component.ble.bluelib.manage.BlueManager", "app.component.ble.totalstation.TSBlueManager",
        "app.component.ble.card.GYBleManager"};

    /**
     * Each test's app is a new process: Robolectric gives every test a new Application, but the JVM
     * keeps the statics of the previous test (the models over its databases and preferences, the Bluetooth
     * managers with its context and the receivers it registered, the event
     * bus bound to its main thread, Picasso's singleton, AsyncTask's serial queue that may still hold an
     * earlier test's task). They are dropped so the app makes them again.
     */
    public static void freshProcess() {
        try {
            for (String name : MODELS) {
                Class<?> c = Class.forName("cn.oa.android." + name);
                for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                    if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
            java.lang.reflect.Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            java.lang.reflect.Field picasso = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
            picasso.setAccessible(true);
            picasso.set(null, null);
            java.lang.reflect.Constructor<?> serial = Class.forName("android.os.AsyncTask$SerialExecutor")
                    .getDeclaredConstructor();
            serial.setAccessible(true);
            android.os.AsyncTask.setDefaultExecutor((java.util.concurrent.Executor) serial.newInstance());
            // the update checker's record of live screens is registered with one Application only
            cn.oa.android.lib.update.util.ActivityManager screens = cn.oa.android.lib.update.util.ActivityManager.get();
            java.lang.reflect.Field stack = screens.getClass().getDeclaredField("stack");
            stack.setAccessible(true);
            // the previous process's screens are gone: a timer or thread of theirs that is still running finds them finished
            for (Object screen : new java.util.ArrayList<Object>((java.util.List<?>) stack.get(screens))) {
                ((android.app.Activity) screen).finish();
            }
            ((java.util.List<?>) stack.get(screens)).clear();
            java.lang.reflect.Field registered = screens.getClass().getDeclaredField("registered");
            registered.setAccessible(true);
            registered.set(screens, false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Android grants the manifest's normal (install-time) permissions when it installs the package. */
    public static void install(android.app.Application app) {
        java.util.List<String> normal = java.util.Arrays.asList("android.permission.INTERNET",
                "android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE",
                "android.permission.VIBRATE", "android.permission.WAKE_LOCK", "android.permission.GET_TASKS",
                "android.permission.USE_FINGERPRINT", "android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN");
        try {
            for (String permission : app.getPackageManager().getPackageInfo(app.getPackageName(),
                    android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions) {
                if (normal.contains(permission)) {
                    org.robolectric.Shadows.shadowOf(app).grantPermissions(permission);
                }
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void onCreate() {
        freshProcess();
        install(this);
        super.onCreate();
    }

    @Override
    public void showNotification(AppData.NotificationMode mode, int total, String title, Boolean showSound) {
    }
}
