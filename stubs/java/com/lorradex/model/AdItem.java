// Stand-in for the ad SDK (not rebuilt): one ad of a response.
package com.lorradex.model;

public class AdItem {
    public final String id;
    public final String title;

    public AdItem(String id, String title) {
        this.id = id;
        this.title = title;
    }

    @Override
    public String toString() {
        return id + ":" + title;
    }
}
