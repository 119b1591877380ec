/*
 * Three item wrappers for a list with header, content and footer rows. Each wrapper carries one
 * data value and reports a fixed type constant.
 */
package com.prilevio.common.model;

import com.prilevio.common.widget.recyclerview.item.BaseItem;
import com.prilevio.common.widget.recyclerview.item.MultiItem;

public class ViewType {

    /**
     * Values 0 to 2 serve as both item type and layout type, so each kind of row maps to exactly
     * one layout.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_CONTENT = 1;
    public static final int TYPE_FOOTER = 2;


    public static class HeaderItem<T> extends BaseItem<T> implements MultiItem {

        public T data;

        public HeaderItem(T data) {
            this.data = data;
        }

        /**
         * Item type and layout type return the same constant, so every header shares one layout
         * whatever its data.
         */
        @Override
        public int getItemType() {
            return TYPE_HEADER;
        }

        @Override
        public int getLayoutType() {
            return TYPE_HEADER;
        }

    }

    /**
     * Same shape as HeaderItem; only the returned constant differs.
     */
    public static class ContentItem<T> extends BaseItem<T> implements MultiItem {

        public T data;

        public ContentItem(T data) {
            this.data = data;
        }

        @Override
        public int getItemType() {
            return TYPE_CONTENT;
        }

        @Override
        public int getLayoutType() {
            return TYPE_CONTENT;
        }

    }

    /**
     * Same shape again, reporting TYPE_FOOTER for both item and layout type.
     */
    public static class FooterItem<T> extends BaseItem<T> implements MultiItem {

        public T data;

        public FooterItem(T data) {
            this.data = data;
        }

        @Override
        public int getItemType() {
            return TYPE_FOOTER;
        }

        @Override
        public int getLayoutType() {
            return TYPE_FOOTER;
        }

    }
}
