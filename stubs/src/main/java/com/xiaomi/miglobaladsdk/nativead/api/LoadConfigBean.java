// Stand-in for the Xiaomi Mi ads SDK's load settings (com.xiaomi.miglobaladsdk), which no registry serves.
package com.xiaomi.miglobaladsdk.nativead.api;

public class LoadConfigBean {
    public final int nativeAdSize;
    public final int nativeAdOptions;
    public final int imgWidth;

    LoadConfigBean(Builder builder) {
        nativeAdSize = builder.nativeAdSize;
        nativeAdOptions = builder.nativeAdOptions;
        imgWidth = builder.imgWidth;
    }

    /** Where the AdChoices mark sits on the ad. */
    public static final class NativeAdOptions {
        public static final int ADCHOICES_TOP_LEFT = 0;
    }

    public static class Builder {
        int nativeAdSize = 1;
        int nativeAdOptions;
        int imgWidth;

        public Builder setNativeAdSize(int size) {
            nativeAdSize = size;
            return this;
        }

        public Builder setNativeAdOptionsAB(int options) {
            nativeAdOptions = options;
            return this;
        }

        public Builder setImgWidth(int width) {
            imgWidth = width;
            return this;
        }

        public LoadConfigBean build() {
            return new LoadConfigBean(this);
        }
    }
}
