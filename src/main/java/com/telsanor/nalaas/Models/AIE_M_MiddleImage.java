package com.telsanor.nalaas.Models;

/**
 * A home banner image. column says which banner response it came from (1 or 2); imageUrl is a
 * path relative to the host.
 */
public class AIE_M_MiddleImage {

    private int column;
    private int _id;
    private String imageUrl;
    /**
     * link and status are stored but have no getters.
     */
    private String link;
    private String title;
    private int status;

    /**
     * There are no setters, so the values are fixed at construction.
     */
    public AIE_M_MiddleImage(int column, int _id, String imageUrl, String link, String title, int status) {
        this.column = column;
        this._id = _id;
        this.imageUrl = imageUrl;
        this.link = link;
        this.title = title;
        this.status = status;
    }

    public int getColumn() {
        return column;
    }

    public int get_id() {
        return _id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }
}
