package com.brasatia.kalimat.data;

/**
 * Row that asks the user to support the app.
 */
public class SupportUsModel implements RecyclerItem {
}
