/*
 * Holds one cart line: which product, how many, its category and the customer, all as ints with no
 * checks, so a quantity of 0 or below is kept as given.
 */
package com.telsanor.nalaas.Models;

/**
 * One CART row. The product id is a primitive int, so callers can compare it with == .
 */
public class AIE_M_Cart {

    private int product_id;
    private int product_qty;
    private int cat_id;
    private int customer_id;

    /**
     * Leaves every field 0; afterwards only the product id and the quantity can be changed, since
     * the other two have no setters.
     */
    public AIE_M_Cart() {
    }

    public AIE_M_Cart(int product_id, int product_qty, int cat_id, int customer_id) {
        this.product_id = product_id;
        this.product_qty = product_qty;
        this.cat_id = cat_id;
        this.customer_id = customer_id;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public int getProduct_qty() {
        return product_qty;
    }

    public void setProduct_qty(int product_qty) {
        this.product_qty = product_qty;
    }

    public int getCat_id() {
        return cat_id;
    }

    public int getCustomer_id() {
        return customer_id;
    }
}
