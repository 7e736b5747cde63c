/*
 * Lets the user pick members by hosting one of three list fragments, chosen by chooseType, and
 * adding a bottom bar with a "selected/max" counter and a confirm button. onPreLoad reads the
 * intent extras that onFindViews, onSetListensers and onPostLoad then branch on, so those steps
 * depend on it having run. onPostLoad swaps the chosen fragment into layContent and passes it the
 * same extras. Fragments report selection changes through HierarchyListEvent index 1, which
 * refreshes the counter. Closing the search dialog posts index 2 so the list reloads. The picked
 * members stay in the ChooseMemberModel singleton under selectDataKey; confirm only sets
 * RESULT_OK.
 */
package cn.oa.android.app.component.selectmember.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.base.HierarchyListFragment;
import cn.oa.android.support.app.event.HierarchyListEvent;
import cn.oa.android.support.app.model.ChooseMemberModel;
import cn.oa.android.support.app.user.AppModule;

import java.util.ArrayList;

public class SubcollectionActivity extends ActivityBase {
    public final static int SELECT_REQUEST_CODE = 1;
    /**
     * maxCanSelected defaults to single selection. In the shown branches, chooseType 7 is the
     * "already selected" view (started from the counter click), 3 is the organization tree, 9 is
     * usual groups, and any other value gets the plain member list.
     */
    private int maxCanSelected = 1, chooseType = 0, partTimeIdentity = 0;
    private TextView selectedText;
    private boolean fromMyself = false;
    /**
     * selectDataKey is either "" or "usualgroup". It picks which selection set in
     * ChooseMemberModel is counted, and the search dialog gets the same key.
     */
    private String selectDataKey = "", unableOperateMember, selectDataSource;
    private UsualGroupListFragment usualGroupFragment;
    private OrganizationFragment organizationFragment;
    private SubcollectionFragment subcollectionFragment;
    private MySearchDialog searchDialog;

    /**
     * Holds whichever fragment onPostLoad attached. onActivityResult uses it to refresh
     * hierarchical lists.
     */
    private FragmentBase currentFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a HierarchyListFragment is refreshed when another screen returns; any other
        // fragment is left as it is.
        if (currentFragment instanceof HierarchyListFragment) {
            ((HierarchyListFragment) currentFragment).refreshCurrentPage();
        }
    }

    /**
     * Index 1 is the event fragments post after a selection change or a page load. For example, 3
     * picks with a limit of 500 shows the selected_format string filled with 3 and 500.
     */
    public void onEventMainThread(HierarchyListEvent event) {
        if (event.index == 1) {
            if (chooseType == 7) {
                // In type 7 the bottom counter is hidden (see onFindViews), so the count goes into
                // the title instead.
                getTitleBar().setTitleText(String.format(getString(R.string.selected_format), ChooseMemberModel.getInstance().getSelectCount(selectDataKey),
                        maxCanSelected));
            } else {
                selectedText.setText(String.format(getString(R.string.selected_format), ChooseMemberModel.getInstance().getSelectCount(selectDataKey),
                        maxCanSelected));
            }
        }
    }

    @Override
    public void onFindViews() {
        // Inflating with the bottom bar as root attaches the layout to that bar.
        LinearLayout bottomLay = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bottomlay_selectmember, getAbBottomBar());
        selectedText = (TextView) bottomLay.findViewById(R.id.tvSelected);
        Button btnConfirm = (Button) bottomLay.findViewById(R.id.btnConfirm);
        // Types 7 and 8 hide the counter and show a centered 180x40 dp confirm button.
        // ALIGN_PARENT_RIGHT is cleared with a 0 subject so it does not pull the button to the
        // right edge against CENTER_IN_PARENT.
        if (chooseType == 7 || chooseType == 8) {
            selectedText.setVisibility(View.GONE);
            btnConfirm = (Button) bottomLay.findViewById(R.id.btnConfirm);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btnConfirm.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            params.width = ViewUtil.dip2px(this, 180);
            params.height = ViewUtil.dip2px(this, 40);
        }
        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // No result intent is set; the caller reads the choices from ChooseMemberModel.
                SubcollectionActivity.this.setResult(RESULT_OK);
                SubcollectionActivity.this.finish();
            }
        });

        // Pins the bar to the parent's bottom at a fixed 48 dp height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ViewUtil.dip2px(this, 48));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomLay.setLayoutParams(layoutParams);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first lets the organization or usual-group fragment climb one level and consumes
        // the key while it can. Once at the top, back falls through to the default handling.
        // onPostLoad assigns at most one of these two fields.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (organizationFragment != null) {
                if (organizationFragment.goBackToLastLevel()) {
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            } else if (usualGroupFragment != null) {
                if (usualGroupFragment.goBackToLastLevel()) {
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPostLoad() {
        // The whole extras bundle becomes the fragment's arguments, so fragments read the same
        // keys ("maxCanSelected", "chooseTyoe", ...) as this activity.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = getIntent().getExtras();
        if (chooseType == 3) {
            organizationFragment = FragmentBase.newInstance(this, OrganizationFragment.class, bundle);
            transaction.replace(R.id.layContent, organizationFragment);
            currentFragment = organizationFragment;
        } else if (chooseType == 9) {
            usualGroupFragment = FragmentBase.newInstance(this, UsualGroupListFragment.class, bundle);
            transaction.replace(R.id.layContent, usualGroupFragment);
            currentFragment = usualGroupFragment;
        } else {
            subcollectionFragment = FragmentBase.newInstance(this, SubcollectionFragment.class, bundle);
            transaction.replace(R.id.layContent, subcollectionFragment);
            currentFragment = subcollectionFragment;
        }

        transaction.commit();
    }

    @Override
    public void onPreLoad() {
        // If the extra is absent the limit is 1. If the extra is 0, the next line turns it into
        // 500.
        maxCanSelected = getIntent().getIntExtra("maxCanSelected", 1);
        // 0 means no explicit limit
        maxCanSelected = maxCanSelected == 0 ? 500 : maxCanSelected;
        // The key is spelled "chooseTyoe" and must match exactly what the launching code puts in.
        chooseType = getIntent().getIntExtra("chooseTyoe", 0);
        partTimeIdentity = getIntent().getIntExtra("parttime_identity", 0);
        String title = getIntent().getStringExtra("outertitle");
        getTitleBar().setTitleText(TextUtils.isEmpty(title) ? "" : title);
        fromMyself = getIntent().getBooleanExtra("frommyself", false);
        // fromMyself switches every selection count and lookup to the separate "usualgroup" key.
        selectDataKey = fromMyself ? "usualgroup" : "";
        unableOperateMember = getIntent().getStringExtra("unable_operate_member");
        selectDataSource = getIntent().getStringExtra("select_datasource");
        // Built after all extras are read because the dialog copies these values at construction.
        searchDialog = new MySearchDialog(this, maxCanSelected, partTimeIdentity, chooseType, selectDataSource, unableOperateMember, selectDataKey);
    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.choose_outer_activity);
    }

    @Override
    public void onSetListensers() {
        // In type 7 none of the title buttons is attached. Type 9 shows only "add group"; the
        // other types show only search.
        View rightView = inflater.inflate(R.layout.oa_titlebar_button, null);
        Button btnSearch = (Button) rightView.findViewById(R.id.btnSearch);
        Button btnAdd = (Button) rightView.findViewById(R.id.btnAdd);
        Button btnSyn = (Button) rightView.findViewById(R.id.btnSyn);
        if (chooseType == 7) {
        } else {
            if (chooseType == 9) {
                btnSearch.setVisibility(View.GONE);
                btnSyn.setVisibility(View.GONE);
                btnAdd.setVisibility(View.VISIBLE);
                btnAdd.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        UIHelper.startCreateUsualGroupActivity(SubcollectionActivity.this, 0L, 0L, 0L, "", "", 1);
                    }
                });
                setRightView(rightView);
            } else {
                setRightView(rightView);
                btnAdd.setVisibility(View.GONE);
                btnSearch.setVisibility(View.VISIBLE);
                btnSearch.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        searchDialog.showSearchDialog(AppModule.ModuleCode.UNKOWN, "");
                    }
                });
                btnSyn.setVisibility(View.GONE);
                // On dismiss, posts index 2, which SubcollectionFragment handles by clearing and
                // reloading, so picks made in the search show up as checked.
                searchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        HierarchyListEvent hierarchyEvent = new HierarchyListEvent();
                        hierarchyEvent.index = 2;
                        AppContextBase.getInstance().getEventBus().post(hierarchyEvent);

                    }
                });
            }
        }

        // A tap opens this same activity in type 7 to list the current picks, with the same limit
        // and fromMyself. Type 7 hides this counter, so that screen cannot open another one.
        selectedText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // With nothing selected there is nothing to list, so the tap is ignored.
                if (ChooseMemberModel.getInstance().getSelectCount(selectDataKey) == 0) {
                    return;
                }
                UIHelper.startSubcollectionActivity(SubcollectionActivity.this, maxCanSelected, 7, "已选", partTimeIdentity, fromMyself,
                        new ArrayList<Long>(), unableOperateMember, "", 0);

            }
        });
    }
}
