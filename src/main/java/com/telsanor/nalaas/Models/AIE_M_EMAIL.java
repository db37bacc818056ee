package com.telsanor.nalaas.Models;

/**
 * An e-mail for the server to send, written with Gson.
 */
public class AIE_M_EMAIL {

    /**
     * Only email has a getter. subject and body are read only through serialization.
     */
    private String email;
    private String subject;
    private String body;

    public AIE_M_EMAIL() {
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
