/*
 * Checks that a KeySpec survives toJSON and fromJSON, and that validAsOf round-trips but plays no
 * part in equals or hashCode. Id and algorithm both count. fromJSON of null gives null.
 */
package com.amazon.sdk.availability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeySpecTest {

    @Test
    public void survivesAJsonRoundTripAndIgnoresValidAsOfInEquality() {
        KeySpec spec = new KeySpec("k1", "AES", 100L);

        KeySpec parsed = KeySpec.fromJSON(spec.toJSON());

        assertEquals(spec, parsed);
        assertEquals(100L, parsed.getValidAsOf());
        // Changing validAsOf after parsing leaves equality and the hash code unchanged.
        parsed.setValidAsOf(200L);
        assertEquals(spec, parsed);
        assertEquals(spec.hashCode(), parsed.hashCode());
        assertNotEquals(spec, new KeySpec("k1", "RSA", 100L));
        assertNotEquals(spec, new KeySpec("k2", "AES", 100L));
        assertNull(KeySpec.fromJSON(null));
    }
}
