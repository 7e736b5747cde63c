/*
 * Shows two swipeable pages, unfinished and finished, for either uploads or downloads, each a
 * ListContentFragment set up through arguments. It adds its own edit title bar and bottom delete
 * bar to the parent container; while a list is in edit mode these replace the activity's bars.
 * Edit mode is entered from ItemLongClickEvent posts, and button presses and page changes go out
 * as ButtonClickEvent posts carrying isDone, so receivers can tell which list they concern.
 */
package cn.oa.android.support.app.component.updown;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.lib.global.PageItem;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.base.SlidingTabFragmentBaseEx;

import java.util.ArrayList;
import java.util.List;

public class ListFragment extends SlidingTabFragmentBaseEx implements View.OnClickListener {
    RelativeLayout titleBarView;
    LinearLayout editTitleBar;
    Button btnCancel;
    Button btnAll;
    TextView tvTitle;
    TextView tvHint;

    LinearLayout editBottomBar;
    TextView tvDelete;

    /**
     * Set from the negated is_down argument, so a missing argument means upload.
     */
    private boolean isUpload = false;
    private int tabIndex = 0;
    /**
     * True when the finished list is the one in focus; set from the arguments and from each
     * ItemLongClickEvent, and read by HomeActivity when back is pressed.
     */
    boolean isDone = false;
    
    /**
     * The visibility checks make a repeated call with the same value do nothing, so the activity's
     * bars are never toggled twice.
     */
    private void showEditView(boolean isEdit) {
        if (isEdit) {
            if (editTitleBar.getVisibility() == View.GONE) {
                getActivityBase().getTitleBar().setVisibility(View.GONE);
                getActivityBase().getAbBottomBar().setVisibility(View.GONE);
                editTitleBar.setVisibility(View.VISIBLE);
                editBottomBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (editTitleBar.getVisibility() == View.VISIBLE) {
                getActivityBase().getTitleBar().setVisibility(View.VISIBLE);
                getActivityBase().getAbBottomBar().setVisibility(View.VISIBLE);
                editTitleBar.setVisibility(View.GONE);
                editBottomBar.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Gives callers the select-all button created in onSetListensers; it is null before that runs.
     */
    public Button getBtnAll() {
        return this.btnAll;
    }

    /**
     * Each button posts a fresh ButtonClickEvent with one action flag set; only cancel also leaves
     * edit mode here, while select-all and delete keep the bars open.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnLeft) {// 取消
            showEditView(false);
            ButtonClickEvent buttonClickEvent = new ButtonClickEvent();
            buttonClickEvent.done = isDone;
            buttonClickEvent.cancel = true;
            getAppContext().getEventBus().post(buttonClickEvent);
        } else if (id == R.id.btnSave) {// 全选
            ButtonClickEvent buttonClickEvent = new ButtonClickEvent();
            buttonClickEvent.save = true;
            buttonClickEvent.done = isDone;
            getAppContext().getEventBus().post(buttonClickEvent);
        } else if (id == R.id.tvDelete) {
            ButtonClickEvent buttonClickEvent = new ButtonClickEvent();
            buttonClickEvent.delete = true;
            buttonClickEvent.done = isDone;
            getAppContext().getEventBus().post(buttonClickEvent);
        }
    }
    
    /**
     * Receives ItemLongClickEvent posts from the event bus; the event sets both the active list
     * and whether the edit bars show.
     */
    public void onEventMainThread(ItemLongClickEvent event) {
        isDone = event.done;
        showEditView(event.editing);
    }

    @Override
    protected void onLoadPages() {
        List<PageItem> list = new ArrayList<PageItem>();
        // Each branch builds page 0 for unfinished and page 1 for finished items; a new Bundle per
        // page keeps their arguments apart.
        if (isUpload) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(ListContentFragment.ARG_IS_UPLOAD, true);
            bundle.putBoolean(ListContentFragment.ARG_IS_DONE, false);
            list.add(new PageItem(getString(R.string.oa_loader_uploader_doing), FragmentBase.newInstance(getActivity(),
                    ListContentFragment.class, bundle)));
            bundle = new Bundle();
            bundle.putBoolean(ListContentFragment.ARG_IS_UPLOAD, true);
            bundle.putBoolean(ListContentFragment.ARG_IS_DONE, true);
            list.add(new PageItem(getString(R.string.oa_loader_uploader_done), FragmentBase.newInstance(getActivity(),
                    ListContentFragment.class, bundle)));
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean(ListContentFragment.ARG_IS_UPLOAD, false);
            bundle.putBoolean(ListContentFragment.ARG_IS_DONE, false);
            list.add(new PageItem(getString(R.string.oa_loader_downloader_doing), FragmentBase.newInstance(getActivity(),
                    ListContentFragment.class, bundle)));
            bundle = new Bundle();
            bundle.putBoolean(ListContentFragment.ARG_IS_UPLOAD, false);
            bundle.putBoolean(ListContentFragment.ARG_IS_DONE, true);
            list.add(new PageItem(getString(R.string.oa_loader_downloader_done), FragmentBase.newInstance(getActivity(),
                    ListContentFragment.class, bundle)));
        }
        setFragmentPages(list);
        // Opens on the finished page when the arguments asked for it.
        if (isDone) {
            getSlidingTabView().setCurrentItem(1);
        }
    }
    

    @Override
    public void onPostLoad() {
        setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Resizes the tab indicator while swiping, measured against the tvTabTitle view.
                adjustIndicatorWidth(getSlidingTabView(), position, R.id.tvTabTitle);
            }

            @Override
            public void onPageSelected(int position) {
                // Switching pages leaves edit mode and posts a cancel to the lists, as the cancel
                // button does.
                showEditView(false);
                ButtonClickEvent buttonClickEvent = new ButtonClickEvent();
                buttonClickEvent.done = isDone;
                buttonClickEvent.cancel = true;
                getAppContext().getEventBus().post(buttonClickEvent);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onPreLoad() {
        super.onPreLoad();
        isUpload = !getArguments().getBoolean("is_down");
        // is_done defaults to false, so the unfinished page opens first.
        isDone = getArguments().getBoolean("is_done", false);
    }

    @Override
    public void onSetListensers() {
        super.onSetListensers();

        //title bar 添加
        titleBarView = (RelativeLayout) getInflater().inflate(R.layout.oa_head_action_titlebar, null);
        // Full width, pinned to the top of the parent container.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleBarView.setLayoutParams(params);
        getParentContainer().addView(titleBarView);
        // These lookups rely on the inflated title bar having been added to the container just
        // before.
        editTitleBar = (LinearLayout) findViewById(R.id.layTitleBar);
        btnCancel = (Button) findViewById(R.id.btnLeft);
        btnAll = (Button) findViewById(R.id.btnSave);// 全选
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("");
        btnCancel.setOnClickListener(this);
        btnAll.setOnClickListener(this);
        btnAll.setText(getString(R.string.oa_select_all));
        
        //bottom bar
        editBottomBar = (LinearLayout)getInflater().inflate(R.layout.oa_updown_bottom, null);
        getParentContainer().addView(editBottomBar);
        tvDelete = (TextView)findViewById(R.id.tvDelete);
        tvDelete.setOnClickListener(this);
        
        
        // 53dp converted to pixels for the screen density, e.g. 106px at density 2.
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,ViewUtil.dip2px(getActivity(), 53));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        editBottomBar.setLayoutParams(params);
        
        // Placing the tab view below layEditTopBar and above layEditBottom keeps the lists from
        // being drawn under the edit bars.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) getSlidingTabView().getLayoutParams();
        param.addRule(RelativeLayout.BELOW,R.id.layEditTopBar);
        param.addRule(RelativeLayout.ABOVE,R.id.layEditBottom);
        
        getSlidingTabView().setLayoutParams(param);
        // Both bars start hidden; showEditView relies on this starting state to decide when to
        // switch.
        editBottomBar.setVisibility(View.GONE);
        editTitleBar.setVisibility(View.GONE);
      
    }
}
