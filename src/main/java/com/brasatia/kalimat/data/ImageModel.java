package com.brasatia.kalimat.data;

/**
 * Type of MessagePagerFragment.currentImage; no member of it is used.
 */
public class ImageModel {
}
