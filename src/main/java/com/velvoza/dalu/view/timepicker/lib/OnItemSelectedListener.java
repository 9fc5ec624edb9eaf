package com.velvoza.dalu.view.timepicker.lib;

/**
 * The listener interface for receiving onItemSelected events.
 */
public interface OnItemSelectedListener {
    /**
     * Receives the index of the newly selected item.
     */
    void onItemSelected(int index);
}
