/*
 * Stand-in for the org.iharder.encoders Base64 encoder, which no registry serves: only the two
 * members the project calls, handing on to java.util.Base64.
 */
package org.iharder.encoders;

import java.io.IOException;

public final class Base64 {

    private Base64() {
    }

    /**
     * Decodes standard Base64 (line breaks allowed); a malformed string is an IOException.
     */
    public static byte[] decode(String s) throws IOException {
        try {
            return java.util.Base64.getMimeDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            throw new IOException("Bad Base64 input", e);
        }
    }

    /**
     * Standard Base64 with padding and no line breaks.
     */
    public static String encodeBytes(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }
}
