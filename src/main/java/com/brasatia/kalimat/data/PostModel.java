/*
 * Plain post holder. The counts default to 0, and postDate stays a String with no parsing here.
 */
package com.brasatia.kalimat.data;

/**
 * Post fetched from the posts server.
 */
public class PostModel implements RecyclerItem {
    public String id;
    public String msg;
    public String postDate;
    public String display_name;
    public String email;
    public String cat_id;
    public String cat_name;
    public String img;
    public int likes;
    public int shares;
    public int comments;
    public int msg_item_type;
}
