/*
 * Holds a fixed email and password pair, readable only through the two getters.
 */
package com.telsanor.nalaas.Constants;

public class AIE_C_LOGIN {

    public AIE_C_LOGIN() { }

    private String email = "demo_user";
    private String password = "YOUR_PASSWORD";


    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }


}
