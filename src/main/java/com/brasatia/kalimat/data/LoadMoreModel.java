package com.brasatia.kalimat.data;

/**
 * Row whose binding asks for the next page.
 */
public class LoadMoreModel implements RecyclerItem {
}
