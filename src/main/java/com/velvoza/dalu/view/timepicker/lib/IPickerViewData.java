/*
 * Supplies the text that a picker shows for each item.
 */
package com.velvoza.dalu.view.timepicker.lib;

public interface IPickerViewData {

    /**
     * 这个用来显示在PickerView上面的字符串
     * @return
     */
    public String getPickerViewText();
}
