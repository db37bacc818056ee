/*
 * Holds one product's data: title, prices, image references, stock and shipping measures, each
 * reached through a getAie_ and setAie_ pair. Accessor names do not always match field names, for
 * instance getAie_product_title reads name. Prices are primitive doubles that read 0.0 until set,
 * while most counts, ids and measures are boxed Integers that stay null until set, so callers that
 * unbox them must check for null first.
 */
package com.telsanor.nalaas.Models;

public class AIE_M_PRODUCT_LIST {
    /**
     * A ready image link, held apart from the image field, which has its own accessors; neither
     * value is changed when stored.
     */
    private String product_image_link;
    private String name;
    /**
     * price and product_discount_price are independent plain doubles, each 0.0 until its setter
     * runs.
     */
    private double price;
    /**
     * Text meant to follow the price is kept as a separate String, so joining it to the number is
     * left to the caller.
     */
    private String product_price_suffix;
    private double product_discount_price;

    private Integer product_id;
    private Integer language_id;
    private String description;
    private String tag;
    private String extra_text;
    private Integer quantity;
    private Integer stock_status_id;
    private Integer points;
    private Integer tax_class_id;
    private String image;
    private Integer minimum;
    /**
     * A primitive int exposed through Integer accessors, unlike the boxed fields around it, so it
     * reads 0 rather than null until set.
     */
    private int subtract;
    /**
     * Weight, length, width and height hold whole numbers only, each paired with its own class id
     * field.
     */
    private Integer weight;
    private Integer weight_class_id;
    private Integer length;
    private Integer width;
    private Integer height;
    private Integer length_class_id;

    public Integer getAie_language_id() {
        return language_id;
    }

    public void setAie_language_id(Integer language_id) {
        this.language_id = language_id;
    }

    public String getAie_description() {
        return description;
    }

    public void setAie_description(String description) {
        this.description = description;
    }

    public String getAie_tag() {
        return tag;
    }

    public void setAie_tag(String tag) {
        this.tag = tag;
    }

    public String getAie_extra_text() {
        return extra_text;
    }

    public void setAie_extra_text(String extra_text) {
        this.extra_text = extra_text;
    }

    public Integer getAie_quantity() {
        return quantity;
    }

    public void setAie_quantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Integer getAie_stock_status_id() {
        return stock_status_id;
    }

    public void setAie_stock_status_id(Integer stock_status_id) {
        this.stock_status_id = stock_status_id;
    }

    public Integer getAie_points() {
        return points;
    }

    public void setAie_points(Integer points) {
        this.points = points;
    }

    public Integer getAie_tax_class_id() {
        return tax_class_id;
    }

    public void setAie_tax_class_id(Integer tax_class_id) {
        this.tax_class_id = tax_class_id;
    }

    public Integer getAie_weight() {
        return weight;
    }

    public void setAie_weight(Integer weight) {
        this.weight = weight;
    }

    public Integer getAie_weight_class_id() {
        return weight_class_id;
    }

    public void setAie_weight_class_id(Integer weight_class_id) {
        this.weight_class_id = weight_class_id;
    }

    public Integer getAie_length() {
        return length;
    }

    public void setAie_length(Integer length) {
        this.length = length;
    }

    public Integer getAie_width() {
        return width;
    }

    public void setAie_width(Integer width) {
        this.width = width;
    }

    public Integer getAie_height() {
        return height;
    }

    public void setAie_height(Integer height) {
        this.height = height;
    }

    public Integer getAie_length_class_id() {
        return length_class_id;
    }

    public void setAie_length_class_id(Integer length_class_id) {
        this.length_class_id = length_class_id;
    }

    public Integer getAie_minimum() {
        return minimum;
    }

    public void setAie_minimum(Integer minimum) {
        this.minimum = minimum;
    }

    /**
     * Autoboxes the int, so the result is never null: 0 before any set, otherwise the last value
     * stored.
     */
    public Integer getAie_subtract() {
        return subtract;
    }

    /**
     * Passing null throws NullPointerException while unboxing into the int field; a value such as
     * 1 is stored as 1.
     */
    public void setAie_subtract(Integer subtract) {
        this.subtract = subtract;
    }

    public String getAie_image() {
        return image;
    }

    public void setAie_image(String image) {
        this.image = image;
    }


    /**
     * Stored as given, with no comparison against price.
     */
    public double getAie_product_discount_price() {
        return product_discount_price;
    }

    public void setAie_product_discount_price(double product_discount_price) {
        this.product_discount_price = product_discount_price;
    }

    public String getAie_product_image_link() {
        return product_image_link;
    }

    public void setAie_product_image_link(String product_image_link) {
        this.product_image_link = product_image_link;
    }

    /**
     * Reads the name field; the title wording is found only in the accessor names.
     */
    public String getAie_product_title() {
        return name;
    }

    public void setAie_product_title(String name) {
        this.name = name;
    }

    public double getAie_product_price() {
        return price;
    }

    public void setAie_product_price(double price) {
        this.price = price;
    }

    public String getAie_product_price_suffix() {
        return product_price_suffix;
    }

    public void setAie_product_price_suffix(String product_price_suffix) {
        this.product_price_suffix = product_price_suffix;
    }

    public Integer getAie_product_id() {
        return product_id;
    }

    public void setAie_product_id(Integer product_id) {
        this.product_id = product_id;
    }
}
