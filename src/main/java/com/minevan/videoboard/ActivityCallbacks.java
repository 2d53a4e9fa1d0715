package com.minevan.videoboard;

/**
 * Callbacks that the board activity takes part in.
 */
public class ActivityCallbacks {

    /**
     * Marks a listener of the board's items. It declares no members.
     */
    public interface ItemListener {
    }
}
