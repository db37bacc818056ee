/*
 * Two groups of fields share one class: the first five are the ones read from order history and
 * have getters, and the rest are filled through setters when an order is put together. Nothing is
 * computed here; the total, the taxes and the discounts are stored exactly as the caller sets
 * them.
 */
package com.telsanor.nalaas.Models;

import java.util.ArrayList;

/**
 * An order. Read with Gson from order-history rows and written with Gson when an order is placed,
 * so the field names are the JSON keys.
 */
public class AIE_M_ORDER {

    /**
     * Except payment_method, none of these has a setter, so in code they get values only through
     * deserialisation.
     */
    private String invoice_no;
    private String date_added;
    private String order_status;
    private int payment_id;
    private String payment_method;

    /**
     * None of these has a getter, and because most are primitives an unset one is written as 0 or
     * 0.0 instead of being left out.
     */
    private int store_id;
    private int customer_id;
    private double total;
    private String ip;
    private int address_id;
    private int order_status_id;
    private String email;
    private String mobile_number;
    private double tax;
    /**
     * tax and tax1 are two separate amounts; nothing here adds either of them into total.
     */
    private double tax1;
    private String store_name;
    /**
     * Each discount amount and its code are set separately, and this class does not tie one to the
     * other.
     */
    private double coupon_discount;
    private String coupon_code;
    private double redeem_discount;
    private String redeem_code;
    /**
     * The line items; a null list is omitted by Gson's default, while an empty list is written as
     * [].
     */
    private ArrayList<AIE_M_PRODUCT_LIST> aie_m_product_list;

    public AIE_M_ORDER() {
    }

    public String getInvoice_no() {
        return invoice_no;
    }

    public String getDate_added() {
        return date_added;
    }

    public String getOrder_status() {
        return order_status;
    }

    public int getPayment_id() {
        return payment_id;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setAddress_id(int address_id) {
        this.address_id = address_id;
    }

    public void setOrder_status_id(int order_status_id) {
        this.order_status_id = order_status_id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    public void setTax1(double tax1) {
        this.tax1 = tax1;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public void setCoupon_discount(double coupon_discount) {
        this.coupon_discount = coupon_discount;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public void setRedeem_discount(double redeem_discount) {
        this.redeem_discount = redeem_discount;
    }

    public void setRedeem_code(String redeem_code) {
        this.redeem_code = redeem_code;
    }

    public void setAie_m_product_list(ArrayList<AIE_M_PRODUCT_LIST> aie_m_product_list) {
        this.aie_m_product_list = aie_m_product_list;
    }
}
