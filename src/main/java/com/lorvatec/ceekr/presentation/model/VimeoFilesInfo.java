/*
 * Plain data holder for one video file variant: cdn, frame rate, height and width, numeric id,
 * MIME type, origin, profile number, quality label and URL, each with a getter and a setter and no
 * checks. All numeric fields are boxed Integers, so a value that was never set reads as null. A
 * nested Comparator class is declared for ordering these records.
 */
package com.lorvatec.ceekr.presentation.model;

import java.util.Comparator;

public class VimeoFilesInfo {
    private String cdn;
    /**
     * Boxed, so null means not set; callers must check fps, height, id, profile and width for null
     * before unboxing or doing arithmetic on them.
     */
    private Integer fps;
    private Integer height;
    private Integer id;
    private String mime;
    private String origin;
    private Integer profile;
    private String quality;
    private String url;
    private Integer width;

    public String getCdn() {
        return cdn;
    }

    public Integer getFps() {
        return fps;
    }

    public Integer getHeight() {
        return height;
    }

    public Integer getId() {
        return id;
    }

    public String getMime() {
        return mime;
    }

    public String getOrigin() {
        return origin;
    }

    public Integer getProfile() {
        return profile;
    }

    public String getQuality() {
        return quality;
    }

    public String getUrl() {
        return url;
    }

    public Integer getWidth() {
        return width;
    }

    public void setCdn(String cdn) {
        this.cdn = cdn;
    }

    public void setFps(Integer fps) {
        this.fps = fps;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setProfile(Integer profile) {
        this.profile = profile;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public static class SortByHeight implements Comparator<VimeoFilesInfo> {
        @Override
        public int compare(VimeoFilesInfo vimeoFilesInfo, VimeoFilesInfo other) {
            return 0;
        }
    }
}
