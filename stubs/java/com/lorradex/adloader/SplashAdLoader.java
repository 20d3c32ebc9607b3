// Stand-in for the ad SDK (not rebuilt): loads splash ads.
package com.lorradex.adloader;

import com.lorradex.core.CsjSettings;
import com.lorradex.core.DeviceInfo2;
import com.lorradex.core.SdkContext;
import com.lorradex.model.AdResponse;
import com.lorradex.model.AdSlot;

public class SplashAdLoader extends BaseAdLoader {
    public SplashAdLoader(SdkContext context, AdSlot slot, CsjSettings settings, DeviceInfo2 deviceInfo, AdResponse response) {
        super("splash", context, slot, settings, deviceInfo, response);
    }
}
