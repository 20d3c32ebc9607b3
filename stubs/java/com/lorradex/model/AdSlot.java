// Stand-in for the ad SDK (not rebuilt): the place an ad is asked for.
package com.lorradex.model;

public class AdSlot {
    public final String id;

    public AdSlot(String id) {
        this.id = id;
    }
}
