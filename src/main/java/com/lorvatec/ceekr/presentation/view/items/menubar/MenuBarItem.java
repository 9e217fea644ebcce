package com.lorvatec.ceekr.presentation.view.items.menubar;

/**
 * One entry of the toolbar spinner: its texts and the page it opens.
 */
public class MenuBarItem {
    private String primaryText;
    private String url;
    private String secondaryText;

    public MenuBarItem(String primaryText, String url, String secondaryText) {
        this.primaryText = primaryText;
        this.url = url;
        this.secondaryText = secondaryText;
    }

    public String getPrimaryText() {
        return primaryText;
    }

    public String getUrl() {
        return url;
    }

    public String getSecondaryText() {
        return secondaryText;
    }
}
