package com.lorvatec.ceekr.presentation.model;

/**
 * Discover screen items; a filter is one of the config's filterItems ({label, url, icon}).
 */
public class DiscoverModel {

    public static class DiscoverFilter {
        private String label;
        private String url;
        private String icon;

        public String getIcon() {
            return icon;
        }

        public String getLabel() {
            return label;
        }

        public String getUrl() {
            return url;
        }
    }
}
