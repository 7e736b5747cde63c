package cn.oa.android.lib.global;

import android.support.v4.app.Fragment;

import cn.oa.android.lib.api.types.ApiDataType;

public class PageItem implements ApiDataType {

    private Fragment pageFragment;
    private String pageName;
    private String pageTitle;
    // unread count
    private int unread;

    /**
     * The name goes into pageTitle, not pageName, so pageName stays null.
     */
    public PageItem(String name, Fragment fragment) {
        this.pageTitle = name;
        this.pageFragment = fragment;
    }

    /**
     * The key goes into pageName, separate from the displayed title.
     */
    public PageItem(String key, String pageTitle, Fragment fragment) {
        this.pageName = key;
        this.pageTitle = pageTitle;
        this.pageFragment = fragment;
    }

    /**
     * Fragment, name and title stay null and unread stays 0 until set.
     */
    public PageItem() {
    }

    /**
     * @return the pageFragment
     */
    public Fragment getPageFragment() {
        return pageFragment;
    }

    /**
     * @return the pageName
     */
    public String getPageName() {
        return pageName;
    }

    /**
     * @return the pageTitle
     */
    public String getPageTitle() {
        return pageTitle;
    }

    /**
     * @return the unread
     */
    public int getUnread() {
        return unread;
    }

    /**
     * @param fragmemntPage the pageFragment to set
     */
    public void setPageFragment(Fragment fragmemntPage) {
        this.pageFragment = fragmemntPage;
    }

    /**
     * @param key the pageName to set
     */
    public void setPageName(String key) {
        this.pageName = key;
    }

    /**
     * @param name the pageTitle to set
     */
    public void setPageTitle(String name) {
        this.pageTitle = name;
    }

    /**
     * @param unread the unread to set
     */
    public void setUnread(int unread) {
        this.unread = unread;
    }
}
