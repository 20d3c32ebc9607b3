// Stand-in for the ad SDK (not rebuilt): loads interstitial ads and parses ad items.
package com.lorradex.adloader;

import com.lorradex.core.CsjSettings;
import com.lorradex.core.DeviceInfo2;
import com.lorradex.core.SdkContext;
import com.lorradex.model.AdItem;
import com.lorradex.model.AdResponse;
import com.lorradex.model.AdSlot;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAdLoader extends BaseAdLoader {
    /** One ad item made ready to show in a slot. */
    public static class ParsedAd {
        public final AdItem item;
        public final String slotId;

        public ParsedAd(AdItem item, String slotId) {
            this.item = item;
            this.slotId = slotId;
        }

        @Override
        public String toString() {
            return "parsed " + item + " for " + slotId;
        }
    }

    public InterstitialAdLoader(SdkContext context, AdSlot slot, CsjSettings settings, DeviceInfo2 deviceInfo, AdResponse response) {
        super("interstitial", context, slot, settings, deviceInfo, response);
    }

    public List<ParsedAd> parse(List<AdItem> ads) {
        List<ParsedAd> parsed = new ArrayList<>();
        for (AdItem ad : ads) {
            parsed.add(new ParsedAd(ad, slot.id));
        }
        return parsed;
    }
}
