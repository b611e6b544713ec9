/*
 * Checks several small helpers: looking up a marketplace by EMID, copying a map of lists, printing
 * an error code, reading a feature flag from system properties, and formatting the device
 * language.
 */
package com.amazon.mas.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.amazon.assertion.AssertionException;
import com.amazon.mas.client.common.devicestate.PreferredMarketPlace;
import com.amazon.mas.client.common.exception.MASClientErrorCode;
import com.amazon.mas.client.framework.map.Maps;
import com.amazon.mas.client.i18n.AcceptLanguageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class ClientHelpersTest {

    @Test
    public void marketPlaceIsFoundByEmidIgnoringCase() {
        // The lower-case EMID still finds DE, while an unknown string gives null rather than an
        // exception.
        assertEquals(PreferredMarketPlace.DE, PreferredMarketPlace.fromEMID("a1pa6795ukmfr9"));
        assertNull(PreferredMarketPlace.fromEMID("NOT-AN-EMID"));
    }

    @Test
    public void copyOfMapOfListsHasItsOwnLists() {
        Map<String, List<String>> original = new HashMap<>();
        original.put("a", new ArrayList<>(List.of("1")));
        // A key mapped to null must survive the copy as a null value.
        original.put("none", null);

        Map<String, List<String>> copy = Maps.copyMapOfLists(original);
        // Adding to the copied list must leave the original list unchanged, which shows each list
        // is copied and not shared.
        copy.get("a").add("2");

        assertEquals(List.of("1"), original.get("a"));
        assertEquals(List.of("1", "2"), copy.get("a"));
        assertTrue(copy.containsKey("none"));
        assertNull(copy.get("none"));
        // A null map gives null, not an empty map.
        assertNull(Maps.copyMapOfLists(null));
    }

    @Test
    public void errorCodeRequiresACodeAndPrintsItsMetadata() throws Exception {
        // With no metadata given, the printed form shows an empty JSON object.
        assertEquals("code:E1 metadata:{}", new MASClientErrorCode("E1").toString());
        assertEquals("code:E2 metadata:{\"id\":7}", new MASClientErrorCode("E2", new JSONObject().put("id", 7)).toString());
        // A null code is rejected at construction.
        assertThrows(AssertionException.class, () -> new MASClientErrorCode(null));
    }

    @Test
    public void sysPropIsEnabledOnlyForTheExactWordEnabled() {
        // Robolectric's override sets the property only for this test's emulated environment.
        ShadowSystemProperties.override("test.feature.on", "enabled");
        ShadowSystemProperties.override("test.feature.capital", "Enabled");

        assertTrue(SysPropHelper.get("test.feature.on").isEnabled());
        // The match is case-sensitive, so "Enabled" is off, and an unset property is off too.
        assertFalse(SysPropHelper.get("test.feature.capital").isEnabled());
        assertFalse(SysPropHelper.get("test.feature.unset").isEnabled());
    }

    @Test
    public void deviceLanguageUsesHyphens() {
        // The default locale is JVM-wide, so it is saved and restored in finally to keep other
        // tests unaffected.
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(Locale.CANADA_FRENCH);
            // Locale.toString would give fr_CA; the helper joins language and country with a
            // hyphen.
            assertEquals("fr-CA", AcceptLanguageUtil.getDeviceLanguage());
        } finally {
            Locale.setDefault(saved);
        }
    }
}
