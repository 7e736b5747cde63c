/*
 * Builds the tab pages of the contact picker from ContactActivity's choose permission: only a
 * permission containing "p_member" adds the contact tab. With a single tab the tab strip is
 * hidden, and the first tab's name becomes the screen title. The notify methods forward redraw
 * requests to the contact list when that tab exists.
 */
package cn.oa.android.app.component.contact;

import android.support.v4.app.Fragment;
import android.view.View;

import cn.oa.android.support.app.base.SlidingTabFragmentBaseEx;

import java.util.ArrayList;
import java.util.List;

public class ContactListFragment extends SlidingTabFragmentBaseEx {
    ContactActivity activity;
    ContactFragment contactFragment = null;

    public ContactListFragment() {
    }

    public void onLoadData() {

    }


    @Override
    protected void onLoadPages() {
        activity = ((ContactActivity) getActivity());
        final List<String> tabNames = new ArrayList<String>();
        final List<Fragment> fragments = new ArrayList<Fragment>();

        String userPermission = activity.choosePermission;//获取用户选人权限
        // ContactActivity.onPreLoad guarantees a non-null permission, and its default contains
        // "p_member".
        if (userPermission.contains("p_member")) {
            tabNames.add("选人");
            contactFragment = new ContactFragment();
            fragments.add(contactFragment);
        }
        if (tabNames.size() == 1)
            getSlidingTabView().getTabLayout().setVisibility(View.GONE);

        // Reads the first tab name when at least one tab has been added.
        if (!tabNames.isEmpty())
            activity.getTitleBar().setTitleText(tabNames.get(0));

        setFragmentPages(tabNames, fragments);
    }

    @Override
    public void onPostLoad() {

    }

    public void notifyAdapter() {
        // contactFragment is null when the permission gave no contact tab, so calls are ignored
        // then.
        if (contactFragment != null)
            contactFragment.notifyAdapter();
    }

    public void notifyChoosePeople() {
        if (contactFragment != null)
            contactFragment.notifyAdapter();
    }

}
