// Stand-in for the GDT ad SDK (not served): an ad that takes part in bidding.
package com.qq.e.comm.pi;

public interface IBidding {
    void sendWinNotification(int price);
}
