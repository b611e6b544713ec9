/*
 * Keeps a synchronized set of OAuth URLs that grows one URL at a time; a URL added twice is stored
 * once, and the getter hands out the live set.
 */
package com.amazon.rialto.androidcordovacommon.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class RialtoUrlWhitelist {

    private static final String TAG = "AmazonWebAppUrlWhitelist";

    protected Set<String> mOAuthWhitelistItems;

    public RialtoUrlWhitelist() {

        mOAuthWhitelistItems = Collections.synchronizedSet(new HashSet<String>());
    }

    public synchronized void setOAuthWhitelistedItems(String oauthUrl) {

        mOAuthWhitelistItems.add(oauthUrl);
    }

    public Set<String> getOAuthWhitelistedItems() {

        // Returns the field itself rather than a copy, so callers see later additions and must
        // synchronize on the set while iterating it.
        return mOAuthWhitelistItems;
    }
}
