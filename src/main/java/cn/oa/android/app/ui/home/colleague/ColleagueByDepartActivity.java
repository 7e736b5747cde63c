/*
 * Hosts one colleague list, chosen by the intent's "flag" extra, and puts a search button in the
 * title bar. onLoadTabs maps flag 1, 2 or 3 to a single tab showing ColleagueByDepartFragment,
 * MyDepartFragment or MyStaffFragment, and hides the tab strip. onPostLoad builds the search
 * dialog that the button opens.
 */
package cn.oa.android.app.ui.home.colleague;

import android.view.View;
import android.widget.Button;

import cn.oa.android.app.ui.home.ColleagueByDepartFragment;
import cn.oa.android.app.ui.home.ColleagueSearchDialog;
import cn.oa.android.app.v3.R;
import cn.oa.android.support.app.api.types.Navigation;
import cn.oa.android.support.app.base.TabActivityBase;
import cn.oa.android.support.app.user.AppModule;

import java.util.ArrayList;

/**
 * 部门/员工
 */
public class ColleagueByDepartActivity extends TabActivityBase {

    private ColleagueSearchDialog searchDialog;

    @Override
    protected void onLoadTabs() {
        // A missing extra reads as 0. For 0 or any value outside 1 to 3, tabs stays empty and
        // fragments stays null when passed to setViews.
        int flag = getIntent().getIntExtra("flag", 0);
        ArrayList<Navigation> tabs = new ArrayList<Navigation>();
        Class<?>[] fragments = null;
        if (flag == 1) {
            tabs.add(new Navigation("depart", getString(R.string.organization_chart)));
            fragments = new Class[]{ColleagueByDepartFragment.class};
        } else if (flag == 2) {
            tabs.add(new Navigation("depart", getString(R.string.my_department)));
            fragments = new Class[]{MyDepartFragment.class};
        } else if (flag == 3) {
            tabs.add(new Navigation("depart", getString(R.string.my_staff)));
            fragments = new Class[]{MyStaffFragment.class};
        }
        setViews(tabs, 0, fragments);
        // Every branch adds at most one tab, so the strip is hidden and index 0 is selected.
        getMyTabLayout().setVisibility(View.GONE);
        setCurrentFragment(0);
    }

    @Override
    public void onPostLoad() {
        // The dialog is created before the listener is attached, so a click always finds it.
        searchDialog = new ColleagueSearchDialog(this);
        getTitleBar().clearRightView();
        View view = inflater.inflate(cn.oa.android.app.im.R.layout.oa_titlebar_button, null);
        getTitleBar().addRightView(view);
        Button btnSearch = (Button) view.findViewById(cn.oa.android.app.im.R.id.btnSearch);
        btnSearch.setVisibility(View.VISIBLE);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search opens with the INTERNALMAIL module code and "搜索" as its text.
                searchDialog.showSearchDialog(
                        AppModule.ModuleCode.INTERNALMAIL, "搜索");
            }
        });
        // The inflated title bar layout also has an add button, which this screen hides.
        view.findViewById(cn.oa.android.app.im.R.id.btnAdd).setVisibility(View.GONE);
    }
}
