package com.telsanor.nalaas.Models;

/**
 * A store of a city: its store id, name and image link.
 */
public class AIE_M_STORE {

    private int id;
    private String name;
    private String url;

    /**
     * Values are kept as given; a null name or url is not checked here.
     */
    public AIE_M_STORE(int id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
