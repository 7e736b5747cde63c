// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk): the options of a registration.
package com.xiaomi.mipush.sdk;

public class PushConfiguration {
    private final boolean geoEnable;

    private PushConfiguration(boolean geoEnable) {
        this.geoEnable = geoEnable;
    }

    public static class PushConfigurationBuilder {
        private boolean geoEnable;

        public PushConfigurationBuilder geoEnable(boolean geoEnable) {
            this.geoEnable = geoEnable;
            return this;
        }

        public PushConfiguration build() {
            return new PushConfiguration(geoEnable);
        }
    }
}
