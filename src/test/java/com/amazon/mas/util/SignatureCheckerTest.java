/*
 * Signs a jar with the generated test key, then checks that the signer's certificate can be
 * collected from the jar and matched as a Signature or as its encoded string. A jar written
 * without signing gives no certificates.
 */
package com.amazon.mas.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.Signature;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignatureCheckerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void collectsTheSignersCertificateAndMatchesItInEveryForm() throws Exception {
        File jar = TestSigningKey.jar(temp.newFolder(), true);

        // The jar has one signer, so exactly one certificate is expected.
        Signature[] sigs = SignatureChecker.collectCertificates(jar.getPath());

        assertNotNull(sigs);
        assertEquals(1, sigs.length);
        assertEquals(new Signature(TestSigningKey.certificate()), sigs[0]);
        // The encoded string form lets a checker be built from text; the Base64 name of
        // fromBase64String suggests the encoding.
        String encoded = SignatureChecker.convertSignatureToEncodedString(sigs[0]);
        SignatureChecker checker = SignatureChecker.fromSignatures(sigs);
        assertTrue(checker.matches(sigs[0]));
        assertTrue(checker.matches(encoded));
        assertTrue(SignatureChecker.fromBase64String(encoded).matches(sigs[0]));
        // A checker built from null matches nothing rather than throwing.
        assertFalse(SignatureChecker.fromBase64String(null).matches(sigs[0]));
    }

    @Test
    public void anUnsignedJarHasNoCertificates() throws Exception {
        // An unsigned jar gives null, not an empty array.
        assertNull(SignatureChecker.collectCertificates(TestSigningKey.jar(temp.newFolder(), false).getPath()));
    }
}
