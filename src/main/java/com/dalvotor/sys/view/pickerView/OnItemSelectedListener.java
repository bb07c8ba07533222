/*
 * Callback receiving a picker's selected item index.
 */
package com.dalvotor.sys.view.pickerView;

public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
