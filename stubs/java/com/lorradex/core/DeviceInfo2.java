// Stand-in for the ad SDK (not rebuilt): what the SDK tells of the device.
package com.lorradex.core;

public class DeviceInfo2 {
    public final String model = System.getProperty("os.name");
}
