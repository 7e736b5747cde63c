package cn.oa.android.app.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.oa.android.app.base.BaseActivity;
import cn.oa.android.app.component.types.EventSupporter;
import cn.oa.android.app.component.types.event.UnReadNumsEvent;
import cn.oa.android.app.util.UIHelper;
import cn.oa.android.app.v3.R;
import cn.oa.android.support.app.base.TabActivityBase;
import cn.oa.android.support.app.job.event.EventBase;
import cn.oa.android.support.app.job.event.SyncColleagueEvent;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.util.PhoneTools;

/**
 * 首页：底部标签切换消息、应用、同事、今日、门户，侧边栏为菜单（MenuFragment）。
 */
public class MainActivity extends BaseActivity {
    public static final String TAG = MainActivity.class.getSimpleName();

    /** 未读通知数（系统消息与流程消息之和），侧边栏菜单读取后显示角标 */
    public int notifyResult;

    private static final int[] TAB_IDS = {R.id.homeTabMsg, R.id.homeTabApp, R.id.homeTabColleague,
            R.id.homeTabToday, R.id.homeTabPortal};
    private static final Class<?>[] TAB_FRAGMENTS = {MsgFragment.class, AppFragment.class,
            ColleagueByAllFragment.class, TodayFragment.class, InvestFragment.class};
    /** 默认显示应用标签 */
    private static final int DEFAULT_TAB = 1;

    private DrawerLayout drawerLayout;
    private TextView[] tabViews = new TextView[TAB_IDS.length];
    private Fragment[] fragments = new Fragment[TAB_IDS.length];
    private MenuFragment menuFragment;
    private int currentTab = -1;

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.shell_activity_home);
    }

    @Override
    public void onPreLoad() {
        setLeftView(2);
    }

    @Override
    public void onFindViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.homeDrawer);
        for (int i = 0; i < TAB_IDS.length; i++) {
            tabViews[i] = (TextView) findViewById(TAB_IDS[i]);
        }
    }

    @Override
    public void onSetListensers() {
        for (int i = 0; i < TAB_IDS.length; i++) {
            final int index = i;
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        getTitleBar().getLogoView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    drawerLayout.openDrawer(GravityCompat.START);
                }
            }
        });
    }

    @Override
    public void onPostLoad() {
        FragmentManager fm = getSupportFragmentManager();
        menuFragment = (MenuFragment) fm.findFragmentById(R.id.homeMenu);
        if (menuFragment == null) {
            menuFragment = new MenuFragment();
            fm.beginTransaction().add(R.id.homeMenu, menuFragment).commit();
            // 菜单的视图在第一次 onResume 之前建好，onResume 才会加载用户名等
            fm.executePendingTransactions();
        }
        showTab(DEFAULT_TAB);
        // 通讯录同步（一分钟内不重复），完成后侧边栏读取本人的同事记录
        ColleagueModel.getInstance().syncColleagueJobTx(PhoneTools.getVersionName(this), false);
        // 推送轮询；是否用闹钟保活由服务按“保持推送”设置决定
        UIHelper.startPushService(this);
        // 从通知栏点击进入时，打开通知对应的页面
        UIHelper.goReferTo(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 侧边栏的用户名、签名、头像与通知角标
        if (menuFragment != null && menuFragment.getView() != null) {
            menuFragment.initMenu();
            menuFragment.updateStat();
        }
    }

    /**
     * 显示第 index 个标签，对应的 Fragment 在第一次显示时创建
     */
    public void showTab(int index) {
        if (index == currentTab) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] != null && i != index) {
                ft.hide(fragments[i]);
            }
        }
        if (fragments[index] == null) {
            // 与 TabActivityBase 相同：每个标签页的参数带上它的序号
            Bundle args = new Bundle();
            args.putInt(TabActivityBase.ACTION_KEY, index);
            fragments[index] = Fragment.instantiate(this, TAB_FRAGMENTS[index].getName(), args);
            ft.add(R.id.homeContent, fragments[index], TAB_FRAGMENTS[index].getSimpleName());
        } else {
            ft.show(fragments[index]);
        }
        ft.commit();
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == index);
            tabViews[i].setTextColor(getResources().getColor(i == index ? R.color.shell_home_tab_selected : R.color.shell_home_tab_normal));
        }
        getTitleBar().setTitleText(tabViews[index].getText());
        currentTab = index;
    }

    /**
     * 未读通知数变化（AppReceiver 收到推送服务的广播后发出）
     */
    public void onEventMainThread(UnReadNumsEvent event) {
        notifyResult = event.getMsgNums() + event.getPmsNums();
        if (menuFragment != null) {
            menuFragment.updateStat();
        }
    }

    /**
     * 通讯录同步完成后刷新侧边栏的用户名、签名与头像（MenuFragment 收 1122 事件）
     */
    @Override
    public void onEventMainThread(SyncColleagueEvent event) {
        super.onEventMainThread(event);
        if (event.what == EventBase.FINISHED) {
            getAppContext().getEventBus().post(new EventSupporter(EventSupporter.EVENT_CODE_1122));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
