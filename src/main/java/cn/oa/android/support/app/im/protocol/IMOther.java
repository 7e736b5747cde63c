/*
 * Defines messages that are not protocol commands. One is a heartbeat whose encoded body is empty.
 * The other is a socket-ready exchange whose request has no bytes and whose reply carries no
 * fields. The heartbeat uses the same static builder pattern as the login messages.
 */
package cn.oa.android.support.app.im.protocol;

import cn.oa.android.support.app.im.protocol.base.DataBuffer;
import cn.oa.android.support.app.im.protocol.base.PacketBuffer;

/**
 * 非协议的直接结构体，如: 心跳包定义
 *
 */
public final class IMOther {
    private IMOther() {
    }

    public static final class IMHeartBeat extends GeneratedMessageLite {

        private static final IMHeartBeat defaultInstance = new IMHeartBeat();

        private long enterpriseno;

        private IMHeartBeat() {
        }

        public static IMHeartBeat getDefaultInstance() {
            return defaultInstance;
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        public IMHeartBeat getDefaultInstanceForType() {
            return defaultInstance;
        }

        @Override
        public int getSerializedSize() {
            return toByteArray().length;
        }

        /**
         * Returns a new empty builder; it does not copy this instance's fields.
         */
        public Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        public byte[] toByteArray() {
            // No field is written, so the heartbeat body is a zero-length array and
            // getSerializedSize returns 0.
            PacketBuffer pbuf = new PacketBuffer();
            byte[] ret = pbuf.array();
            pbuf.close();
            return ret;
        }

        public static final class Builder {

            private long enterpriseno;

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static Builder create() {
                return new Builder();
            }

            public IMHeartBeat build() {
                IMHeartBeat result = new IMHeartBeat();
                isInitialized();
                result.enterpriseno = enterpriseno;
                return result;
            }

            public Builder clear() {
                // Resets enterpriseno to the -1 sentinel.
                enterpriseno = -1;
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder setEnterpriseno(long enterpriseno) {
                this.enterpriseno = enterpriseno;
                return this;
            }
        }
    }

    public static final class IMSocketReady extends GeneratedMessageLite {

        private IMSocketReady() {
        }

        public static final class IMSocketReadyRsp {

            /**
             * Reads nothing from the buffer, since this reply carries no fields.
             */
            public static IMSocketReadyRsp parseFrom(DataBuffer dbuf) {
                return new IMSocketReadyRsp();
            }
        }

        @Override
        public int getSerializedSize() {
            return 0;
        }

        @Override
        public byte[] toByteArray() {
            // Returns null rather than an empty array, so callers encoding this message must not
            // assume a non-null result, even though getSerializedSize reports 0.
            return null;
        }

    }
}
