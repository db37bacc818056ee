package com.telsanor.nalaas.Models;

/**
 * Customer sign-in credentials, written with Gson. email holds an e-mail address or a mobile
 * number; password holds the hash.
 */
public class AIE_M_LOGIN {

    /**
     * The JSON key is "email" even when the value is a mobile number.
     */
    private String email;
    private String password;

    public AIE_M_LOGIN() {
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
