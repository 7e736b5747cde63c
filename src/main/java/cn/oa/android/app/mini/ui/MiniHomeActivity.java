/*
 * Starts the mini-program service when the main process lacks one, then registers extension APIs
 * carried in the launching Intent, and only afterwards runs the base activity's onCreate. Each
 * non-empty name an API declares is mapped to that API in the config's extension table.
 */
package cn.oa.android.app.mini.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.oa.android.app.mini.core.config.MiniConfig;
import cn.oa.android.app.mini.core.interfaces.IApi;
import cn.oa.android.app.mini.core.main.MiniActivity;
import cn.oa.android.app.mini.core.main.MiniService;
import cn.oa.android.app.mini.core.trace.MiniTrace;

import java.util.List;

/**
 * <p>小程序Home界面,启动时可通过Intent传入扩展Api</p>
 */
public class MiniHomeActivity extends MiniActivity {

    public static final String TAG = MiniHomeActivity.class.getSimpleName();

    public static final String EXT_APIS_EXTRA = "ext_apis";

    /**
     * 将Api声明的每个非空接口名注册到{@link MiniService}的扩展Api表中
     */
    public void addExtendsApi(IApi api) {
        // Without an extension table in the config, every API passed in is skipped.
        if (MiniService.config().getExtendsApi() == null) return;
        if (api != null && api.apis() != null && api.apis().length > 0) {
            for (String name : api.apis()) if (!TextUtils.isEmpty(name))
                MiniService.config().getExtendsApi().put(name, api);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        /* 初始化MiniService */
        if (MiniTrace.isMainProcess(this) && !MiniTrace.isMiniServiceRunning(this)) {
            // Started only from the main process and only when no service is running yet, with
            // debug enabled.
            MiniConfig miniConfig = new MiniConfig.Builder().setDebug(true).build();
            MiniService.start(getApplicationContext(), miniConfig);
        }
        List<IApi> extedApis = (List<IApi>) getIntent().getSerializableExtra(EXT_APIS_EXTRA);
        if (extedApis != null && extedApis.size() > 0) {
            for (IApi api : extedApis) {
                addExtendsApi(api);
            }
        }
        // Kept last so the service and extension APIs are in place before the base activity
        // initializes.
        super.onCreate(savedInstanceState);
    }
}
