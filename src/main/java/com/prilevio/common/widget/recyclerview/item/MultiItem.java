package com.prilevio.common.widget.recyclerview.item;

/**
 * An item of a list with several row kinds: its item type and the layout type it is shown with.
 */
public interface MultiItem {

    int getItemType();

    int getLayoutType();
}
