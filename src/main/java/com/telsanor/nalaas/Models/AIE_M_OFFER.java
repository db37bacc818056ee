package com.telsanor.nalaas.Models;

/**
 * An offer banner read with Gson; image is a path relative to the host.
 */
public class AIE_M_OFFER {

    /**
     * There is no setter or constructor, so image is filled only when read from JSON.
     */
    private String image;

    public String getImage() {
        return image;
    }
}
