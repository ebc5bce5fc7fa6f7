package com.brasatia.kalimat.data;

/**
 * Row that asks the user to rate the app.
 */
public class RateUsModel implements RecyclerItem {
}
