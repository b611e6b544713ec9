package com.amazon.mas.client.common.devicestate;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Enumeration of the currently supported MarketPlaces.
 * <p/>
 * Each of these MarketPlaces has a corresponding EMID (extended marketplace Id)
 */
public enum PreferredMarketPlace {

    /**
     * Arguments follow the constructor order: EMID, supported CORs, locale, x-main key, cookie
     * domain. Several marketplaces share an x-main key.
     */
    US("ATVPDKIKX0DER", new String[]{"US"}, Locale.US, "x-main", "www.amazon.com"),
    UK("A1F83G8C2ARO7P", new String[]{"GB"}, Locale.UK, "x-acbfr", "www.amazon.co.uk"),
    FR("A13V1IB3VIYZZH", new String[]{"FR"}, Locale.FRANCE, "x-acbfr", "www.amazon.fr"),
    DE("A1PA6795UKMFR9", new String[]{"DE"}, Locale.GERMANY, "x-acbfr", "www.amazon.de"),
    ES("A1RKKUPIHCS9HS", new String[]{"ES"}, new Locale("es", "ES"), "x-acbfr", "www.amazon.es"),
    IT("APJ6JRA9NG5V4", new String[]{"IT"}, Locale.ITALY, "x-acbfr", "www.amazon.it"),
    JP("A1VC38T7YXB528", new String[]{"JP"}, Locale.JAPAN, "x-acbjp", "www.amazon.co.jp"),
    CN("AAHKV2X7AFYLW", new String[]{"CN"}, Locale.CHINA, "x-acbcn", "www.amazon.cn"),
    CA("A2EUQ1WTGCTBG2", new String[]{"CA"}, Locale.CANADA, "x-acbca", "www.amazon.ca"),
    IN("A21TJRUUN4KGV", new String[]{"IN"}, new Locale("en","IN"), "x-acbin", "www.amazon.in"),
    BR("A2Q3Y263D00KWC", new String[]{"BR"}, new Locale("pt","BR"), "x-acbbr", "www.amazon.com.br"),
    AU("A39IBJ37TRP1C6", new String[]{"AU"}, new Locale("en","AU"), "x-acbjp", "www.amazon.co.jp"),
    MX("A1AM78C64UM0Y8", new String[]{"MX"}, new Locale("es","MX"), "x-main", "www.amazon.com.mx");

    /**
     * Emid to PreferredMarketPlace map
     */
    private static final Map<String, PreferredMarketPlace> EMID_TO_ENUM = new HashMap<String, PreferredMarketPlace>();

    private final String emId;
    private final String[] supportedCORs;
    //store locale so that it won't be mutated.
    private final Locale locale;
    private final String xMainKey;
    private final String cookieDomain;

    static {
        // Built once when the enum loads. Keys are upper-cased so fromEMID matches regardless of
        // case. EMIDs must stay unique, or a later constant replaces an earlier one in the map.
        for (PreferredMarketPlace mPlace : values()) {
            EMID_TO_ENUM.put(mPlace.getEMID().toUpperCase(), mPlace);
        }
    }

    /**
     * The array is stored as passed, so each constant needs its own array literal. Callers only
     * ever get copies of it.
     */
    PreferredMarketPlace(final String emid, final String[] supportedCORS, final Locale l, final String xMainKey, final String cookieDomain) {
        this.emId = emid;
        this.supportedCORs = supportedCORS;
        this.locale = l;
        this.xMainKey = xMainKey;
        this.cookieDomain = cookieDomain;
    }

    public String getEMID() {
        return emId;
    }

    public String[] getSupportedCORs() {
        // Copy so callers cannot change the array held by this constant.
        return supportedCORs.clone();
    }

    /**
     * @return a clone of the default locale for the MarketPlace
     */
    public Locale getLocale() {
        return (Locale) locale.clone();
    }

    /**
     * @return the x-main key for the marketplace
     */
    public String getXMainKey() {
        return xMainKey;
    }

    /**
     * @return the default device domain name for the market place
     */
    public String getCookieDomain() {
        return cookieDomain;
    }

    /**
     * A convenience method to find the PreferredMarketPlace by its emid.
     *
     * @param emid
     * @return The preferred market place that maps to the emid
     */
    public static PreferredMarketPlace fromEMID(final String emid) {
        // An unknown EMID returns null. A null emid throws NullPointerException from toUpperCase.
        return EMID_TO_ENUM.get(emid.toUpperCase());
    }

}
