package com.prilevio.common.widget.recyclerview.item;

import java.io.Serializable;

/**
 * Base of list items that carry data of type T.
 */
public abstract class BaseItem<T> implements Serializable {
}
