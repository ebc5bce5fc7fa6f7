/*
 * Plain category cell: CatsFragment fills it from the store or, with msgType 17, from the
 * backend's extra categories.
 */
package com.brasatia.kalimat.data;

/**
 * Message category; msgType is the grid view type, 1 unless a loader sets another.
 */
public class CatModel implements RecyclerItem {
    public String id;
    public String title;
    public String text;
    public boolean isNew;
    public boolean isVisible;
    public int newCount;
    public int msgCount;
    public int msgType = 1;
}
