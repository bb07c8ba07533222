/*
 * Runnable that reports pickerView.getSelectedItem() to the picker's onItemSelectedListener; the
 * listener has no null check, so it must be set before this runs.
 */
package com.dalvotor.sys.view.pickerView;

final class OnItemSelectedRunnable implements Runnable {

    final PickerView pickerView;

    OnItemSelectedRunnable(PickerView loopview) {
        super();
        pickerView = loopview;
    }

    @Override
    public final void run() {
        pickerView.onItemSelectedListener.onItemSelected(pickerView.getSelectedItem());
    }
}
