/*
 * Callback pair a scrolling list calls to hide or restore the bars.
 */
package com.brasatia.kalimat.listener;

/**
 * Told to hide or show the bars when a list scrolls down or up.
 */
public interface ScrollToggleListener {
    void onHide();

    void onShow();
}
