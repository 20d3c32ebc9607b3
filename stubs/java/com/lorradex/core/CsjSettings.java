// Stand-in for the ad SDK (not rebuilt): the ad settings of one SDK context.
package com.lorradex.core;

public class CsjSettings {
    public final SdkContext context;

    public CsjSettings(SdkContext context) {
        this.context = context;
    }
}
