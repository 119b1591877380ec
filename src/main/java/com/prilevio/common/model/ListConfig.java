/*
 * Extends Config with a column count, padding and title. These are built by a subclass builder
 * that keeps its own ListConfig alongside the base builder's Config.
 */
package com.prilevio.common.model;

public class ListConfig extends Config {

    protected int columnCount;
    protected int padding;
    protected String title;

    public String getTitle() {
        return title;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getPadding() {
        return padding;
    }


    /**
     * The inherited setters return ConfigBuilder, so a chain that calls them before
     * setColumnCount, setPadding or setTitle needs a cast back.
     */
    public static class ListConfigBuilder extends ConfigBuilder {


        private ListConfig config = new ListConfig();



        public ListConfigBuilder setColumnCount(int columnCount) {
            config.columnCount = columnCount;
            return this;
        }

        public ListConfigBuilder setPadding(int padding) {
            config.padding = padding;
            return this;
        }

        public ListConfigBuilder setTitle(String title) {
            config.title = title;
            return this;
        }

        public ListConfig buildListConfig() {
            // Label, value and hint are set through the base builder, on its own Config.
            Config base = getConfig();
            config.label = base.label;
            config.value = base.value;
            config.hint = base.hint;
            return config;
        }

        @Override
        public Object build() {
            // Returns the same ListConfig as buildListConfig, so build() also gets the copied
            // label, value and hint.
            return buildListConfig();
        }

        @Override
        public ConfigBuilder setSelected(boolean selected) {
            // Writes straight to the ListConfig, so selected needs no copy in buildListConfig; the
            // flag in the base Config stays false.
            config.selected = selected;
            return this;
        }
    }
}
