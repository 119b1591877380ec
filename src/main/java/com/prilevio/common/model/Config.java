/*
 * Holds a label, value, hint and selected flag. These are filled only through the nested builder,
 * which writes into one Config it creates up front and returns that Config from build.
 */
package com.prilevio.common.model;

public class Config {

    protected String label;
    protected String value;
    protected String hint;

    protected boolean selected;

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public String getHint() {
        return hint;
    }

    public boolean isSelected() {
        return selected;
    }


    public static class ConfigBuilder {

        private Config config = new Config();


        public ConfigBuilder setLabel(String label) {
            config.label = label;
            return this;
        }

        public ConfigBuilder setValue(String value) {
            config.value = value;
            return this;
        }

        public ConfigBuilder setHint(String hint) {
            config.hint = hint;
            return this;
        }

        public ConfigBuilder setSelected(boolean selected) {
            config.selected = selected;
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T> T build() {
            return (T) config;
        }

        /**
         * Gives subclasses the base Config that setLabel, setValue and setHint write into.
         */
        protected Config getConfig() {
            return config;
        }

    }

}
