package com.velvoza.dalu.view.timepicker.adapter;

/**
 * Wheel adapter.
 */

public interface WheelAdapter<T> {

    /**
     * Gets items count
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Returns the item at the given index, and indexOf is its reverse lookup.
     */
    public T getItem(int index);

    /**
     * Gets the index of the given item.
     * @return the index of the item
     */
    int indexOf(T o);

}
