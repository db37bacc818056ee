/*
 * Write-only holder: it has setters and no getters, so its values are read only when the fields
 * are serialised.
 */
package com.telsanor.nalaas.Models;

/**
 * A feedback entry, written with Gson.
 */
public class AIE_M_COMMENTS {

    /**
     * A primitive, so an unset customer id goes out as 0, while an unset contact_no stays null and
     * Gson leaves it out by default.
     */
    private int customer_id;
    private String first_name;
    private String last_name;
    private String email_id;
    private Long contact_no;
    private String comments;

    public AIE_M_COMMENTS() {
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setEmail_id(String email_id) {
        this.email_id = email_id;
    }

    public void setContact_no(Long contact_no) {
        this.contact_no = contact_no;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
