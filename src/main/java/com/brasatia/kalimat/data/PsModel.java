/*
 * Plain holder of an image id and title, both null until set.
 */
package com.brasatia.kalimat.data;

/**
 * Image entry stored in the IMAGES_PS table.
 */
public class PsModel {
    public String ps_id;
    public String title;
}
