// Stand-in for the ad SDK (not rebuilt): the SDK's context for one app.
package com.lorradex.core;

public class SdkContext {
    public final String appId;

    public SdkContext(String appId) {
        this.appId = appId;
    }
}
