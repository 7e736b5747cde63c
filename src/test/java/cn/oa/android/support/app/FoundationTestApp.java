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
     * earlier test's task, the local broadcast manager with the receivers of its screens). They are dropped
     * so the app makes them again. The previous test's screens are finished and the app's timers (a chat's
     * state check) cancelled, so nothing of theirs runs in this test; the external storage is the one
     * AppData's paths were fixed on when the class loaded, emptied as on a new device.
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
            java.lang.reflect.Field broadcasts = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
            // the update checker's record of live screens is registered with one Application only
            cn.oa.android.lib.update.util.ActivityManager screens = cn.oa.android.lib.update.util.ActivityManager.get();
            java.lang.reflect.Field stack = screens.getClass().getDeclaredField("stack");
            stack.setAccessible(true);
            // the screens the update checker still lists are finished, as their process ended with it
            for (Object screen : new java.util.ArrayList<Object>((java.util.List<?>) stack.get(screens))) {
                ((android.app.Activity) screen).finish();
            }
            ((java.util.List<?>) stack.get(screens)).clear();
            java.lang.reflect.Field registered = screens.getClass().getDeclaredField("registered");
            registered.setAccessible(true);
            registered.set(screens, false);
            endTimers();
            // AppData's paths are fixed when the class loads; this test's device stores its files there, empty
            java.nio.file.Path storage = new java.io.File(AppData.PATH_ROOT).getParentFile().toPath();
            org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(storage);
            try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(storage)) {
                for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) files.sorted(java.util.Comparator.reverseOrder())::iterator) {
                    if (!file.equals(storage)) {
                        java.nio.file.Files.delete(file);
                    }
                }
            }
        } catch (ReflectiveOperationException | java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Cancels the timers the app started in earlier tests (a chat's state check repeats every 30 s
     * and queues its jobs on whichever app is current), as Timer.cancel does: the timer's thread ends.
     */
    private static void endTimers() throws ReflectiveOperationException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!thread.getClass().getName().equals("java.util.TimerThread")) {
                continue;
            }
            java.lang.reflect.Field queueField = thread.getClass().getDeclaredField("queue");
            queueField.setAccessible(true);
            Object queue = queueField.get(thread);
            java.lang.reflect.Field tasks = queue.getClass().getDeclaredField("queue");
            tasks.setAccessible(true);
            java.lang.reflect.Field open = thread.getClass().getDeclaredField("newTasksMayBeScheduled");
            open.setAccessible(true);
            java.lang.reflect.Method clear = queue.getClass().getDeclaredMethod("clear");
            clear.setAccessible(true);
            synchronized (queue) {
                for (Object task : (Object[]) tasks.get(queue)) {
                    if (task != null && task.getClass().getClassLoader() == FoundationTestApp.class.getClassLoader()) {
                        open.set(thread, false);
                        clear.invoke(queue);
                        queue.notify();
                        break;
                    }
                }
            }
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
