/*
 * Plain mutable holder for one discover entry's title, label, image URL and rank, with no
 * validation; unset strings stay null and rank stays 0.
 */
package com.lorvatec.ceekr.discover;

public class DiscoverEntry {
    private String title;
    private String label;
    private String imageUrl;
    /**
     * Stored as given, so any int, including negatives, is accepted.
     */
    private int rank;

    public String getTitle() {
        return title;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getRank() {
        return rank;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
