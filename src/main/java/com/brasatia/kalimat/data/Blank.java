package com.brasatia.kalimat.data;

/**
 * Empty spacer row.
 */
public class Blank implements RecyclerItem {
}
