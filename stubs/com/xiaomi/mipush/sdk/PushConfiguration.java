// Stand-in for the Xiaomi push SDK (not served by any registry): options of a push registration.
package com.xiaomi.mipush.sdk;

public class PushConfiguration {
    final boolean geoEnable;

    PushConfiguration(boolean geoEnable) {
        this.geoEnable = geoEnable;
    }

    public static class PushConfigurationBuilder {
        private boolean geoEnable;

        public PushConfigurationBuilder geoEnable(boolean enable) {
            this.geoEnable = enable;
            return this;
        }

        public PushConfiguration build() {
            return new PushConfiguration(geoEnable);
        }
    }
}
