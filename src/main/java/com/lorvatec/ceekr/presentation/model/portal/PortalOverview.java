/*
 * Holds one overview entry for display: a type label, its description text and a selection flag
 * that setSelected can change later; nothing here parses JSON, so all three values come only from
 * the constructor or the setters.
 */
package com.lorvatec.ceekr.presentation.model.portal;

public class PortalOverview {

    private String overviewType;
    private String overviewDesc;
    private boolean isSelected;

    public PortalOverview(String overviewType, String overviewDesc, boolean isSelected) {
        this.overviewType = overviewType;
        this.isSelected = isSelected;
        this.overviewDesc = overviewDesc;
    }

    public String getOverviewDesc() {
        return overviewDesc;
    }

    public String getOverviewType() {
        return overviewType;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setOverviewDesc(String overviewDesc) {
        this.overviewDesc = overviewDesc;
    }

    public void setOverviewType(String overviewType) {
        this.overviewType = overviewType;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
