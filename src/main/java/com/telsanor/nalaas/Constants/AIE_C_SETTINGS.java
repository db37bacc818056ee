/*
 * Supplies a fixed key and type string pair through getters; nothing here changes them.
 */
package com.telsanor.nalaas.Constants;

public class AIE_C_SETTINGS {

    public AIE_C_SETTINGS() {
    }

    private String COLUMN_KEY = "AIE_splash";
    private String COLUMN_TYPE = "layout";

    public String getColumnKey() {
        return COLUMN_KEY;
    }

    public String getColumnType() {
        return COLUMN_TYPE;
    }

}
