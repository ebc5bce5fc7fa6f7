/*
 * Heading and description of a title card. The constructor stores both as given, and the fields
 * stay public and writable.
 */
package com.brasatia.kalimat.data;

/**
 * Title card row with a heading and a description.
 */
public class TitleModel implements RecyclerItem {
    public String title;
    public String description;

    public TitleModel(String title, String description) {
        this.title = title;
        this.description = description;
    }
}
