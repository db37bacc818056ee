/*
 * Holds one product category row: its ids, image, placement numbers, status, last-update text,
 * title and language. The full constructor fills every field. The two-argument constructor sets
 * only parentId and top, so the other int fields read 0 and image, lastUpdated and title read
 * null. Fields are private and only have getters, so nothing changes after construction.
 */
package com.telsanor.nalaas.Models;

/**
 * One PRODUCT_CATEGORY row. The two-argument form is a lookup probe holding only the parent id
 * and the top flag.
 */
public class AIE_M_Product_Category {

    private int categoryId;
    private String image;
    private int parentId;
    private int top;
    private int column;
    private int sortOrder;
    private int status;
    private String lastUpdated;
    private String title;
    private int languageId;

    /**
     * Only parentId and top hold values here; every other getter returns 0 or null, so this object
     * must not be mistaken for a row loaded from the database.
     */
    public AIE_M_Product_Category(int parentId, int top) {
        this.parentId = parentId;
        this.top = top;
    }

    public AIE_M_Product_Category(int categoryId, String image, int parentId, int top, int column, int sortOrder, int status, String lastUpdated, String title, int languageId) {
        this.categoryId = categoryId;
        this.image = image;
        this.parentId = parentId;
        this.top = top;
        this.column = column;
        this.sortOrder = sortOrder;
        this.status = status;
        this.lastUpdated = lastUpdated;
        this.title = title;
        this.languageId = languageId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getImage() {
        return image;
    }

    public int getParentId() {
        return parentId;
    }

    public int getTop() {
        return top;
    }

    public int getColumn() {
        return column;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getStatus() {
        return status;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public String getTitle() {
        return title;
    }

    public int getLanguageId() {
        return languageId;
    }
}
