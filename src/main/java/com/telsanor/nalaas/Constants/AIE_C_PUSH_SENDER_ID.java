/*
 * Supplies a fixed sender id string through a read-only getter.
 */
package com.telsanor.nalaas.Constants;

public class AIE_C_PUSH_SENDER_ID {

    public AIE_C_PUSH_SENDER_ID() {
    }

    private String senderId = "YOUR_SENDER_ID";

    public String getSenderId() {
        return senderId;
    }

}
