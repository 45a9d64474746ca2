/*
 * Checks how Variants.getVariant picks a variant when the locale is not China. It returns
 * EmeaVariant by default and SinoVariant while the system property com.nokia.multisim.mnc.sim2 is
 * "460". It returns EmeaVariant again for "4601", so the value is matched whole, not by prefix.
 */
package com.nokia.maps.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.nokia.maps.common.ApplicationContext;
import com.nokia.maps.impl.variant.EmeaVariant;
import com.nokia.maps.impl.variant.SinoVariant;

import org.junit.Test;

public class VariantsTest {

    @Test
    public void chinaServersForListedMncElseDefault() {
        // The test JVM's locale is not China.
        assertFalse(ApplicationContext.getInstance().isChina());
        assertSame(EmeaVariant.getInstance(), Variants.getVariant());
        try {
            System.setProperty("com.nokia.multisim.mnc.sim2", "460");
            assertSame(SinoVariant.getInstance(), Variants.getVariant());
            System.setProperty("com.nokia.multisim.mnc.sim2", "4601");
            assertSame(EmeaVariant.getInstance(), Variants.getVariant());
        } finally {
            // Cleared in finally so that a failed assertion doesn't leave the property set for
            // later tests in the same JVM.
            System.clearProperty("com.nokia.multisim.mnc.sim2");
        }
    }
}
