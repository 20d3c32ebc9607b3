// Stand-in for the ad SDK (not rebuilt): the answer to one ad request.
package com.lorradex.model;

public class AdResponse {
    public final String requestId;

    public AdResponse(String requestId) {
        this.requestId = requestId;
    }
}
