/*
 * Holds only adsType, which is 0 until a caller sets it.
 */
package com.brasatia.kalimat.data;

/**
 * Native ad row: adsType 1 is an AdMob ad, any other value a Facebook ad.
 */
public class NativeAdsModel implements RecyclerItem {
    public int adsType;
}
