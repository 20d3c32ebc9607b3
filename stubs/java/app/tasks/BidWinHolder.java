// Stand-in for the ad mediation SDK (not served): a bid that won, with the ad to notify.
package app.tasks;

import com.bytedance.msdk.adapter.gdt.base.proto.MediationBaseAdBridge;
import com.qq.e.comm.pi.IBidding;

public class BidWinHolder extends MediationBaseAdBridge {
    public IBidding ad;
}
