/*
 * Callback through which list rows report taps to their owner, as a position and an action code.
 */
package com.brasatia.kalimat.listener;

/**
 * Receives a row action as (adapter position, action code), optionally with a text.
 */
public interface ActionListener {
    void onAction(int position, int type);

    void onActionWithText(int position, int type, String text);
}
