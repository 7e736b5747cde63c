/*
 * Holds the mini app framework's debug flag, fixed through Builder, and a per-instance map from
 * interface name to IApi that starts empty.
 */
package cn.oa.android.app.mini.core.config;

import cn.oa.android.app.mini.core.interfaces.IApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 小程序框架配置:调试开关与扩展Api表(接口名 -> Api)
 */
public class MiniConfig {

    private final boolean debug;
    private final Map<String, IApi> extendsApi = new HashMap<>();

    private MiniConfig(Builder builder) {
        this.debug = builder.debug;
    }

    public boolean isDebug() {
        return debug;
    }

    public Map<String, IApi> getExtendsApi() {
        // Returns the live map, not a copy, so entries callers put here are what the page bridge
        // later looks up by name.
        return extendsApi;
    }

    public static class Builder {
        private boolean debug;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public MiniConfig build() {
            return new MiniConfig(this);
        }
    }
}
