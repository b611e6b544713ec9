/*
 * Exercises the Reload, Go Home and App Info entries the activity adds to its options menu. Each
 * test opens the menu through the activity, finds an item by title and passes it to
 * onMenuItemSelected as the options panel would. It then checks the host WebView's shadow or the
 * next started activity. Field initializers create the activity and its host view.
 */
package com.amazon.atlas.cordova.plugins;

import static com.amazon.rialto.androidcordovawebappcontainer.Containers.hostView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.Menu;
import android.view.Window;
import android.webkit.WebView;

import com.amazon.rialto.androidcordovawebappcontainer.Containers;
import com.amazon.rialto.androidcordovawebappcontainer.RialtoAndroidCordovaWebappContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuFeaturesTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets a freshly launched
     * activity.
     */
    private final RialtoAndroidCordovaWebappContainer activity =
            Containers.launch(RialtoAndroidCordovaWebappContainer.class);
    private final WebView hostView = hostView(activity);

    private Menu openMenu() {
        activity.openOptionsMenu();
        // getOptionsMenu returns the menu the shadow built when openOptionsMenu ran.
        return shadowOf(activity).getOptionsMenu();
    }

    private void select(String title) {
        Menu menu = openMenu();
        for (int i = 0; i < menu.size(); i++) {
            // The first item whose title matches is selected; if none matches, fail stops the test
            // instead of letting it pass without a selection.
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
                return;
            }
        }
        fail("no menu item " + title);
    }

    @Test
    public void openingTheMenuAddsReloadGoHomeAndAppInfo() {
        Menu menu = openMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        // Only checks that these three are present, so other menu items do not break it; the
        // failure message lists every title.
        assertTrue(titles.toString(), titles.containsAll(Arrays.asList("Reload", "Go Home", "App Info")));
    }

    @Test
    public void reloadLoadsTheCurrentUrlAgainAndKeepsThePluginsRunning() {
        // A one-element array lets the anonymous plugin set a flag that is read after the reload.
        final boolean[] destroyed = {false};
        ((CordovaWebView) hostView.getParent()).pluginManager.addService(new PluginEntry("Probe", new CordovaPlugin() {
            @Override
            public void onDestroy() {
                destroyed[0] = true;
            }
        }));
        // The pushed entry becomes the current URL, so Reload must load it rather than the start
        // page.
        shadowOf(hostView).pushEntryToHistory("https://example.com/next.html");

        select("Reload");

        assertEquals("https://example.com/next.html", shadowOf(hostView).getLastLoadedUrl());
        // Reload must not tear down the plugins, which a call to onDestroy would show.
        assertFalse(destroyed[0]);
    }

    @Test
    public void goHomeLoadsTheStartUrlAndClearsTheHistory() {
        shadowOf(hostView).pushEntryToHistory("https://example.com/next.html");
        // canGoBack is set so there is history for Go Home to clear.
        shadowOf(hostView).setCanGoBack(true);

        select("Go Home");

        assertEquals("file:///android_asset/www/index.html", shadowOf(hostView).getLastLoadedUrl());
        // Cleared once the start page has loaded, so the page left is not kept behind it.
        assertFalse(shadowOf(hostView).wasClearHistoryCalled());
        Containers.loadPage(hostView, "file:///android_asset/www/index.html");
        assertTrue(shadowOf(hostView).wasClearHistoryCalled());
    }

    @Test
    public void appInfoOpensTheApplicationDetailsOfThisPackage() {
        select("App Info");

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The package URI points the settings screen at this app's own details.
        assertEquals(Uri.fromParts("package", activity.getPackageName(), null), intent.getData());
    }
}
