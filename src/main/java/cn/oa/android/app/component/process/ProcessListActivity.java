/*
 * Host activity that chooses one of four list fragments from the list_type extra and places it in
 * the layList container. Its own intent extras become the fragment's arguments.
 */
package cn.oa.android.app.component.process;

import android.support.v4.app.Fragment;

import cn.oa.android.app.component.R;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.base.FragmentBase;

/**
 * 描述：流转列表(下一步，限制流转，申请人，节点控制)
 */
public class ProcessListActivity extends ActivityBase {


    /**
     * 1 selects next nodes, 2 limit turn, 3 applicants and 4 node control. It is read in onPreLoad
     * and defaults to 1.
     */
    private int listType;    //---列表类型

    @Override
    public void onPostLoad() {

        Fragment listFm = null;
        switch (listType) {
            case 1:
                listFm = FragmentBase.newInstance(this, NextNodeListFragment.class, getIntent().getExtras());
                break;
            case 2:
                listFm = FragmentBase.newInstance(this, LimitTurnListFragment.class, getIntent().getExtras());
                break;
            case 3:
                listFm = FragmentBase.newInstance(this, ApplicantListFragment.class, getIntent().getExtras());
                break;
            case 4:
                listFm = FragmentBase.newInstance(this, NodeControlListFragment.class, getIntent().getExtras());
                break;
        }
        // Any other list_type leaves the container empty. commitAllowingStateLoss does not throw
        // if the activity state has already been saved.
        if (listFm != null)
            getSupportFragmentManager().beginTransaction().replace(R.id.layList, listFm).commitAllowingStateLoss();
    }

    @Override
    public void onFindViews() {
    }

    @Override
    public void onPreLoad() {
        listType = getIntent().getIntExtra("list_type", 1);
    }

    @Override
    public void onSetContentView() {
        this.setMainContentView(R.layout.comment_list_activity);
    }

    @Override
    public void onSetListensers() {
    }
}
