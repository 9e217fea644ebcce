/*
 * Holds the fixed texts and image value of one slide, set once in the constructor and read back
 * unchanged through the getters.
 */
package com.lorvatec.ceekr.presentation.model;

/**
 * One slide of the tutorial and onboarding sliders.
 */
public class OnBoardSliderModel {
    private String topTitle;
    private int image;
    private String title;
    private String subTitle;
    private String btText;

    public OnBoardSliderModel(String topTitle, int image, String title, String subTitle, String btText) {
        this.topTitle = topTitle;
        this.image = image;
        this.title = title;
        this.subTitle = subTitle;
        this.btText = btText;
    }

    /**
     * getTopTitile, spelled as it stands, is the only getter for topTitle.
     */
    public String getTopTitile() {
        return topTitle;
    }

    public int getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getBtText() {
        return btText;
    }
}
