// Stand-in for the ad mediation SDK (not served): an ad as mediation sees it, with its price.
package com.bytedance.msdk.adapter.gdt.base.proto;

public class MediationBaseAdBridge {
    public double cpm;
}
