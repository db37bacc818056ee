/*
 * Holds five boxed flags that switch each part of a product list entry on or off on its own:
 * title, discount price, image, favourite mark and cart button.
 */
package com.telsanor.nalaas.Models;

public class AIE_M_PRODUCT_LIST_HIDE_UNHIDE {
    /**
     * Each flag is false until it is set, as for middle settings that lack its key.
     */
    private Boolean aie_product_title = false;
    private Boolean aie_product_discount_price = false;
    private Boolean aie_product_image = false;
    private Boolean aie_product_fav = false;
    private Boolean aie_product_cart_button = false;

    /**
     * Setters accept null, so any getter here can return null, and unboxing that result, as in an
     * if test, throws NullPointerException.
     */
    public Boolean getAie_product_title() {
        return aie_product_title;
    }

    /**
     * Stores the value as given with no check, and a later call overwrites the earlier one.
     */
    public void setAie_product_title(Boolean aie_product_title) {
        this.aie_product_title = aie_product_title;
    }

    public Boolean getAie_product_discount_price() {
        return aie_product_discount_price;
    }

    public void setAie_product_discount_price(Boolean aie_product_discount_price) {
        this.aie_product_discount_price = aie_product_discount_price;
    }

    public Boolean getAie_product_image() {
        return aie_product_image;
    }

    public void setAie_product_image(Boolean aie_product_image) {
        this.aie_product_image = aie_product_image;
    }

    public Boolean getAie_product_fav() {
        return aie_product_fav;
    }

    public void setAie_product_fav(Boolean aie_product_fav) {
        this.aie_product_fav = aie_product_fav;
    }

    public Boolean getAie_product_cart_button() {
        return aie_product_cart_button;
    }

    public void setAie_product_cart_button(Boolean aie_product_cart_button) {
        this.aie_product_cart_button = aie_product_cart_button;
    }
}
