// Stand-in for the ad SDK (not rebuilt): loads banner ads.
package com.lorradex.adloader;

import com.lorradex.core.CsjSettings;
import com.lorradex.core.DeviceInfo2;
import com.lorradex.core.SdkContext;
import com.lorradex.model.AdResponse;
import com.lorradex.model.AdSlot;

public class BannerAdLoader extends BaseAdLoader {
    public BannerAdLoader(SdkContext context, AdSlot slot, CsjSettings settings, DeviceInfo2 deviceInfo, AdResponse response) {
        super("banner", context, slot, settings, deviceInfo, response);
    }
}
