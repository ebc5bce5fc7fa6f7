/*
 * Plain message holder. Only msgType has a default, so the other ints start at 0, the flags at
 * false and the strings at null until a loader sets them.
 */
package com.brasatia.kalimat.data;

/**
 * One message, from the local database or the Firebase feed; msgType 1 is a category list row.
 */
public class MsgModel implements RecyclerItem {
    public String id;
    public String msg;
    public String cat_id;
    public String cat_name;
    public String term;
    public String img;
    public int msgType = 1;
    public int msg_item_type;
    public int likesCount;
    public boolean isFav;
    public boolean isNew;
    public boolean isSeen;
    public boolean isBookmark;
    public boolean isTop;
}
