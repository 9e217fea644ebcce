/*
 * Carries bare protected fields with no accessors; the subclass ItemSearch reads them and exposes
 * getters, converting some.
 */
package com.lorvatec.ceekr.domain.pojo;

public class Item {

    protected String api_post_type;
    protected String avatar;
    protected String created;
    protected String group_name;
    protected String id;
    protected String owner_id;
    protected String title_1;
    protected String title_2;
    protected String url;
}
