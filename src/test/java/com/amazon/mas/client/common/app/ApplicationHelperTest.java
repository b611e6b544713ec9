/*
 * Tests helpers that read facts about an installed app: the User-Agent header value built from its
 * version and signing key, the check on signature arrays, and the content ID taken from an entry
 * name inside an APK zip.
 */
package com.amazon.mas.client.common.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.amazon.mas.util.TestSigningKey;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationHelperTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void userAgentThroughTheAppsGraphCarriesMajorMinorWithoutPrefixForAnUnknownKey() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = app.getPackageName();
        // From "gen-5.1.2" only the major and minor numbers, 5.1, reach the header, with no text
        // in front of them.
        info.versionName = "gen-5.1.2";
        // The test certificate matches no known key.
        info.signatures = new Signature[] {new Signature(TestSigningKey.certificate())};
        info.applicationInfo = app.getApplicationInfo();
        shadowOf(app.getPackageManager()).installPackage(info);

        assertEquals("VeneziaAndroid/5.1", ApplicationHelper.getUserAgentHeaderValue(app));
    }

    @Test
    public void emptySignaturesAreRejected() {
        // An empty array throws instead of returning a signature type.
        assertThrows(IllegalArgumentException.class, () -> ApplicationHelper.getSignatureType(new Signature[0]));
    }

    @Test
    public void contentIdComesFromTheMatchingZipEntry() throws Exception {
        File apk = temp.newFile("app.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.closeEntry();
            // The ID is the part of the entry name after this prefix, here X; classes.dex does not
            // match and is skipped.
            zip.putNextEntry(new ZipEntry("com.amazon.content.id.X"));
            zip.closeEntry();
        }

        assertEquals("X", ApplicationHelper.getAmazonContentId(apk));
        // An empty file is not a valid zip, and the helper returns null instead of throwing.
        assertNull(ApplicationHelper.getAmazonContentId(temp.newFile("not-a-zip.apk")));
    }
}
