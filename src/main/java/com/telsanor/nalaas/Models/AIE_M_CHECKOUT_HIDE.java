/*
 * Holds three on/off flags for the checkout view, each a boxed Boolean that starts false and is
 * read and written through its own getter and setter.
 */
package com.telsanor.nalaas.Models;

public class AIE_M_CHECKOUT_HIDE {

    /**
     * Fields have package access, so classes in this package can also set them directly, null
     * included.
     */
    Boolean sellerhide = false;
    Boolean saveoffer = false;
    Boolean viewdetails = false;

    public Boolean getSellerhide() {
        return sellerhide;
    }

    public void setSellerhide(Boolean sellerhide) {
        this.sellerhide = sellerhide;
    }

    public Boolean getSaveoffer() {
        return saveoffer;
    }

    public void setSaveoffer(Boolean saveoffer) {
        this.saveoffer = saveoffer;
    }

    public Boolean getViewdetails() {
        return viewdetails;
    }

    public void setViewdetails(Boolean viewdetails) {
        this.viewdetails = viewdetails;
    }


}
