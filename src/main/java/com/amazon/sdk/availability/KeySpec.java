/*
 * Holds a key string, the name of its encryption algorithm and a changeable validAsOf timestamp,
 * and converts them to and from org.json objects. Equality and hashing use only the key and the
 * algorithm, so two specs that differ only in validAsOf are equal and hash alike.
 */
package com.amazon.sdk.availability;

import org.json.JSONException;
import org.json.JSONObject;

public class KeySpec {
    private static final int HASH_INIT = 42;
    private static final int HASH_MULT = 37;

    private final String key;
    private final String encryptionAlgorithm;
    /**
     * This field is not final and is not part of equals or hashCode, so changing it through
     * setValidAsOf leaves hash-based collections consistent.
     */
    private long validAsOf;

    public KeySpec(String key, String encryptionAlgorithm, long validAsOf) {
        this.key = key;
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.validAsOf = validAsOf;
    }

    public String getKey() {
        return key;
    }

    public String getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public long getValidAsOf() {
        return validAsOf;
    }

    public void setValidAsOf(long validAsOf) {
        this.validAsOf = validAsOf;
    }

    @Override
    public boolean equals(Object obj) {
        boolean isKeySame = false;
        boolean isEncryptionAlgorithmSame = false;
        if (obj == null || !(obj instanceof KeySpec)) {
            return false;
        }
        KeySpec otherKeySpec = (KeySpec) obj;

        // Check for key.
        String beingCheckedKey = getKey();
        if (beingCheckedKey != null) {
            isKeySame = beingCheckedKey.equals(otherKeySpec.getKey());
        } else {
            isKeySame = otherKeySpec.getKey() == null;
        }

        // check for encryptionalgorithm.
        String beingCheckedEncryptionAlgorithm = getEncryptionAlgorithm();
        if (encryptionAlgorithm != null) {
            isEncryptionAlgorithmSame = beingCheckedEncryptionAlgorithm.equals(otherKeySpec
                    .getEncryptionAlgorithm());
        } else {
            isEncryptionAlgorithmSame = otherKeySpec.getEncryptionAlgorithm() == null;
        }

        return (isKeySame && isEncryptionAlgorithmSame);
    }

    @Override
    public int hashCode() {

        // Each field's hash is folded in with the multiplier 37; when both fields are null this
        // gives (37*42)*37 = 57498.
        return (HASH_MULT * HASH_INIT + getHashCode(key)) * HASH_MULT
                + getHashCode(encryptionAlgorithm);
    }

    private int getHashCode(Object obj) {
        return obj == null ? 0 : obj.hashCode();
    }

    public static KeySpec fromJSON(JSONObject jobj) {
        if (jobj == null) {
            return null;
        }
        // Missing fields fall back to the optString and optLong defaults instead of throwing, so a
        // non-null object always yields a KeySpec.
        String key = jobj.optString("key");
        String encryptionAlgorithm = jobj.optString("encryptionAlgorithm");
        long validAsOf = jobj.optLong("validAsOf");

        return new KeySpec(key, encryptionAlgorithm, validAsOf);
    }

    public JSONObject toJSON() {
        JSONObject jobj = null;
        try {
            jobj = new JSONObject();
            // In org.json, putting a null value removes the name, so a null key or algorithm is
            // left out of the output.
            jobj.put("key", key).put("encryptionAlgorithm", encryptionAlgorithm).put("validAsOf", validAsOf);
        } catch (JSONException e) {
            jobj = null;
        }
        return jobj;
    }

    @Override
    public String toString() {
        JSONObject jobj = toJSON();
        // toString returns an empty string when toJSON gave null after a JSONException.
        return jobj != null ? jobj.toString() : "";
    }
}
