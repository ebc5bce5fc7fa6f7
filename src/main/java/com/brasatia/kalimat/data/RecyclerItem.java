package com.brasatia.kalimat.data;

/**
 * Common type of every row kept in the list adapters.
 */
public interface RecyclerItem {
}
