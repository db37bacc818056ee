/*
 * Defines the app's local SQLite database, AIE_DB, with four tables: settings, product categories,
 * cart and side menu. getInstance hands out one helper built from the application context, and the
 * data-access classes such as AIE_D_CART_QRY open their databases through it. SQLiteOpenHelper
 * calls onCreate the first time the database file is opened and onUpgrade when DATABASE_VERSION
 * rises above the stored version. Every table has a UNIQUE constraint with ON CONFLICT REPLACE, so
 * inserting an existing key replaces the whole old row.
 */
package com.telsanor.nalaas.DA;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AIE_D_DCL extends SQLiteOpenHelper {

    /**
     * Created on the first getInstance call, then reused for the life of the process.
     */
    private static AIE_D_DCL mInstance = null;

    /**
     * Raising this number runs onUpgrade on the next open, which drops every table and all stored
     * rows.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "AIE_DB";

    private static final String COLUMN_ID 				    = "ID";
    private static final String COLUMN_KEY 			        = "KEY";
    private static final String COLUMN_VALUE 			    = "VALUE";
    private static final String COLUMN_TIMESTAMP 		    = "TIMESTAMP";
    private static final String COLUMN_STATUS 		        = "STATUS";
    private static final String COLUMN_TYPE 		        = "TYPE";
    private static final String COLUMN_EXTRA 		        = "EXTRA";
    private static final String TABLE_SETTINGS 			    = "SETTINGS";

    /* PRODUCT_CATEGORY table column name */
    private static final String COLUMN_CATEGORY_ID      	= "CATEGORY_ID";
    private static final String COLUMN_IMAGE                = "IMAGE";
    /**
     * PARENT_ID is shared by the PRODUCT_CATEGORY and SIDEMENU tables, and STATUS by SETTINGS and
     * PRODUCT_CATEGORY.
     */
    private static final String COLUMN_PARENT_ID            = "PARENT_ID";
    private static final String COLUMN_TOP                  = "TOP";
    private static final String COLUMN_COLUMN               = "COLUMN";
    private static final String COLUMN_SORT_ORDER           = "SORT_ORDER";
    private static final String COLUMN_LAST_UPDATED         = "LAST_UPDATED";
    private static final String COLUMN_TITLE                = "TITLE";
    private static final String COLUMN_LANGUAGE_ID          = "LANGUAGE_ID";

    private static final String TABLE_PRODUCT_CATEGORY      = "PRODUCT_CATEGORY";

    /* CART table column name */
    private static final String COLUMN_PRODUCT_ID           = "PRODUCT_ID";
    /**
     * Must match the names used in AIE_D_CART_QRY, which keeps its own copies.
     */
    private static final String COLUMN_PRODUCT_QTY          = "PRODUCT_QTY";
    private static final String COLUMN_CAT_ID               = "CAT_ID";
    private static final String COLUMN_CUSTOMER_ID          = "CUSTOMER_ID";

    private static final String TABLE_CART                  = "CART";


    /* SIDEMENU table column name */
    private static final String COLUMN_SIDEMENU_ID            = "SIDEMENU_ID";
    private static final String COLUMN_MENU_ICON              = "MENU_ICON";
    private static final String COLUMN_MENU_TXT               = "MENU_TEXT";
    private static final String COLUMN_GROUP_MENU             = "GROUP_MENU";
    private static final String COLUMN_CALL_PROGRAM           = "CALL_PROGRAM";
    private final String COLUMN_CALL_PROGRAM_PARM = "CALL_PROGRAM_PARM";


    private static final String TABLE_SIDEMENU                = "SIDEMENU";


    /**
     * Opens AIE_DB at DATABASE_VERSION with the default cursor factory; getInstance uses this
     * form.
     */
    public AIE_D_DCL(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Lets a caller choose another file name, cursor factory and version; getInstance does not use
     * it.
     */
    public AIE_D_DCL(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Stores the application context rather than the caller's own, so the shared helper does not
     * keep an activity alive. After the first call, later ctx arguments are ignored.
     */
    public static AIE_D_DCL getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new AIE_D_DCL(ctx.getApplicationContext());
        }
        return mInstance;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // A settings row is identified by its key and type together, so writing the key
        // "AIE_splash" with the type "layout" again replaces the earlier row with that pair.
        String CREATE_SETTINGS_TABLE = "CREATE TABLE " + TABLE_SETTINGS +
                " ( " +
                COLUMN_ID 			+ " INTEGER KEY, " +
                COLUMN_KEY 					+ " VARCHAR, " +
                COLUMN_VALUE 				+ " VARCHAR, " +
                COLUMN_TIMESTAMP 			+ " VARCHAR, " +
                COLUMN_STATUS 				+ " INTEGER, " +
                COLUMN_TYPE 				+ " VARCHAR, " +
                COLUMN_EXTRA 				+ " VARCHAR, " +
                " UNIQUE(" + COLUMN_KEY + " , " + COLUMN_TYPE + ") ON CONFLICT REPLACE " +
                ");";

        // One row per category id; a repeat id replaces the old category row.
        String CREATE_PRODUCT_CATEGORY_TABLE = "CREATE TABLE " + TABLE_PRODUCT_CATEGORY +
               " ( " +
               COLUMN_CATEGORY_ID              + " INTEGER KEY, " +
               COLUMN_IMAGE                    + " VARCHAR, " +
               COLUMN_PARENT_ID                + " INTEGER, " +
               COLUMN_TOP                      + " INTEGER, " +
               COLUMN_COLUMN                   + " INTEGER, " +
               COLUMN_SORT_ORDER               + " INTEGER, " +
               COLUMN_STATUS                   + " INTEGER, " +
               COLUMN_LAST_UPDATED             + " VARCHAR, " +
               COLUMN_TITLE                    + " VARCHAR, " +
               COLUMN_LANGUAGE_ID              + " INTEGER, " +
               " UNIQUE(" + COLUMN_CATEGORY_ID + ") ON CONFLICT REPLACE " +
               ");";

        // One row per product id, which is why AIE_D_CART_QRY.insertCart replaces an existing
        // product rather than duplicating it.
        String CREATE_CART_TABLE = "CREATE TABLE " + TABLE_CART +
                " ( " +
                COLUMN_PRODUCT_ID               + " INTEGER KEY, " +
                COLUMN_PRODUCT_QTY              + " INTEGER, " +
                COLUMN_CAT_ID                   + " INTEGER, " +
                COLUMN_CUSTOMER_ID              + " INTEGER, " +
                " UNIQUE(" + COLUMN_PRODUCT_ID + ") ON CONFLICT REPLACE " +
                ");";

        // One row per side menu id; a repeat id replaces the old menu entry.
        String CREATE_SIDEMENU = "CREATE TABLE " + TABLE_SIDEMENU +
                " ( " +
                COLUMN_SIDEMENU_ID              + " INTEGER KEY, " +
                COLUMN_MENU_ICON                + " VARCHAR, " +
                COLUMN_MENU_TXT                 + " VARCHAR, " +
                COLUMN_PARENT_ID                + " INTEGER, " +
                COLUMN_GROUP_MENU               + " INTEGER, " +
                COLUMN_CALL_PROGRAM             + " VARCHAR ," +
                COLUMN_CALL_PROGRAM_PARM        + " VARCHAR ,"+
                " UNIQUE(" + COLUMN_SIDEMENU_ID + ") ON CONFLICT REPLACE " +
                ");";


        // No table refers to another, so the order of creation has no dependencies.
        db.execSQL(CREATE_SETTINGS_TABLE);
        db.execSQL(CREATE_PRODUCT_CATEGORY_TABLE);
        db.execSQL(CREATE_CART_TABLE);
        db.execSQL(CREATE_SIDEMENU);
    }

    /**
     * Any version increase drops every table, including the cart and settings, so no user data
     * survives an upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SETTINGS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRODUCT_CATEGORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CART);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SIDEMENU);
        // Rebuilds empty tables with the current schema.
        onCreate(db);
    }
}
