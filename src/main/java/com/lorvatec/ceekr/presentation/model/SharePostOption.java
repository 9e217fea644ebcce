/*
 * Mutable holder for one sharing choice: a label, an int image value and a selected flag, set and
 * read through plain accessors with no checks; they start as null, 0 and false.
 */
package com.lorvatec.ceekr.presentation.model;

public class SharePostOption {

    String shareOption;
    int image;
    boolean isSelected;


    public int getImage() {
        return image;
    }

    public String getShareOption() {
        return shareOption;
    }


    public boolean isSelected() {
        return isSelected;
    }


    public void setImage(int image) {
        this.image = image;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }


    public void setShareOption(String shareOption) {
        this.shareOption = shareOption;
    }

}
