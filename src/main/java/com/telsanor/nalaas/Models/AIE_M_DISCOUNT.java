/*
 * Carries a voucher code, the order total, the product ids in the cart and the customer id; it has
 * setters only.
 */
package com.telsanor.nalaas.Models;

import java.util.ArrayList;

/**
 * A coupon check request, written with Gson.
 */
public class AIE_M_DISCOUNT {

    private String voucher_code;
    private double total_amount;
    /**
     * A null list is left out of the JSON by Gson's default, while an empty one is written as [].
     */
    private ArrayList<Integer> aie_m_productlist;
    private int customer_id;

    public AIE_M_DISCOUNT() {
    }

    public void setVoucher_code(String voucher_code) {
        this.voucher_code = voucher_code;
    }

    public void setTotal_amount(double total_amount) {
        this.total_amount = total_amount;
    }

    public void setAie_m_productlist(ArrayList<Integer> aie_m_productlist) {
        this.aie_m_productlist = aie_m_productlist;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }
}
