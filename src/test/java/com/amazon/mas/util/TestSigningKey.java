/*
 * Generates one EC key pair with the running JDK's keytool, keeps it in memory for the life of the
 * test JVM, and offers its certificate bytes and a helper that writes small jars, optionally
 * signed with it.
 */
package com.amazon.mas.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import jdk.security.jarsigner.JarSigner;

/** A self-signed key made once with the JDK's keytool, for signing jars and faking signatures. */
public final class TestSigningKey {

    /**
     * Must equal the store and key password passed to keytool below.
     */
    private static final char[] PASSWORD = "secret".toCharArray();
    /**
     * Cached after the first call, so keytool runs at most once per JVM.
     */
    private static KeyStore.PrivateKeyEntry entry;

    private TestSigningKey() {
    }

    /**
     * Synchronized so tests running in parallel cannot both see null and generate two different
     * keys.
     */
    public static synchronized KeyStore.PrivateKeyEntry entry() throws Exception {
        if (entry == null) {
            File dir = Files.createTempDirectory("keystore").toFile();
            File store = new File(dir, "test.p12");
            // Uses keytool from java.home so it belongs to the same JDK; stderr is merged into
            // stdout so one stream holds all output.
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                    "-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12",
                    "-storepass", "secret", "-keypass", "secret", "-alias", "test", "-keyalg", "EC",
                    "-dname", "CN=Test", "-validity", "3650").redirectErrorStream(true).start();
            // Output is read before waitFor so the process cannot block on a full pipe.
            String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // A non-zero exit throws with keytool's output, which shows why it failed.
            if (keytool.waitFor() != 0) {
                throw new IllegalStateException("keytool failed: " + output);
            }
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keyStore.load(in, PASSWORD);
            }
            // The alias must match the -alias given to keytool.
            entry = (KeyStore.PrivateKeyEntry) keyStore.getEntry("test", new KeyStore.PasswordProtection(PASSWORD));
            // The key is already held in memory, so the keystore file and its directory are
            // removed.
            store.delete();
            dir.delete();
        }
        return entry;
    }

    public static byte[] certificate() throws Exception {
        // Returns the encoded form of the certificate, the bytes Android's Signature constructor
        // takes.
        return entry().getCertificate().getEncoded();
    }

    /** Writes a jar holding one text entry; signed with the test key if asked. */
    public static File jar(File dir, boolean signed) throws Exception {
        // The unsigned jar is always written first; the signed jar is produced from it.
        File unsigned = new File(dir, "unsigned.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(unsigned))) {
            out.putNextEntry(new ZipEntry("hello.txt"));
            out.write("hello".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        if (!signed) {
            return unsigned;
        }
        // Both jars stay in dir, so callers should pass a fresh folder for each jar.
        File result = new File(dir, "signed.jar");
        try (ZipFile in = new ZipFile(unsigned); OutputStream out = new FileOutputStream(result)) {
            // JarSigner signs with the entry's private key and certificate chain and writes the
            // signed copy.
            new JarSigner.Builder(entry()).build().sign(in, out);
        }
        return result;
    }
}
