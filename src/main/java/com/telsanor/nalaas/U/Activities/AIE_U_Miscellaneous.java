/*
 * Two static helpers turn JSON text into a JSONObject: one first loads a stored settings record by
 * key and type, the other parses a given string. Both print parse errors and return null instead
 * of throwing.
 */
package com.telsanor.nalaas.U.Activities;

import android.content.Context;

import com.telsanor.nalaas.DA.AIE_D_SETTINGS_QRY;
import com.telsanor.nalaas.Models.AIE_M_Settings;

import org.json.JSONException;
import org.json.JSONObject;

public class AIE_U_Miscellaneous {
    public static JSONObject aie_retrieve_settings(String key, String type, Context mContext){
        AIE_M_Settings settings = new AIE_M_Settings(key, type);
        AIE_D_SETTINGS_QRY settingsQry = new AIE_D_SETTINGS_QRY();

        // The lookup model is replaced by the returned one, and only its value text is parsed as
        // JSON.
        settings = settingsQry.getSettings(settings, mContext);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(settings.getValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
    public static JSONObject convertStringToJsonObject(String jsonString)
    {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
