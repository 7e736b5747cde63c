/*
 * Base activity that builds its own root layout in onCreate: a TitleBar pinned to the top, a
 * BottomBar pinned to the bottom, and a RelativeLayout content area between them. Subclasses fill
 * the content area through setMainContentView, which also injects views into fields annotated with
 * BaseIocView. Subclasses pick a theme by overriding setCustormTheme, which runs before
 * super.onCreate. The class also registers itself with ActivityManager and offers toasts
 * (including from background threads), one reusable progress dialog, alert dialogs and a
 * positioned view dialog.
 */
package cn.oa.android.lib.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.oa.android.lib.update.util.ActivityManager;
import cn.oa.android.lib.view.bar.BottomBar;
import cn.oa.android.lib.view.bar.TitleBar;
import cn.oa.android.lib.view.ioc.BaseIocView;
import cn.oa.android.support.app.user.PageStatistics;

import java.lang.reflect.Field;

/**
 * 界面基类：标题栏、内容区、底部栏，以及 Toast、进度框和对话框
 */
public class BaseFragmentActivity extends FragmentActivity {

    /** showDialog(int, View) 的位置 */
    private static final int DIALOG_BOTTOM = 1;
    /**
     * Any id other than DIALOG_BOTTOM or DIALOG_TOP centers the dialog, so this value only names
     * the default case.
     */
    private static final int DIALOG_CENTER = 2;
    private static final int DIALOG_TOP = 3;

    /** 顶部提示框自动关闭的时间 */
    private static final long TOP_DIALOG_DURATION = 2000;

    /**
     * Set in onCreate and used to inflate layouts into the content area.
     */
    protected LayoutInflater layoutInflater;
    /** 标题栏与底部栏之间的内容区 */
    protected RelativeLayout mainLayout;
    /** 页面内容的容器，即 mainLayout */
    protected ViewGroup contentFrame;
    protected PageStatistics pageStatistics;
    public boolean backEnabled;

    private TitleBar titleBar;
    private BottomBar bottomBar;
    /**
     * Created on first use and reused by every showProgressDialog call, so the activity shows at
     * most one progress dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds the last dialog from showDialog(int, View), so the next call can close it first.
     */
    private Dialog viewDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so a theme set there is in place before the window content is
        // created.
        setCustormTheme();
        super.onCreate(savedInstanceState);
        ActivityManager.get().registerSelf(this);
        layoutInflater = LayoutInflater.from(this);

        RelativeLayout rootLayout = new RelativeLayout(this);
        titleBar = new TitleBar(this);
        // Generated ids let the content area refer to the bars in its BELOW and ABOVE rules.
        titleBar.setId(View.generateViewId());
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, titleBar.getLayoutParams().height);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rootLayout.addView(titleBar, titleParams);
        bottomBar = new BottomBar(this);
        bottomBar.setId(View.generateViewId());
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.addView(bottomBar, bottomParams);
        mainLayout = new RelativeLayout(this);
        // contentFrame and mainLayout are the same object; both names mean the area between the
        // bars.
        contentFrame = mainLayout;
        RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mainParams.addRule(RelativeLayout.BELOW, titleBar.getId());
        mainParams.addRule(RelativeLayout.ABOVE, bottomBar.getId());
        rootLayout.addView(mainLayout, mainParams);
        // This root becomes the whole window content; a later setContentView from a subclass would
        // replace it, bars included.
        setContentView(rootLayout);
    }

    /**
     * 在 setContentView 之前设置主题，子类覆盖
     */
    public void setCustormTheme() {
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public BottomBar getAbBottomBar() {
        return bottomBar;
    }

    public void setMainContentView(int layoutResId) {
        // Inflating against the parent without attaching keeps the XML root's RelativeLayout
        // attributes during inflation; the overload then replaces its params with MATCH_PARENT.
        setMainContentView(layoutInflater.inflate(layoutResId, contentFrame, false));
    }

    public void setMainContentView(View contentView) {
        // Any previous content is removed, so each call swaps the whole page.
        contentFrame.removeAllViews();
        contentFrame.addView(contentView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Injection runs after the view is attached, because findViewById searches the window
        // hierarchy; a field whose id is not found gets null.
        initIocView();
    }

    /**
     * 给子类中标注了 BaseIocView 的字段赋上对应的视图
     */
    private void initIocView() {
        // Walks from the concrete class up to, but not including, this class, so annotated fields
        // in intermediate subclasses are filled too; when the instance is exactly this class the
        // loop does nothing.
        for (Class<?> cls = getClass(); cls != BaseFragmentActivity.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                BaseIocView ioc = field.getAnnotation(BaseIocView.class);
                if (ioc == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(this, findViewById(ioc.id()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToastInThread(final String text) {
        // Posting to a main-looper Handler lets any thread call this; the toast appears on a later
        // pass of the main loop.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showToast(text);
            }
        });
    }

    public void showProgressDialog() {
        showProgressDialog(null);
    }

    public void showProgressDialog(String message) {
        showProgressDialog(message, true);
    }

    public void showProgressDialog(String message, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            // Set only when the dialog is created; the message and the cancelable flag are applied
            // again on every call.
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        // Does not show the dialog for a finishing activity; when it is already showing, only the
        // message and the cancelable flag change.
        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void removeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // dismiss can throw, for example when the window has already been detached; such
            // errors are printed and ignored.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showDialog(String title, String msg, DialogInterface.OnClickListener okListener) {
        // Uses the platform's OK and Cancel labels; the null cancel listener means Cancel only
        // closes the dialog.
        showDialog(title, msg, getString(android.R.string.ok), getString(android.R.string.cancel), okListener, null);
    }

    public void showDialog(String title, String msg, String okText, String cancelText,
                           DialogInterface.OnClickListener okListener,
                           DialogInterface.OnClickListener cancelListener) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
                .setPositiveButton(okText, okListener)
                .setNegativeButton(cancelText, cancelListener)
                .show();
    }

    public AlertDialog showDialog(String title, View view, DialogInterface.OnClickListener okListener) {
        return new AlertDialog.Builder(this).setTitle(title).setView(view)
                .setPositiveButton(getString(android.R.string.ok), okListener)
                .setNegativeButton(getString(android.R.string.cancel), null)
                .show();
    }

    public AlertDialog showDialog(String title, String msg) {
        return new AlertDialog.Builder(this).setTitle(title).setMessage(msg).show();
    }

    public AlertDialog showDialog(String title, View view) {
        return new AlertDialog.Builder(this).setTitle(title).setView(view).show();
    }

    /**
     * 以对话框显示一个视图，位置由 id 定：DIALOG_BOTTOM、DIALOG_CENTER、DIALOG_TOP；顶部提示框过一会儿自动关闭
     */
    public void showDialog(int id, View view) {
        // Only one positioned dialog is open at a time: an earlier one that is still showing is
        // closed first.
        if (viewDialog != null && viewDialog.isShowing()) {
            viewDialog.dismiss();
        }
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A view can have only one parent, so it is detached from its old one (for example an
        // earlier dialog); otherwise setContentView would throw IllegalStateException.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // The width is forced to match the parent for every position.
            params.gravity = id == DIALOG_BOTTOM ? Gravity.BOTTOM : (id == DIALOG_TOP ? Gravity.TOP : Gravity.CENTER);
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        viewDialog = dialog;
        dialog.show();
        if (id == DIALOG_TOP) {
            // Closes the top dialog after 2000 ms; the checks skip dialogs already closed by the
            // user or replaced, and skip activities that are finishing.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialog.isShowing() && !isFinishing()) {
                        dialog.dismiss();
                    }
                }
            }, TOP_DIALOG_DURATION);
        }
    }
}
