/*
 * Collects the signing certificates of a package archive and keeps a set of accepted signature
 * bytes to test other signatures against. collectCertificates reads every file entry outside
 * META-INF/, requires each to carry the same certificates as the first, and turns them into
 * Signature objects, giving null on any mismatch or error. A checker is built only through
 * fromBase64String or fromSignatures, which fill allSigBytes, and the matches methods then look up
 * bytes in that set by content. Certificate parsing shares one CertificateFactory created on first
 * use.
 */
package com.amazon.mas.util;

import android.content.pm.Signature;

import com.amazon.logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.iharder.encoders.Base64;

/**
 * encapsulates the logic to check whether the signature
 * of an app falls within a given set of signatures
 * 
 * allows for multiple signature matches
 * 
 * allows for signature match based on the Base64 encoding of the X.509 cert of the signature
 */
public final class SignatureChecker {
    /**
     * Wraps a byte array so a HashSet compares keys by content; a bare array would use identity
     * for equals and hashCode. The array is held as given.
     */
    static class ByteArray {
        private final byte[] bytes;

        ByteArray(final byte[] array) {
            this.bytes = array;
        }

        @Override
        public boolean equals(final Object otherObject) {
            boolean result;
            if (otherObject == null) {
                result = false;
            } else {
                if (otherObject == this) {
                    result = true;
                } else if (getClass().equals(otherObject.getClass())) {
                    final ByteArray other;
                    other = (ByteArray) otherObject;
                    result = Arrays.equals(this.bytes, other.bytes);
                } else {
                    result = false;
                }
            }
            return result;
        }

        @Override
        public int hashCode() {
            // Arrays.hashCode agrees with Arrays.equals, so equal contents land in the same
            // bucket, which the lookups in matches rely on.
            return Arrays.hashCode(this.bytes);
        }
    }

    /**
     * An 8 KB scratch buffer for draining entry streams; its contents are discarded.
     */
    private static final int READ_BUFFER_SIZE = 8 * 1024;
    /**
     * Stays null until initCertFactory succeeds, then is shared by every parse.
     */
    private static CertificateFactory certFactory = null;

    private static final Logger LOG = Logger.getLogger(SignatureChecker.class);

    /**
     * apk packager signature verification code
     * 
     * @return null if certificates couldn't be obtained
     */
    public static Signature[] collectCertificates(final String pkg) {
        // Allocated once per call and reused for every entry of the archive.
        final byte[] readBuffer = new byte[READ_BUFFER_SIZE];

        Certificate[] certs = null;
        Signature[] sigs = null;

        // try-with-resources closes the archive on every path, including the early null returns.
        try (final JarFile jarFile = new JarFile(pkg)) {
            Enumeration<?> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                final JarEntry jarEntry = (JarEntry) entries.nextElement();
                if (jarEntry.isDirectory()) {
                    continue;
                }
                // Only content entries are checked; anything under META-INF/ is skipped along with
                // directories.
                if (jarEntry.getName().startsWith("META-INF/")) {
                    continue;
                }

                final Certificate[] localCerts = loadCertificates(jarFile, jarEntry, readBuffer);
                if (null == localCerts) {
                    // The package path is logged only as its SHA-256 hash. A null here means the
                    // entry is unsigned or could not be read, and either rejects the whole
                    // package.
                    LOG.e("Package " + StringUtils.sha256(pkg) + " has no certificates at entry " + jarEntry.getName()
                            + "; ignoring!");
                    return null;
                } else if (null == certs) {
                    // The first signed entry sets the reference set every later entry is compared
                    // with.
                    certs = localCerts;
                } else {
                    // Ensure all certificates match.
                    for (int i = 0; i < certs.length; i++) {
                        // Each reference certificate must appear somewhere in the entry's set, and
                        // the lengths must agree, so order does not matter. Example: reference {A,
                        // B} against an entry with {B, A} passes, but against {A} the length check
                        // fails and the package is rejected.
                        boolean found = false;
                        for (int j = 0; j < localCerts.length; j++) {
                            if ((null != certs[i]) && certs[i].equals(localCerts[j])) {
                                found = true;
                                break;
                            }
                        }
                        if (!found || (certs.length != localCerts.length)) {
                            LOG.e("Package " + StringUtils.sha256(pkg) + " has mismatched certificates at entry "
                                    + jarEntry.getName() + "; ignoring!");
                            return null;
                        }
                    }
                }
            }

            // certs is still null if the archive held no entries outside META-INF/.
            if (certs != null && certs.length > 0) {
                sigs = new Signature[certs.length];
                final int numCerts = certs.length;
                for (int i = 0; i < numCerts; i++) {
                    // getEncoded can throw CertificateEncodingException, handled by the first
                    // catch below.
                    sigs[i] = new Signature(certs[i].getEncoded());
                }
            } else {
                LOG.e("Package " + StringUtils.sha256(pkg) + " has no certificates; ignoring!");
                return null;
            }
        } catch (final CertificateEncodingException e) {
            LOG.w("Exception reading " + StringUtils.sha256(pkg), e);
            // Do not fail hard. Instead, return null for sigs.
            sigs = null;
        } catch (final IOException e) {
            LOG.w("Exception reading " + StringUtils.sha256(pkg), e);
            // Do not fail hard. Instead, return null for sigs.
            sigs = null;
        } catch (final RuntimeException e) {
            LOG.w("Exception reading " + StringUtils.sha256(pkg), e);
            // Do not fail hard. Instead, return null for sigs.
            sigs = null;
        }
        return sigs;
    }

    /**
     * use encoded string as a convenience; not expected to actually receive
     * anything with an IOException
     * 
     * @throws IOException
     *             in case of weird string or encoding
     */
    public static SignatureChecker fromBase64String(final String mAppSignaturesString) throws IOException {
        LOG.v("Initializing with: " + mAppSignaturesString);
        final SignatureChecker sc;
        sc = new SignatureChecker();
        // With null input the set stays empty, so every later match returns false.
        if (null != mAppSignaturesString) {
            // Decoded bytes are stored as they are; matches(String) compares against them
            // directly.
            sc.addMatchingArray(Base64.decode(mAppSignaturesString));
        }
        return sc;
    }

    public static SignatureChecker fromSignatures(final Signature... signatures) {
        final SignatureChecker sc;
        sc = new SignatureChecker();
        for (final Signature signature : signatures) {
            // Stores the signature field of each parsed X.509 certificate, not the whole encoded
            // certificate, which is what matches(Signature) later looks up.
            sc.addMatchingArray(getCert(signature).getSignature());
        }
        return sc;
    }

    /**
     * Returns null when the factory cannot be created, the bytes do not parse, or the result is
     * not an X.509 certificate.
     */
    private static X509Certificate certFromBytes(final byte[] data) {
        X509Certificate x509Cert = null;
        if (initCertFactory()) {
            final ByteArrayInputStream certStream;
            certStream = new ByteArrayInputStream(data);
            Certificate cert;
            try {
                cert = certFactory.generateCertificate(certStream);
                if (cert instanceof X509Certificate) {
                    x509Cert = (X509Certificate) cert;
                }
            } catch (final CertificateException e) {
                LOG.e("Could not parse cert from bytes", e);
            }
        }
        return x509Cert;
    }

    private static X509Certificate getCert(final Signature pkgSignature) {
        return certFromBytes(pkgSignature.toByteArray());
    }

    private static boolean initCertFactory() {
        if (null == certFactory) {
            try {
                // A failure is logged and leaves certFactory null, so the next call tries again.
                certFactory = CertificateFactory.getInstance("X509");
            } catch (final CertificateException e) {
                LOG.e("getCert", e);
            }
        }
        return null != certFactory;
    }

    /**
     * @return null on error
     */
    private static Certificate[] loadCertificates(final JarFile jarFile, final JarEntry jarEntry, final byte[] buffer) {
        Certificate[] result;
        try {
            // We must read the stream for the JarEntry to retrieve
            // its certificates.
            final InputStream is = jarFile.getInputStream(jarEntry);
            // A JarEntry reports its certificates only after its stream has been read to the end,
            // which is why the data is drained and thrown away.
            while (is.read(buffer, 0, buffer.length) != -1) {
                // not using
            }
            is.close();
            result = jarEntry.getCertificates();
        } catch (final IOException e) {
            // Any read error yields null, which collectCertificates treats as an unsigned entry.
            result = null;
            LOG.w("Exception reading " + jarEntry.getName() + " in " + jarFile.getName(), e);
        }
        return result;
    }

    /**
     * Content-keyed set of accepted signature bytes, filled by the factories and only read
     * afterwards.
     */
    private final Set<ByteArray> allSigBytes;

    /**
     * use the static factory methods
     */
    private SignatureChecker() {
        this.allSigBytes = new HashSet<ByteArray>();
    }

    public boolean matches(final Signature sig) {
        final byte[] cert;
        cert = getCert(sig).getSignature();
        LOG.v("Checking signature: " + Base64.encodeBytes(cert));
        final ByteArray sigBytes;
        sigBytes = new ByteArray(cert);
        return this.allSigBytes.contains(sigBytes);
    }

    public boolean matches(final String encodedSignature) throws IOException {
        final byte[] cert;
        // Malformed Base64 surfaces as the IOException declared by this method.
        cert = Base64.decode(encodedSignature);
        final ByteArray sigBytes;
        sigBytes = new ByteArray(cert);
        return this.allSigBytes.contains(sigBytes);
    }

    private void addMatchingArray(final byte[] matchingArray) {
        this.allSigBytes.add(new ByteArray(matchingArray));
    }

    public static String convertSignatureToEncodedString(final Signature sig) {
        final byte[] cert;
        cert = getCert(sig).getSignature();
        // Encodes the same bytes matches(Signature) looks up, so passing this string to
        // fromBase64String builds a checker that accepts this signature.
        return Base64.encodeBytes(cert);
    }
}
