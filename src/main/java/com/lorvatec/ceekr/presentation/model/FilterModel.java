package com.lorvatec.ceekr.presentation.model;

/**
 * One feed filter of the filter sheet: its label, page and icon name.
 */
public class FilterModel {
    private int position;
    private String title;
    private String url;
    private String icon;

    public FilterModel(int position, String title, String url, String icon) {
        this.position = position;
        this.title = title;
        this.url = url;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }
}
