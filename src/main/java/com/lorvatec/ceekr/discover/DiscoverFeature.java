/*
 * Extends DiscoverData with its own title, visibility flag and url_key, and nests five wrapper
 * classes that each hold one DiscoverData item. The wrappers are non-static inner classes, so each
 * one must be created from an existing DiscoverFeature instance, as in outer.new
 * TrendingItem(data). Each wrapper is itself a DiscoverFeature, so it carries its own title,
 * visible and url_key, separate from those of the item it wraps.
 */
package com.lorvatec.ceekr.discover;

import com.lorvatec.ceekr.presentation.model.DiscoverData;

/**
 * getTitle/setTitle2 and the url_key accessors use this class's own fields, not the inherited
 * ones; visible defaults to false.
 */
public class DiscoverFeature extends DiscoverData {

    private String title;

    private boolean visible;

    private  String url_key;

    public String getTitle() {
        return title;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Because these override the inherited accessors, any call made through a DiscoverData
     * reference also reads and writes this class's url_key field.
     */
    @Override
    public String getUrl_key() {
        return url_key;
    }
    @Override
    public void setUrl_key(String url_key) {
        this.url_key = url_key;
    }

    public void setTitle2(String title) {
        this.title = title;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    // Wrappers that tag a DiscoverData item with its kind of entry
    public class TrendingItem extends DiscoverFeature {
        /**
         * Holds the reference passed to the constructor as is, with no null check.
         */
        private DiscoverData data;

        /**
         * Only constructible with an enclosing DiscoverFeature, since the class is not static.
         */
        public TrendingItem(DiscoverData data) {
            this.data = data;
        }

        public DiscoverData getData() {
            return data;
        }

    }

    public class DefaultItem extends DiscoverFeature {
        private DiscoverData data;

        public DefaultItem(DiscoverData data) {
            this.data = data;
        }

        public DiscoverData getData() {
            return data;
        }

    }

    public class BannerItem extends DiscoverFeature {
        private DiscoverData data;

        public BannerItem(DiscoverData data) {
            this.data = data;
        }

        public DiscoverData getData() {
            return data;
        }

    }

    public class FeaturedItem extends DiscoverFeature {
        private DiscoverData data;

        public FeaturedItem(DiscoverData data) {
            this.data = data;
        }

        public DiscoverData getData() {
            return data;
        }

    }

    public class RecentItem extends DiscoverFeature {
        /**
         * Package-private, unlike the other wrappers' fields, so code in this package can read it
         * without calling getData.
         */
        DiscoverData data;

        public RecentItem(DiscoverData data) {
            this.data = data;
        }

        public DiscoverData getData() {
            return data;
        }

    }

}
