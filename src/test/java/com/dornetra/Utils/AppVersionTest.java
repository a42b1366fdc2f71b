/*
 * Checks that AppVersion compares dotted versions part by part as integers, counting absent parts
 * as zero. For example, 1.10.0 beats 1.9.9 because 10 > 9 in the second part, and 2 beats 1.99
 * because 2 > 1 in the first.
 */
package com.dornetra.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The version comparison behind the forced-update check.
 */
public class AppVersionTest {

    @Test
    public void partsCompareAsNumbersNotAsText() {
        assertTrue(new AppVersion("1.10.0").compareTo(new AppVersion("1.9.9")) > 0);
        assertTrue(new AppVersion("1.6.3").compareTo(new AppVersion("1.6.12")) < 0);
        assertTrue(new AppVersion("2").compareTo(new AppVersion("1.99")) > 0);
    }

    @Test
    public void missingPartsCountAsZero() {
        // 1.6 and 1.6.0 compare equal because the missing third part counts as zero.
        assertEquals(0, new AppVersion("1.6").compareTo(new AppVersion("1.6.0")));
        assertTrue(new AppVersion("1.6.3").compareTo(new AppVersion("1.6")) > 0);
        // A null version sorts below 0.0.1, the same as an all-zero version would.
        assertTrue(new AppVersion(null).compareTo(new AppVersion("0.0.1")) < 0);
    }
}
