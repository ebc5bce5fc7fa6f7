/*
 * Holds application-wide constants as static final boxed Integer and Boolean values; being
 * objects, two of them are compared with equals, not ==.
 */
package com.brasatia.kalimat;

final public class AppConfig {

    public static final Integer DEFAULT_LIMIT = 15;
    public static final Boolean DEBUG_ENABLED = false;
    public static final Integer TIMEOUT_SECONDS = 30;
    public static final Boolean CACHE_ENABLED = false;
    public static final Integer MAX_ITEMS = 100;
    public static final Integer PAGE_SIZE = 30;
    public static final Integer MIN_COUNT = 30;
    public static final Integer nativeAdStep = 10;

}
