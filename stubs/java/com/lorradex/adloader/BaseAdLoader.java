// Stand-in for the ad SDK (not rebuilt): a loader of one kind of ad. It works on the ad items it
// is given and asks no network.
package com.lorradex.adloader;

import com.lorradex.core.CsjSettings;
import com.lorradex.core.DeviceInfo2;
import com.lorradex.core.SdkContext;
import com.lorradex.loader.AdLoadResult;
import com.lorradex.model.AdItem;
import com.lorradex.model.AdResponse;
import com.lorradex.model.AdSlot;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdLoader {
    public final SdkContext context;
    public final AdSlot slot;
    public final CsjSettings settings;
    public final DeviceInfo2 deviceInfo;
    public final AdResponse response;
    private final String kind;

    protected BaseAdLoader(String kind, SdkContext context, AdSlot slot, CsjSettings settings,
                           DeviceInfo2 deviceInfo, AdResponse response) {
        this.kind = kind;
        this.context = context;
        this.slot = slot;
        this.settings = settings;
        this.deviceInfo = deviceInfo;
        this.response = response;
    }

    public AdLoadResult load(List<AdItem> ads) {
        return new AdLoadResult(kind, slot.id, response.requestId, new ArrayList<>(ads));
    }
}
