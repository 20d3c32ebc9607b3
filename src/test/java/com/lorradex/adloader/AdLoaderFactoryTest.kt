/*
 * Unit tests of AdLoaderRegistry.create. Each of four codes gives a factory that carries the
 * context, and its splash, banner and interstitial loaders and its parser keep the slot, the
 * request id and the items in order. Empty items give empty results, and an unknown code throws.
 */
package com.lorradex.adloader

import com.lorradex.core.SdkContext
import com.lorradex.loader.AdLoaderRegistry
import com.lorradex.model.AdItem
import com.lorradex.model.AdResponse
import com.lorradex.model.AdSlot
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class AdLoaderFactoryTest {
    /**
     * The app and request ids appear in the expected strings below.
     */
    private val context = SdkContext("app-1")
    private val response = AdResponse("req-7")

    @Suppress("UNCHECKED_CAST")
    private fun factory(code: Int) = AdLoaderRegistry.create(code, context, AdSlot("slot-9")) as AdLoaderFactory

    @Test
    fun everyRegisteredCodeGivesTheFactoryWhoseLoadersTakeTheItems() {
        val ads = listOf(AdItem("a1", "First"), AdItem("a2", "Second"))
        // All four codes are expected to give the same factory type.
        for (code in intArrayOf(0, 1, 769, 27)) {
            val factory = factory(code)
            assertEquals("app-1", factory.settings.context.appId)
            assertEquals("splash slot-9 req-7 [a1:First, a2:Second]", factory.createSplashLoader(ads, response).toString())
            assertEquals("banner slot-9 req-7 [a1:First, a2:Second]", factory.createBannerLoader(ads, response).toString())
            assertEquals("interstitial slot-9 req-7 [a1:First, a2:Second]", factory.createInterstitialLoader(ads, response).toString())
            assertEquals(listOf("parsed a1:First for slot-9", "parsed a2:Second for slot-9"), factory.parseAds(ads, response).map { it.toString() })
        }
    }

    @Test
    fun emptyItemsGiveEmptyResults() {
        val factory = factory(769)
        assertTrue(factory.createSplashLoader(emptyList(), response).ads.isEmpty())
        assertTrue(factory.createBannerLoader(emptyList(), response).ads.isEmpty())
        assertTrue(factory.createInterstitialLoader(emptyList(), response).ads.isEmpty())
        assertTrue(factory.parseAds(emptyList(), response).isEmpty())
    }

    @Test(expected = IllegalArgumentException::class)
    fun anUnregisteredCodeFindsNoFactory() {
        // Code 5 is not registered, so create throws IllegalArgumentException.
        factory(5)
    }
}
