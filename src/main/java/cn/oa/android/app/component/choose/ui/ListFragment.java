/*
 * Builds the tabbed choosing screen inside HomeActivity, adding a page only for each permission
 * key found in the activity's choosePermission: people first, then positions, then departments.
 * Each page is kept in a field so that notifyAdapter, notifyChoosePeople and onLoadData can pass
 * the call on to whichever pages exist. onLoadPages must run before those calls reach any page,
 * because until then every page field is null and each call does nothing.
 */
package cn.oa.android.app.component.choose.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.base.SlidingTabFragmentBaseEx;

import java.util.ArrayList;
import java.util.List;

public class ListFragment extends SlidingTabFragmentBaseEx {

    HomeActivity homeActivity;
    /**
     * Each page field stays null when its permission is missing, which is why every forwarding
     * method checks for null first.
     */
    ChoosePeopleFragment choosePeopleFragment = null;
    SupChooseListFragment departmentFragment  = null;
    SupChooseListFragment positionFragment    = null;

    /**
     * Refreshes every page that was built, so a selection change made on one tab shows up on the
     * others.
     */
    public void notifyAdapter() {
        if (choosePeopleFragment != null) {
            choosePeopleFragment.notifyAdapter();
        }
        if (departmentFragment != null) {
            departmentFragment.notifyAdapter();
        }
        if (positionFragment != null) {
            positionFragment.notifyAdapter();
        }
    }

    /**
     * Refreshes only the people page and leaves the position and department lists as they are.
     */
    public void notifyChoosePeople() {
        if (choosePeopleFragment != null) {
            choosePeopleFragment.notifyAdapter();
        }
    }

    /**
     * Reloads data on every page that exists, in the order people, department, position.
     */
    public void onLoadData() {
        if (choosePeopleFragment != null) {
            choosePeopleFragment.onLoadData();
        }
        if (departmentFragment != null) {
            departmentFragment.onLoadData();
        }
        if (positionFragment != null) {
            positionFragment.onLoadData();
        }

    }

    @Override
    protected void onLoadPages() {
        // Casts the host activity, so this fragment works only inside HomeActivity, whose
        // choosePermission drives every branch below.
        homeActivity = (HomeActivity)getActivity();

        List<String> titles         = new ArrayList<String>();
        List<Fragment> fragments    = new ArrayList<Fragment>();

        //选人
        if (homeActivity.choosePermission.contains("p_member")) {
            titles.add("选人");
            // The people page gets this fragment's own arguments as they are, while the other two
            // pages get copies.
            Bundle bundle = getArguments();
            fragments.add(choosePeopleFragment = FragmentBase.newInstance(getActivity(), ChoosePeopleFragment.class, bundle));
        }

        //选职务
        if (homeActivity.choosePermission.contains("p_position")) {
            titles.add("选职务");
            // Copies the arguments so that putting chooseTyoe 2 here does not change the bundle
            // that the people page or the department page receives.
            Bundle bundle = new Bundle(getArguments());
            bundle.putInt("chooseTyoe", 2);
            fragments.add(positionFragment = FragmentBase.newInstance(getActivity(), SupChooseListFragment.class, bundle));
            // The position and department pages both hide the host's selected bar, so it stays
            // visible only when the people page is the only page.
            homeActivity.setSelectedBarVisibility(false);
        }

        //选部门
        if (homeActivity.choosePermission.contains("p_department")) {
            titles.add("选部门");
            Bundle bundle = new Bundle(getArguments());
            bundle.putInt("max_select_count", homeActivity.getMaxSelectNum());
            bundle.putInt("chooseTyoe", 1);
            fragments.add(departmentFragment = FragmentBase.newInstance(getActivity(), SupChooseListFragment.class, bundle));
            homeActivity.setSelectedBarVisibility(false);
        }

        // 只有一页时隐藏标签栏
        if (titles.size() == 1) {
            getSlidingTabView().getTabLayout().setVisibility(View.GONE);
        }

        // 设置标题
        if (titles.size() > 0) {
            // The title follows the first page that was added; with only "p_position" and
            // "p_department" granted, the titles are ["选职务", "选部门"] and the title bar shows "选职务".
            homeActivity.getTitleBar().setTitleText(titles.get(0));
        }

        // The titles and fragments lists are filled in step, so index i of one always belongs to
        // index i of the other.
        setFragmentPages(titles, fragments);
    }

    @Override
    public void onPostLoad() {
    }
}
