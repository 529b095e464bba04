/*
 * Shared static settings for the ad network type and the token key.
 */
package player.az.mobi.utils;

public class Constants {

    //ADV TYPE
    public static int ADV_TYPE_ADMOB = 1;
    public static int ADV_TYPE_STARTAPP = 2;
    /**
     * Copied once when the class initializes, so later changes to ADV_TYPE_ADMOB do not change it.
     */
    public static int ADV_TYPE_ADS = ADV_TYPE_ADMOB;

    //AES-256 key of the config request's token
    public static String TOKEN_KEY = "c0nf1gPl4y3rT0k3nK3yAzM0b1V1d30s";

}
