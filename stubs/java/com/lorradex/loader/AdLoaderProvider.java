// Stand-in for the ad SDK (not rebuilt): what a registered loader factory gives the SDK.
package com.lorradex.loader;

import com.lorradex.model.AdResponse;

import java.util.List;

public interface AdLoaderProvider<T> {
    List<?> parseAds(List<T> ads, AdResponse response);

    AdLoadResult createSplashLoader(List<T> ads, AdResponse response);

    AdLoadResult createBannerLoader(List<T> ads, AdResponse response);

    AdLoadResult createInterstitialLoader(List<T> ads, AdResponse response);
}
