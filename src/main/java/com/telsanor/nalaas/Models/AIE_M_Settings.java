/*
 * Holds one settings row: id, key, value, last-update timestamp, status, type and extra text. The
 * two-argument constructor sets only key and type, leaving id and status at 0 and value, timestamp
 * and extra at null. All fields have getters only, so a row never changes after it is built.
 */
package com.telsanor.nalaas.Models;

/**
 * One SETTINGS row. The two-argument form is a lookup probe holding only the key and type.
 */
public class AIE_M_Settings {

    private int id;
    private String key;
    private String value;
    private String last_update_timestamp;
    private int status;
    private String type;
    private String extra;

    /**
     * Only key and type hold values; the other getters return 0 or null.
     */
    public AIE_M_Settings(String key, String type) {
        this.key = key;
        this.type = type;
    }

    public AIE_M_Settings(int id, String key, String value, String last_update_timestamp, int status, String type, String extra) {
        this.id = id;
        this.key = key;
        this.value = value;
        this.last_update_timestamp = last_update_timestamp;
        this.status = status;
        this.type = type;
        this.extra = extra;
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getLast_update_timestamp() {
        return last_update_timestamp;
    }

    public int getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getExtra() {
        return extra;
    }
}
