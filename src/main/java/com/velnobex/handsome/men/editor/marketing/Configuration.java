/*
 * Holds three mutable static strings: a base site address and two key names.
 */
package com.velnobex.handsome.men.editor.marketing;

public class Configuration {

    public static String SITE_URL = "https://apps.example";
    public static String OPEN_APP_JSON = "openAppJson";
    public static String CLOSE_APP_JSON = "closeAppJson";

}
