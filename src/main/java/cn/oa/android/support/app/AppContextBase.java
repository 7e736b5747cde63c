/*
 * Serves as the process-wide application object that other code reaches through getInstance. It
 * holds the signed-in user, the current enterprise number and the user logo map. It also holds
 * lazily built shared services: database sessions, the job manager, HTTP and image loaders, the
 * map locator and statistics. Most values are read from LoginConfig or ColleagueModel on first use
 * and cached in fields. The lazily created service getters are synchronized, so concurrent first
 * calls still create one instance. Subclasses supply the notification display and may return their
 * own API client.
 */
package cn.oa.android.support.app;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.widget.ImageView;

import cn.oa.android.lib.api.ApiFactory;
import cn.oa.android.lib.api.IBitmap;
import cn.oa.android.lib.api.IHttp;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.MobiClick;
import cn.oa.android.support.app.api.types.UserInfo;
import cn.oa.android.support.app.dao.DaoMaster;
import cn.oa.android.support.app.dao.DaoSession;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.job.JobManager;
import cn.oa.android.support.app.map.MapLocation;
import cn.oa.android.support.app.map.MapLocationFactory;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.stat.UMengMobiClick;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.ACache;
import cn.oa.android.support.app.util.PhoneTools;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 全局应用上下文：当前用户、企业、数据库、任务队列、网络与图片加载等
 */
public abstract class AppContextBase extends Application {

    /** 发布版签名证书 SHA1 指纹（Base64）；该证书不在本工程中 */
    public static final String FINGER_PRINT_SHA1 = "NOT_IN_TREE";
    /** 调试版签名证书 SHA1 指纹（Base64，build/debug-cert.der） */
    public static final String FINGER_PRINT_SHA1_DEBUG = "NTI6NTA6REE6MUU6M0Q6QTQ6Mjg6NTY6MDY6Njk6Qjk6Mjg6QTg6Nzc6MjM6MDg6ODA6NEY6RjU6Nzk=";

    private static final String DB_NAME = "db_oa.db";
    private static final String VERIFY_PATTERN_KEY = "verify_pattern";

    private static AppContextBase instance;

    private UserInfo userInfo;
    private long enterpriseNo;
    private HashMap<Long, String> logoList;

    private DaoMaster.DevOpenHelper openHelper;
    private DaoSession daoSession;
    private DaoSession readableDaoSession;
    private JobManager jobManager;
    private IHttp finalHttp;
    private IBitmap finalBitmap;
    private MapLocation mapLocation;
    private MobiClick mobiClick;

    public AppContextBase() {
        // Assigned in the constructor as well as in onCreate, so getInstance returns this object
        // even for code that runs before onCreate.
        instance = this;
    }

    public static AppContextBase getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * 显示通知
     */
    public abstract void showNotification(AppData.NotificationMode mode, int total, String title,
                                          Boolean showSound);

    public EventBus getEventBus() {
        // Returns EventBus's default, process-wide bus rather than a bus owned by this object.
        return EventBus.getDefault();
    }

    public Logger getLogger() {
        return Logger.getLogger();
    }

    public synchronized MobiClick getMobiClick() {
        if (mobiClick == null) {
            mobiClick = new UMengMobiClick();
        }
        return mobiClick;
    }

    public PackageInfo getPackageInfo() {
        return PhoneTools.getPackageInfo(this);
    }

    public String getClientType() {
        return LoginConfig.getClientType(this);
    }

    public String getClientVersion() {
        return LoginConfig.getClientVersion(this);
    }

    /**
     * 接口客户端；应用可返回其子类
     */
    public AppClient getApiClient() {
        return AppClient.getInstance();
    }

    /**
     * 应用版本名
     */
    public String getVersion() {
        return PhoneTools.getVersionName(this);
    }

    /**
     * 企业接口地址
     */
    public String getApiUrl() {
        return LoginConfig.getEnterpriseAPI(this);
    }

    /**
     * 上传服务地址（按企业缓存，过期后向服务器重新获取）
     */
    public String getUploadUrl(long entid) throws Exception {
        try {
            return LoginConfig.getUploadApi(this, entid);
        } catch (Exception e) {
            throw e;
        } catch (Throwable t) {
            throw new Exception(t);
        }
    }

    public UserInfo getUserInfo() {
        // Loaded from LoginConfig on first call; a null result is not cached, so the next call
        // reads again. setUserInfo replaces the cached value without writing it back to
        // LoginConfig.
        if (userInfo == null) {
            userInfo = LoginConfig.getUser(this);
        }
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public long getPuserid() {
        return getUserInfo().getPuserid();
    }

    /**
     * 当前企业中的用户号
     */
    public long getUserNo() {
        return LoginConfig.getUserid(this);
    }

    public long getEnterpriseNo() {
        // Zero doubles as "not loaded", so a stored enterprise number of 0 is read from
        // LoginConfig again on every call.
        if (enterpriseNo == 0) {
            enterpriseNo = LoginConfig.getEnterpriseNo(this);
        }
        return enterpriseNo;
    }

    public void setEnterpriseNo(long enterpriseNo) {
        this.enterpriseNo = enterpriseNo;
    }

    /**
     * 当前用户在通讯录中的信息
     */
    public MemberInfo getCurrUserInfo() {
        // Looks the member up by the enterprise user number from getUserNo, not by getPuserid.
        return ColleagueModel.getInstance().loadInfo(getUserNo());
    }

    public int getVerifyPattern() {
        // Kept in the LoginConfig preferences file; 0 is returned when nothing has been saved.
        return getSharedPreferences(LoginConfig.PREFS_NAME, MODE_PRIVATE).getInt(VERIFY_PATTERN_KEY, 0);
    }

    public void setVerifyPattern(int verifyPattern) {
        // commit writes synchronously on the calling thread, so the value is stored once this
        // returns.
        getSharedPreferences(LoginConfig.PREFS_NAME, MODE_PRIVATE).edit()
                .putInt(VERIFY_PATTERN_KEY, verifyPattern).commit();
    }

    public HashMap<Long, String> getLogoList() {
        // Filled from ColleagueModel on first use. setLogoList turns a null map into an empty one,
        // so later calls do not reload even when the model returned nothing.
        if (logoList == null) {
            setLogoList(ColleagueModel.getInstance().loadLogoMap());
        }
        return logoList;
    }

    public void setLogoList(Map<Long, String> logoList) {
        // The entries are copied into a new HashMap, so later changes to the caller's map do not
        // reach the cache.
        this.logoList = logoList == null ? new HashMap<Long, String>() : new HashMap<Long, String>(logoList);
    }

    public String getUserLogo(long userid) {
        // Returns null for a user with no entry in the logo map.
        return getLogoList().get(userid);
    }

    public void setUserLogo(ImageView imageView, String logo) {
        getFinalBitmap().display(imageView, logo);
    }

    private synchronized DaoMaster.DevOpenHelper getOpenHelper() {
        // One open helper backs both sessions below, so the writable and readable sessions share
        // the same database file.
        if (openHelper == null) {
            openHelper = new DaoMaster.DevOpenHelper(this, DB_NAME, null);
        }
        return openHelper;
    }

    public synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            daoSession = new DaoMaster(getOpenHelper().getWritableDatabase()).newSession();
        }
        return daoSession;
    }

    public synchronized DaoSession getReadableDaoSession() {
        if (readableDaoSession == null) {
            readableDaoSession = new DaoMaster(getOpenHelper().getReadableDatabase()).newSession();
        }
        return readableDaoSession;
    }

    public synchronized JobManager getJobManager() {
        if (jobManager == null) {
            jobManager = new JobManager(this);
        }
        return jobManager;
    }

    public synchronized IHttp getFinalHttp() {
        if (finalHttp == null) {
            finalHttp = ApiFactory.createHttpImpl();
        }
        return finalHttp;
    }

    public synchronized IBitmap getFinalBitmap() {
        if (finalBitmap == null) {
            finalBitmap = ApiFactory.createBitmapImpl(this);
        }
        return finalBitmap;
    }

    public ACache getACache() {
        return ACache.get(this);
    }

    public synchronized MapLocation getMapLocation() {
        if (mapLocation == null) {
            mapLocation = MapLocationFactory.newInstance(this);
        }
        return mapLocation;
    }

    /**
     * 释放定位，下次取用时按当前地图厂商重新创建
     */
    public synchronized void destroyMapLocation() {
        // Calling this when no locator exists does nothing.
        if (mapLocation != null) {
            mapLocation.onDestroy();
            mapLocation = null;
        }
    }
}
