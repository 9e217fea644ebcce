package com.lorvatec.ceekr.presentation.model;

/**
 * One topic of an interest (services/topic/{interestId}/y); select is 1 when the user follows it.
 */
public class TopicModel {
    private String id;
    private String name;
    private int select;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }
}
