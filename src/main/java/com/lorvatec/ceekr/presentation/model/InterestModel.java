/*
 * Holds one interest parsed by Gson from the all-interests list. Only following can change after
 * parsing, when a follow or unfollow answer gives a new status string.
 */
package com.lorvatec.ceekr.presentation.model;

/**
 * An interest; following is "1" when the user follows it.
 */
public class InterestModel {
    private String id;
    private String name;
    private String summary;
    private String following;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSummary() {
        return summary;
    }

    public String getFollowing() {
        return following;
    }

    public void setFollowing(String following) {
        this.following = following;
    }
}
