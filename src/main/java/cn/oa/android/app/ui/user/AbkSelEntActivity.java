/*
 * Lists the enterprises passed in the "ent_list" intent extra. Tapping a row's icon makes it the
 * account's enterprise, and tapping its name logs in to it. onPreLoad reads the extras, stops with
 * a toast if the list is null, and fills a position-to-checked map with false. onSetListensers
 * binds each row and sets the remember checkbox from the stored account. A name tap sets entId and
 * puserId and runs doSelEntTask, which stores the token and enterprise API and then runs
 * FetchEmployeeInfoTask.
 */
package cn.oa.android.app.ui.user;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.api.abk.ApiClient;
import cn.oa.android.api.model.AccountModel;
import cn.oa.android.api.types.abk.EntInfo;
import cn.oa.android.app.AppSettings;
import cn.oa.android.app.base.BaseActivity;
import cn.oa.android.app.util.abk.FetchEmployeeInfoTask;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyCommonAdapter;
import cn.oa.android.support.app.dao.AccountInfo;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.PhoneTools;
import cn.oa.android.support.app.util.UIHelper;
import cn.oa.android.support.app.view.CircularImageView;

import java.util.HashMap;

/*
* 选择企业
* */
public class AbkSelEntActivity extends BaseActivity {

    /**
     * Holds one row per entry in entList.
     */
    private ListView listView;
    /**
     * Footer layout tagged "foot"; its checkbox shows the stored remember flag.
     */
    private View footView;
    private CheckBox rememberCheckBox;

    private AccountModel accountModel;

    /**
     * Enterprise list from the intent; null makes the screen close in onPreLoad.
     */
    private Group<EntInfo> entList;
    /**
     * Starts as the "entid" extra, or 0 when absent; the row with this id is drawn as checked.
     * Icon and name taps overwrite it, and doSelEntTask sends it to comLogin.
     */
    private long entId;
    /**
     * Set only by a name tap, just before doSelEntTask reads it.
     */
    private long puserId;

    /**
     * Keyed by row position. Every position is put as false in onPreLoad, so a lookup by a bound
     * position finds a value.
     */
    private HashMap<Integer, Boolean> checkedStates;


    @Override
    public void onFindViews() {
        listView = (ListView) findViewById(cn.oa.android.app.im.R.id.list);
        footView = inflater.inflate(R.layout.auto_login_foot, null);
        footView.setTag("foot");
        rememberCheckBox = (CheckBox) footView.findViewById(R.id.foot_cb);

    }

    @Override
    public void onPostLoad() {
        getTitleBar().setTitleText(R.string.login_choose_org);
    }

    @Override
    public void onPreLoad() {
        accountModel=AccountModel.getInstance();
        // Read before the null check; a null list shows the invalid-params toast and finishes
        // without building checkedStates.
        entList = (Group<EntInfo>) getIntent().getSerializableExtra("ent_list");
        entId = getIntent().getLongExtra("entid", 0L);
        if (entList == null) {
            UIHelper.showToast(this, getString(cn.oa.android.app.im.R.string.oa_invalid_params));
            finish();
            return;
        }

        checkedStates = new HashMap<>();
        for (int i = 0; i < entList.size(); i++) {
            checkedStates.put(i, false);
        }
    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.activity_choose_enterprise);
    }

    @Override
    public void onSetListensers() {

        AccountInfo accountInfo=accountModel.getAccount(this,LoginConfig.getAccount(this));
        // Checked only when a stored account exists for the current login and its remember_enp
        // equals 1.
        rememberCheckBox.setChecked(accountInfo != null && accountInfo.getRemember_enp() == 1);

        final MyCommonAdapter<EntInfo> adapter = new MyCommonAdapter<EntInfo>(this, R.layout.item_select_firm,R.drawable.oa_item_selector) {
            @Override
            protected void convert(BaseAdapterHelper helper, final EntInfo ent, final int position) {
                TextView tvName = (TextView) helper.getView(R.id.tvName);
                tvName.setText(ent.getEntName());

                helper.setVisible(R.id.btnCount,false);

                final ImageView siState=(CircularImageView) helper.getView(R.id.ivHead);
                // On each bind, the row matching entId is put as checked, so the preselected
                // enterprise shows the selected icon.
                if (entId==ent.getEntId()){
                    checkedStates.put(position, true);
                }

                if (checkedStates.get(position) == true){
                    siState.setImageResource(cn.oa.android.app.im.R.drawable.ic_default_s);
                }else {
                    siState.setImageResource(cn.oa.android.app.im.R.drawable.ic_default_n);
                }

                // Clears every position before marking the tapped one, which leaves only the
                // tapped row checked. The enterprise is then stored for the current account, entId
                // is updated and the list is redrawn.
                siState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        for (int i=0;i<checkedStates.size(); i++){
                            checkedStates.put(i, false);
                        }

                        if (checkedStates.get(position)){
                            checkedStates.put(position, false);
                        }else {
                            checkedStates.put(position, true);
                        }

                        accountModel.setEnterprise(AbkSelEntActivity.this,LoginConfig.getAccount(AbkSelEntActivity.this),ent.getEntId(), true);
                        entId = ent.getEntId();
                        notifyDataSetChanged();
                    }
                });

                // Tapping the name logs in to this row's enterprise using its entId and puserId.
                tvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        entId = ent.getEntId();
                        puserId = ent.getPuserId();
                        doSelEntTask();
                    }
                });

            }
        };

        listView.setAdapter(adapter);

        adapter.addAll(entList);
    }


    /**
     * 选择企业
     * */
    private void doSelEntTask() {
        // comLogin is sent an empty entapi and extdata; the dialog opens in onStart and stays up
        // until the fetch finishes or the call fails.
        ApiClient.getInstance().comLogin(this, "", puserId, entId,
                AppContextBase.getInstance().getClientType(), PhoneTools.getVersionName(this), "",
                new HttpCallBack() {
                    @Override
                    public void onStart() {
                        showProgressDialog(getString(R.string.login_loadinglogin));
                    }

                    @Override
                    public void onSuccess(Object data) {
                        if (isFinishing()) {
                            removeProgressDialog();
                            return;
                        }

                        String datastr = JSONUtils.getString(data.toString(), "data", "");

                        // Same token handling as the login screen: the refresh token is preferred,
                        // and six days (518,400,000 ms) are added to "expired".
                        Long jsondate = cn.oa.android.app.component.util.JSONUtils.getJsonLong(datastr, "expired");//token过期时间
                        String logintoken = JSONUtils.getString(datastr, "token", "");
                        String refreshToken = JSONUtils.getString(datastr, "refreshToken", "");
                        String entapi = JSONUtils.getString(datastr, "entapi", "");//企业地址

                        // With no "entapi" in the response, the COM_LOGIN_URL meta-data value is
                        // used. That value is stored as the enterprise API before the token is
                        // saved.
                        if (StringUtil.isEmpty(entapi)) {
                            entapi = AppSettings.getMetaDataValue(AbkSelEntActivity.this, "COM_LOGIN_URL", "");
                        }

                        String toSave = StringUtil.isEmpty(refreshToken) ? logintoken : refreshToken;
                        jsondate = jsondate + 3600 * 24 * 6L * 1000;  //默认给6天的时间
                        LoginConfig.setEnterpriseAPI(AbkSelEntActivity.this, entapi);

                        User.saveLoginToken(AbkSelEntActivity.this, toSave, jsondate);

                        fetchUserInfo();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        removeProgressDialog();
                        // The toast appears only while the activity is alive and the failure
                        // carries a non-empty message; otherwise the dialog is just removed.
                        if (!isFinishing() && t != null && !StringUtil.isEmpty(t.getMessage())) {
                            UIHelper.showToast(AbkSelEntActivity.this, t.getMessage());
                        }
                    }
                });
    }

    /**
     * Both outcomes only dismiss the dialog left open by doSelEntTask.
     */
    private void fetchUserInfo() {
        FetchEmployeeInfoTask task = new FetchEmployeeInfoTask(this, getIntent());
        task.doTask(new HttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(Throwable t) {
                removeProgressDialog();
            }

            @Override
            public void onSuccess(Object obj) {
                removeProgressDialog();
            }
        });
    }
}
