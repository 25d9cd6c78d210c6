/*
 * Immutable startup options built through the nested Builder. Only the log flag is copied into the
 * built config, where ismWithLog reads it back.
 */
package com.brilavan.core.kinetic.api;

/**
 * SDK 启动配置
 */
public class DNConfig {
    private final boolean mWithLog;

    private DNConfig(Builder builder) {
        mWithLog = builder.withLog;
    }

    public boolean ismWithLog() {
        return mWithLog;
    }

    public static class Builder {
        private boolean withLog;
        /**
         * The update and lifecycle options start on, and the Builder can only switch them off.
         */
        private boolean autoUpdate = true;
        private boolean autoLifecycle = true;

        public Builder disallowAutoUpdate() {
            autoUpdate = false;
            return this;
        }

        public Builder withLog(boolean withLog) {
            this.withLog = withLog;
            return this;
        }

        public Builder disAutoLiftcycle() {
            autoLifecycle = false;
            return this;
        }

        public DNConfig build() {
            return new DNConfig(this);
        }
    }
}
