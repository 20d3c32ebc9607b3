// Stand-in for the ad SDK (not rebuilt): finds the provider registered for an ad code among those
// listed in META-INF/services/com.lorradex.loader.AdLoaderProvider, and creates it for a slot.
package com.lorradex.loader;

import com.lorradex.annotation.Registration;
import com.lorradex.core.SdkContext;
import com.lorradex.model.AdSlot;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;

public final class AdLoaderRegistry {
    private AdLoaderRegistry() {
    }

    public static AdLoaderProvider<?> create(int code, SdkContext context, AdSlot slot) throws Exception {
        ClassLoader loader = AdLoaderRegistry.class.getClassLoader();
        Enumeration<URL> lists = loader.getResources("META-INF/services/" + AdLoaderProvider.class.getName());
        while (lists.hasMoreElements()) {
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(lists.nextElement().openStream(), StandardCharsets.UTF_8))) {
                for (String name; (name = reader.readLine()) != null; ) {
                    if (name.isBlank()) {
                        continue;
                    }
                    Class<?> type = Class.forName(name.trim(), true, loader);
                    Registration registration = type.getAnnotation(Registration.class);
                    for (int registered : registration == null ? new int[0] : registration.codes()) {
                        if (registered == code) {
                            return (AdLoaderProvider<?>) type.getConstructor(SdkContext.class, AdSlot.class)
                                    .newInstance(context, slot);
                        }
                    }
                }
            }
        }
        throw new IllegalArgumentException("no ad loader registered for code " + code);
    }
}
