package com.selronex.assistant.ui.view.datapicker;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {
    /**
     * Supplies the text shown at each wheel position, by index.
     */
    String getItem(int index);
    int getItemsCount();
    int getMaximumLength();
}
