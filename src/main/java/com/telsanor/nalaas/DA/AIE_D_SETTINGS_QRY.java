/*
 * Stores setting rows in the SETTINGS SQLite table through AIE_M_Settings models, following the
 * same pattern as AIE_D_PRODUCT_CATEGORY_QRY. Each call gets a writable database from
 * AIE_D_DCL.getInstance, runs one statement and, except for the update, closes it. Rows are
 * identified in two different ways: the update and the single delete match on ID plus KEY, while
 * getSettings finds a row by KEY plus TYPE.
 */
package com.telsanor.nalaas.DA;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telsanor.nalaas.Models.AIE_M_Settings;

public class AIE_D_SETTINGS_QRY {

    private static final String TABLE_SETTINGS = "SETTINGS";
    private static final String COLUMN_ID= "ID";
    private static final String COLUMN_KEY= "KEY";
    private static final String COLUMN_VALUE= "VALUE";
    private static final String COLUMN_TIMESTAMP= "TIMESTAMP";
    private static final String COLUMN_STATUS= "STATUS";
    private static final String COLUMN_TYPE= "TYPE";
    private static final String COLUMN_EXTRA= "EXTRA";


    /**
     * Inserts one row from the model, with the model's last_update_timestamp going into the
     * TIMESTAMP column. The insert result is discarded, so a failure (-1) is not reported to the
     * caller.
     */
    public void addSettings(AIE_M_Settings settings,Context context){
        AIE_D_DCL dh = AIE_D_DCL.getInstance(context);
        SQLiteDatabase db = dh.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_ID,settings.getId());
        values.put(COLUMN_KEY,settings.getKey());
        values.put(COLUMN_VALUE,settings.getValue());
        values.put(COLUMN_TIMESTAMP,settings.getLast_update_timestamp());
        values.put(COLUMN_STATUS,settings.getStatus());
        values.put(COLUMN_TYPE,settings.getType());
        values.put(COLUMN_EXTRA,settings.getExtra());

        db.insert(TABLE_SETTINGS,null,values);
        db.close();
    }

    /**
     * Overwrites all seven columns of the rows matching both the model's ID and KEY. It returns
     * the count of rows changed, which is 0 when that pair is absent.
     */
    public int updateSettings(AIE_M_Settings settings,Context context){
        AIE_D_DCL dh = AIE_D_DCL.getInstance(context);
        SQLiteDatabase db = dh.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_ID,settings.getId());
        values.put(COLUMN_KEY,settings.getKey());
        values.put(COLUMN_VALUE,settings.getValue());
        values.put(COLUMN_TIMESTAMP,settings.getLast_update_timestamp());
        values.put(COLUMN_STATUS,settings.getStatus());
        values.put(COLUMN_TYPE,settings.getType());
        values.put(COLUMN_EXTRA,settings.getExtra());

        return db.update(TABLE_SETTINGS,values,COLUMN_ID+ " = ? AND "+COLUMN_KEY+"=?",new String[]{String.valueOf(settings.getId()),String.valueOf(settings.getKey())});

    }

    public void deleteSettingsByID(AIE_M_Settings settings, Context context){
        AIE_D_DCL dh = AIE_D_DCL.getInstance(context);
        SQLiteDatabase db = dh.getWritableDatabase();
        // ID and KEY are passed as bind arguments rather than spliced into the SQL text, and a row
        // is removed only when both match.
        db.execSQL("DELETE FROM "+TABLE_SETTINGS+" WHERE "+COLUMN_ID+"= ? AND "+COLUMN_KEY+"= ?",
                new Object[]{settings.getId(), settings.getKey()});
        db.close();
    }

    /**
     * Removes every setting row while the table remains.
     */
    public void deleteSettings(Context context){
        AIE_D_DCL dh = AIE_D_DCL.getInstance(context);
        SQLiteDatabase db = dh.getWritableDatabase();
        db.execSQL("DELETE FROM "+TABLE_SETTINGS);
        db.close();
    }

    /**
     * Returns the first row whose KEY and TYPE equal the model's, or null when none match; the
     * model's ID plays no part here. Positions follow the projection (0 ID, 1 KEY, 2 VALUE, 3
     * TIMESTAMP, 4 STATUS, 5 TYPE, 6 EXTRA), and only ID and STATUS are read as ints.
     */
    public AIE_M_Settings getSettings(AIE_M_Settings settings,Context context){
        AIE_D_DCL dh = AIE_D_DCL.getInstance(context);
        SQLiteDatabase db = dh.getWritableDatabase();

        Cursor cursor = db.query(TABLE_SETTINGS,new String[]{COLUMN_ID,COLUMN_KEY,COLUMN_VALUE,COLUMN_TIMESTAMP,COLUMN_STATUS,COLUMN_TYPE,COLUMN_EXTRA},
                COLUMN_KEY+"=? AND "+COLUMN_TYPE+"=? ",
                new String[]{String.valueOf(settings.getKey()),String.valueOf(settings.getType())},
                null,null,null,null);

        AIE_M_Settings new_settings = null;
        if(cursor!=null){
            if(cursor.moveToFirst()){
                new_settings = new AIE_M_Settings(cursor.getInt(0),
                        cursor.getString(1), cursor.getString(2),cursor.getString(3),cursor.getInt(4),cursor.getString(5),cursor.getString(6));
            }
            cursor.close();
        }
        db.close();
        return new_settings;
    }

}
