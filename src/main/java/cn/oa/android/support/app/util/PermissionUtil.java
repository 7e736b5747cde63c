/*
 * Checks and requests Android runtime permissions and reports the outcome through a
 * PermissionListener. requestPermissions answers at once when no request is needed or possible.
 * Otherwise it attaches a headless RequestFragment to the activity, which asks the system, sorts
 * the results into granted and denied lists, removes itself and calls the listener. After a
 * denial, hasAlwaysDeniedPermission tells whether a permission can no longer be asked for.
 * showSettingDialog then sends the user to the app's system settings page.
 */
package cn.oa.android.support.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限：检查、申请（结果经回调返回）、永久拒绝后的设置引导
 */
public class PermissionUtil {

    private static final String FRAGMENT_TAG = "cn.oa.android.support.app.util.PermissionUtil";
    /**
     * Lets the fragment ignore results delivered for other request codes.
     */
    private static final int REQUEST_CODE = 0x5151;

    /**
     * 权限申请结果回调
     */
    public abstract static class PermissionListener {
        /** 全部允许 */
        public abstract void OnAllowed(List<String> permissions);

        /** 有权限被拒绝 */
        public void OnDenied(List<String> permissions) {
            // The default only logs; subclasses override it to react to denials.
            Log.d("PermissionUtil", "OnDenied:" + permissions);
        }
    }

    /**
     * 是否需要运行时申请（6.0 及以上）
     */
    public static boolean shouldAskPermissions() {
        // Below Android 6.0 permissions are granted at install, so requests are skipped and
        // callers are told that everything is allowed.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        if (context == null || permissions == null) {
            return false;
        }
        // Checks against this process's pid and uid; an empty list passes, so requesting nothing
        // reports OnAllowed.
        for (String permission : permissions) {
            if (context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请权限，结果通过 listener 返回；已全部允许时直接回调 OnAllowed
     */
    public static void requestPermissions(Context context, PermissionListener listener, String... permissions) {
        List<String> all = Arrays.asList(permissions);
        // OnAllowed receives a fresh copy of the requested list; on old versions this happens
        // without checking any grants.
        if (!shouldAskPermissions() || hasPermissions(context, permissions)) {
            if (listener != null) {
                listener.OnAllowed(new ArrayList<String>(all));
            }
            return;
        }
        // The fragment needs a live Activity; any other context, or a finishing activity, is
        // reported as all denied without asking.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            if (listener != null) {
                listener.OnDenied(new ArrayList<String>(all));
            }
            return;
        }
        FragmentManager fm = ((Activity) context).getFragmentManager();
        RequestFragment fragment = new RequestFragment();
        // Listener and permissions are set before the fragment is attached, because its onCreate
        // reads them.
        fragment.listener = listener;
        fragment.permissions = permissions;
        // The nanoTime suffix gives each request its own tag, so overlapping requests get separate
        // fragments; commitAllowingStateLoss lets this run even after the activity has saved its
        // state.
        fm.beginTransaction().add(fragment, FRAGMENT_TAG + System.nanoTime()).commitAllowingStateLoss();
    }

    /**
     * 被拒绝的权限中是否有“不再询问”的
     */
    public static boolean hasAlwaysDeniedPermission(Context context, List<String> deniedPermissions) {
        if (!shouldAskPermissions() || !(context instanceof Activity) || deniedPermissions == null) {
            return false;
        }
        Activity activity = (Activity) context;
        for (String permission : deniedPermissions) {
            // A permission that is still not granted, and for which the system offers no
            // rationale, is taken as "don't ask again". The platform also answers false for
            // permissions never requested, so pass the denied list from a finished request.
            if (!hasPermissions(activity, permission) && !activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 引导用户到应用设置页开启权限
     */
    public static void showSettingDialog(final Context context, List<String> permissions) {
        new AlertDialog.Builder(context)
                .setTitle("权限申请")
                .setMessage("缺少必要的权限，请在“设置-应用-权限”中开启。")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // Points the settings screen at this app's own package.
                        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                        if (!(context instanceof Activity)) {
                            // Starting an activity from a context that is not an activity needs
                            // the new-task flag.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 无界面的 Fragment，负责发起申请并接收结果
     */
    public static class RequestFragment extends Fragment {
        PermissionListener listener;
        String[] permissions;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // 被系统重建时已没有回调，直接移除
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // Results come back to this fragment's onRequestPermissionsResult, tagged with
            // REQUEST_CODE.
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            List<String> granted = new ArrayList<String>();
            List<String> denied = new ArrayList<String>();
            for (int i = 0; i < perms.length; i++) {
                // When the results array is shorter than the permission array, as when a request
                // is interrupted, the unmatched permissions count as denied.
                if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(perms[i]);
                } else {
                    denied.add(perms[i]);
                }
            }
            if (getFragmentManager() != null) {
                // The fragment removes itself before the callback, so it does not stay attached to
                // the activity after one answer.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (listener == null) {
                return;
            }
            // OnAllowed needs at least one grant and no denial, so an empty result goes to
            // OnDenied with an empty list.
            if (denied.isEmpty() && !granted.isEmpty()) {
                listener.OnAllowed(granted);
            } else {
                listener.OnDenied(denied);
            }
        }
    }
}
