/*
 * Builds the reader tabs from the ReaderUserInfo list of the hosting activity, which must be a
 * ReaderUserActivity. Each tab is a ReaderUserListContentFragment whose arguments carry its
 * ReaderUserInfo and no-data text. When a page is selected, a ReaderUserPageChangeEvent goes out
 * on the app event bus with the activity's bottom bar, bottom text view and the page index.
 */
package cn.oa.android.support.app.user;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.api.types.ReaderUserInfo;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.base.SlidingTabFragmentBaseEx;

import java.util.ArrayList;
import java.util.List;

public class ReaderUserListFragment extends SlidingTabFragmentBaseEx {

    public static final String TAG29 = "ReaderUserListFragment";

    @Override
    protected void onLoadPages() {
        List<String> titles = new ArrayList<>();
        List fragments = new ArrayList<>();
        List<ReaderUserInfo> data = ((ReaderUserActivity)getActivity()).getData();
        // A single entry gets one tab with the fixed title "全部" instead of its own title; for
        // example, three entries give three tabs titled by getTitle(), and an empty list gives no
        // pages.
        if (data.size()==1){
            titles.add("全部");
            Bundle bundle = new Bundle();
            bundle.putSerializable(ReaderUserListContentFragment.TO_USERS, data.get(0));
            bundle.putString("nodata_tips",  data.get(0).getNoDataTips());
            fragments.add(FragmentBase.newInstance(getActivity(),
                    ReaderUserListContentFragment.class, bundle));
        }else {
            for (ReaderUserInfo info:data){
                titles.add(info.getTitle());
                Bundle bundle = new Bundle();
                bundle.putSerializable(ReaderUserListContentFragment.TO_USERS, info);
                bundle.putString("nodata_tips",  info.getNoDataTips());
                fragments.add(FragmentBase.newInstance(getActivity(),
                        ReaderUserListContentFragment.class, bundle));
            }
        }

        setFragmentPages(titles, fragments);
    }

    @Override
    public void onPostLoad() {
        setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Called on every scroll step, so the indicator width follows the page being
                // dragged.
                adjustIndicatorWidth(getSlidingTabView(), position, R.id.tvTabTitle);
            }

            @Override
            public void onPageSelected(int position) {
                // Subscribers get the bottom views directly in the event and can update them for
                // the new position without a reference to the activity.
                AppContextBase.getInstance().getEventBus().post(
                        new ReaderUserPageChangeEvent(
                                ((ReaderUserActivity)getActivity()).getAbBottomBar(),
                                ((ReaderUserActivity)getActivity()).getBottomTextView(), position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
