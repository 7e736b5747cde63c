/*
 * Customises the inherited login screen. It loads its own layout, records "gay_login" as the login
 * type in shared preferences, styles the title bar and puts 15dp icons into the name and password
 * fields. When the client version starts with "500", it hides the OAuth entry and replaces the
 * login button's handler. The new handler validates input, then either starts doLoginTask or, with
 * no network, offers network settings or an offline notes page.
 */
package cn.oa.android.app.ui.user;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import cn.oa.android.app.AppSettings;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.app.im.R;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.util.PhoneTools;
import cn.oa.android.support.app.util.UIHelper;

public class GayLoginActivity extends LoginActivity {

  @Override
  public void onSetContentView() {
    this.setMainContentView(cn.oa.android.app.v3.R.layout.activity_login_gay); // 把主视图加载到主布局控件中
    // Stored before the listeners are wired, so the orgName check in the click handler reads this
    // value unless something changes it later.
    SharedPreferencesUtils.setParam(this, "login_type", "gay_login");
    this.setLeftView(0);
  }

  @Override
  public void onPostLoad() {
    super.onPostLoad();
    getTitleBar().setTitleText(PhoneTools.getAppName(this)); // 设置title
    getTitleBar().setTitleBarBackground(cn.oa.android.app.im.R.drawable.head_bg_white);

    getTitleBar().setTitleBarCenter();
  }

  @Override
  public void onSetListensers() {
    super.onSetListensers();
    Drawable drawable1 = getResources().getDrawable(cn.oa.android.app.im.R.drawable.account_icon);
    // setCompoundDrawables draws with the drawable's own bounds, so they must be set first; 15dp
    // is converted to pixels for the screen density.
    drawable1.setBounds(0, 0, ViewUtil.dip2px(this, 15), ViewUtil.dip2px(this, 15));
    loginNameInput.setCompoundDrawables(drawable1, null, null, null);
    Drawable drawable = getResources().getDrawable(cn.oa.android.app.im.R.drawable.password_icon);
    drawable.setBounds(0, 0, ViewUtil.dip2px(this, 15), ViewUtil.dip2px(this, 15));
    passwordInput.setCompoundDrawables(drawable, null, null, null);

    if (AppSettings.ClientVer.currentClientVer(this).startsWith("500")) {
      findViewById(cn.oa.android.app.v3.R.id.tvOAuthLogin).setVisibility(View.GONE);
      // Set after super.onSetListensers, so it replaces any listener the parent gave loginButton.
      loginButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The name is checked before the password, so only the first missing field is reported
          // and focused.
          if (TextUtils.isEmpty(loginNameInput.getText())) {
            showToast(cn.oa.android.app.v3.R.string.login_account_empty);
            ViewUtil.editActive(loginNameInput);
            return;
          } else if (TextUtils.isEmpty(passwordInput.getText())) {
            showToast(cn.oa.android.app.im.R.string.login_password_empty);
            ViewUtil.editActive(passwordInput);
            return;
          }
          hideInput();

          // 请求网络
          if (PhoneTools.isNetAvailable(GayLoginActivity.this)) {
            String loginName = loginNameInput.getText().toString(); // 获取登录名
            String loginPassword = passwordInput.getText().toString(); // 获取密码
            // Stays empty unless the stored login type is "oauth_login".
            String orgName = "";
            // 如果是OAuth登录
            if ("oauth_login".equals(SharedPreferencesUtils.getParam(GayLoginActivity.this,
                    "login_type", ""))) {
              orgName = orgNameInput.getText().toString();
            }

            doLoginTask(loginName, loginPassword, orgName);
          } else {
            // 无网络时提示设置网络或进入离线应用
            showDialog(
                getString(cn.oa.android.app.v3.R.string.prompt),
                getString(cn.oa.android.app.v3.R.string.nonetwork_offline_apps),
                getString(R.string.oa_cancel),
                getString(R.string.setting),
                getString(cn.oa.android.app.v3.R.string.offline_app),
                new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    // Cancel only logs; the other two choices open network settings or the offline
                    // page.
                    logger.d("showDailog.onCancel");
                  }
                }, new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    UIHelper.pushNetworkSettingActivity(GayLoginActivity.this);
                  }
                }, new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    // Opens the notes app bundled in the APK assets, which works without a
                    // network.
                    cn.oa.android.app.component.UIHelper.pushWebViewActivity(GayLoginActivity.this,
                        "file:android_asset/apps/notes/index.html");
                  }
                });
          }
        }
      });
    }
  }

  @Override
  protected int getPopupOffsetX() {
    // The negative value shifts the popup 9dp to the left, converted to pixels.
    return ViewUtil.dip2px(this, -9);
  }
}
