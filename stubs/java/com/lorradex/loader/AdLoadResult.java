// Stand-in for the ad SDK (not rebuilt): what a loader took for a slot.
package com.lorradex.loader;

import com.lorradex.model.AdItem;

import java.util.List;

public class AdLoadResult {
    public final String kind;
    public final String slotId;
    public final String requestId;
    public final List<AdItem> ads;

    public AdLoadResult(String kind, String slotId, String requestId, List<AdItem> ads) {
        this.kind = kind;
        this.slotId = slotId;
        this.requestId = requestId;
        this.ads = ads;
    }

    @Override
    public String toString() {
        return kind + " " + slotId + " " + requestId + " " + ads;
    }
}
