// Stand-in for the ad SDK (not rebuilt): the SDK's services by name.
package com.lorradex.service;

import com.lorradex.core.CsjSettings;
import com.lorradex.core.DeviceInfo2;
import com.lorradex.core.SdkContext;

public final class ServiceLocator {
    private static final DeviceInfo2 DEVICE_INFO = new DeviceInfo2();

    private ServiceLocator() {
    }

    public static Object get(String name) {
        if ("device_info_new".equals(name)) {
            return DEVICE_INFO;
        }
        throw new IllegalArgumentException("no service " + name);
    }

    public static Object get(String name, SdkContext context) {
        if ("csj_settings".equals(name)) {
            return new CsjSettings(context);
        }
        throw new IllegalArgumentException("no service " + name + " for a context");
    }
}
