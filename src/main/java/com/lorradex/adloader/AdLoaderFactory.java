/*
 * Turns ad item lists and a response into parsed ads or load results by building a new splash,
 * banner or interstitial loader on every call. Each loader gets the same context, slot, settings
 * and device info that were captured when the factory was constructed.
 */
package com.lorradex.adloader;

import com.lorradex.annotation.Registration;
import com.lorradex.core.CsjSettings;
import com.lorradex.core.DeviceInfo2;
import com.lorradex.loader.AdLoaderProvider;
import com.lorradex.service.ServiceLocator;

import java.util.List;

@Registration(codes = {0, 1, 769, 27})
public class AdLoaderFactory implements AdLoaderProvider<com.lorradex.model.AdItem> {

    public com.lorradex.core.SdkContext context;

    public com.lorradex.model.AdSlot adSlot;

    public DeviceInfo2 deviceInfo;

    public CsjSettings settings;

    public AdLoaderFactory(com.lorradex.core.SdkContext context,com.lorradex.model.AdSlot adSlot) {
        this.context = context;
        this.adSlot = adSlot;
        // Both services are looked up once, here. Only the settings lookup passes the context. If
        // a service of another type is registered under either key, the cast throws
        // ClassCastException.
        this.deviceInfo = (DeviceInfo2) ServiceLocator.get("device_info_new");
        this.settings = (CsjSettings) ServiceLocator.get("csj_settings", context);
    }

    @Override
    public List<InterstitialAdLoader.ParsedAd> parseAds(List<com.lorradex.model.AdItem> ads, com.lorradex.model.AdResponse response) {
        // Parsing always goes through the interstitial loader and calls parse instead of load.
        return new InterstitialAdLoader(context, adSlot, settings, deviceInfo, response).parse(ads);
    }

    @Override
    public com.lorradex.loader.AdLoadResult createSplashLoader(List<com.lorradex.model.AdItem> ads, com.lorradex.model.AdResponse response) {
        return new SplashAdLoader(context,adSlot,settings,deviceInfo,response).load(ads);
    }

    @Override
    public com.lorradex.loader.AdLoadResult createBannerLoader(List<com.lorradex.model.AdItem> ads, com.lorradex.model.AdResponse response) {
        return new BannerAdLoader(context,adSlot,settings,deviceInfo,response).load(ads);
    }

    @Override
    public com.lorradex.loader.AdLoadResult createInterstitialLoader(List<com.lorradex.model.AdItem> ads, com.lorradex.model.AdResponse response) {
        return new InterstitialAdLoader(context,adSlot,settings,deviceInfo,response).load(ads);
    }
}
