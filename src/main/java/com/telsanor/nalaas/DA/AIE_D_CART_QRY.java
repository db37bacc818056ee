/*
 * Reads and writes the CART table of the database owned by the shared AIE_D_DCL instance, with
 * rows matched by product id. Each method fetches that instance, opens a writable database and
 * runs one statement or query. addCart and subCart build on getSelectedCart and then call
 * updateCart, insertCart or deleteCart to step a product's quantity by one. Because the table
 * declares PRODUCT_ID as UNIQUE with ON CONFLICT REPLACE, there is at most one row per product.
 */
package com.telsanor.nalaas.DA;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telsanor.nalaas.Models.AIE_M_Cart;

import java.util.ArrayList;
import java.util.List;

public class AIE_D_CART_QRY {

    /**
     * These names must match the CART columns created in AIE_D_DCL.onCreate, or inserts and
     * queries fail at run time.
     */
    private static final String COLUMN_PRODUCT_ID = "PRODUCT_ID";
    private static final String COLUMN_PRODUCT_QTY = "PRODUCT_QTY";
    private static final String COLUMN_CAT_ID = "CAT_ID";
    private static final String COLUMN_CUSTOMER_ID = "CUSTOMER_ID";


    private static final String TABLE_CART = "CART";

    public AIE_D_CART_QRY()
    {
    }

    /**
     * Writes all four fields; if the product id already has a row, the table's replace-on-conflict
     * rule swaps that row for this one instead of adding a second row.
     */
    public  void insertCart(AIE_M_Cart newCart, Context context) {
        AIE_D_DCL IAE = AIE_D_DCL.getInstance(context);
        SQLiteDatabase database = IAE.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(COLUMN_PRODUCT_ID, newCart.getProduct_id());
        values.put(COLUMN_PRODUCT_QTY, newCart.getProduct_qty());
        values.put(COLUMN_CAT_ID, newCart.getCat_id());
        values.put(COLUMN_CUSTOMER_ID, newCart.getCustomer_id());

        database.insert(TABLE_CART, null, values);
        database.close();
    }

    /**
     * Writes only product id and quantity, so the stored category and customer ids stay as they
     * were; returns how many rows changed, which is 0 when no row has this product id.
     */
    public  int updateCart(AIE_M_Cart theCart, Context context) {
        AIE_D_DCL IAE = AIE_D_DCL.getInstance(context);
        SQLiteDatabase database = IAE.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(COLUMN_PRODUCT_ID, theCart.getProduct_id());
        values.put(COLUMN_PRODUCT_QTY, theCart.getProduct_qty());


        return database.update(TABLE_CART, values, COLUMN_PRODUCT_ID + " = ?", new String[]{String.valueOf(theCart.getProduct_id())});
    }

    /**
     * Removes the row for this product id; the id is an int, concatenated straight into the
     * statement.
     */
    public  void deleteCart(AIE_M_Cart theCart, Context context) {
        AIE_D_DCL IAE = AIE_D_DCL.getInstance(context);

        SQLiteDatabase db = IAE.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_CART + " WHERE " + COLUMN_PRODUCT_ID + "= " + theCart.getProduct_id());
        db.close();
    }

    /**
     * Empties the whole cart table, whatever the customer or category.
     */
    public  void deleteAllCart(Context context) {
        AIE_D_DCL IAE = AIE_D_DCL.getInstance(context);

        SQLiteDatabase db = IAE.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_CART );
        db.close();
    }

    /**
     * Returns the total quantity over all rows, not the row count: rows with quantities 2 and 3
     * give 5.
     */
    public  int getCartCount(Context context) {
        int count = 0;
        AIE_D_DCL IAE = AIE_D_DCL.getInstance(context);
        SQLiteDatabase database = IAE.getWritableDatabase();
        String sql = "SELECT  sum("+ COLUMN_PRODUCT_QTY +") as qty_sum FROM " + TABLE_CART;
        Cursor cursor = database.rawQuery(sql, null);
        if(cursor!=null){
            if(cursor.moveToFirst()){
                // SUM always returns one row; on an empty table its value is NULL, which the
                // cursor reads as 0.
                count = cursor.getInt(0);
            }
            cursor.close(); }

        database.close();
        return count;
    }

    /**
     * Returns every cart row as a new list, empty when the table has no rows.
     */
    public  List<AIE_M_Cart> getCart(Context context) {
        List<AIE_M_Cart> AIE_M_Carts = new ArrayList<>();
        AIE_D_DCL IAE = AIE_D_DCL.getInstance(context);
        SQLiteDatabase database = IAE.getWritableDatabase();

        Cursor cursor = database.query(
                TABLE_CART,
                new String[]{COLUMN_PRODUCT_ID,COLUMN_PRODUCT_QTY,COLUMN_CAT_ID,COLUMN_CUSTOMER_ID},
                null, null, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Constructor arguments follow the projection order: product id, quantity,
                    // category id, customer id.
                    AIE_M_Cart newCart = new AIE_M_Cart(cursor.getInt(0),cursor.getInt(1),cursor.getInt(2),cursor.getInt(3));
                    AIE_M_Carts.add(newCart);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }
        database.close();
        return AIE_M_Carts;
    }

    /**
     * Looks up by theCart's product id only and returns the first match, or null when the product
     * is not in the cart.
     */
    public  AIE_M_Cart getSelectedCart(AIE_M_Cart theCart, Context context) {
        AIE_D_DCL IAE = AIE_D_DCL.getInstance(context);
        SQLiteDatabase database = IAE.getWritableDatabase();
        Cursor cursor =
                database.query(TABLE_CART,
                        new String[]{COLUMN_PRODUCT_ID,COLUMN_PRODUCT_QTY,COLUMN_CAT_ID,COLUMN_CUSTOMER_ID},
                        COLUMN_PRODUCT_ID + "=?",
                        new String[]{String.valueOf(theCart.getProduct_id())}, null, null, null, null);

        AIE_M_Cart newCart = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                newCart = new AIE_M_Cart(cursor.getInt(0),cursor.getInt(1),cursor.getInt(2),cursor.getInt(3));

            }

            cursor.close();
        }
        database.close();
        return newCart;
    }

    /**
     * Returns all rows whose category id equals theCart's category id, or an empty list.
     */
    public  List<AIE_M_Cart> getCartCategory(AIE_M_Cart theCart, Context context) {
        List<AIE_M_Cart> AIE_M_Carts = new ArrayList<>();
        AIE_D_DCL IAE = AIE_D_DCL.getInstance(context);
        SQLiteDatabase database = IAE.getWritableDatabase();

        Cursor cursor = database.query(
                TABLE_CART,
                new String[]{COLUMN_PRODUCT_ID,COLUMN_PRODUCT_QTY,COLUMN_CAT_ID,COLUMN_CUSTOMER_ID},
                COLUMN_CAT_ID + "=?", // selections
                new String[]{ String.valueOf(theCart.getCat_id()) }, null, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    AIE_M_Cart newCart = new AIE_M_Cart(cursor.getInt(0),cursor.getInt(1),cursor.getInt(2),cursor.getInt(3));

                    AIE_M_Carts.add(newCart);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }
        database.close();
        return AIE_M_Carts;
    }

    /**
     * For a product already in the cart, the stored quantity plus one is written, whatever
     * quantity theCart held, and theCart is changed to match. Stored 2 becomes 3, and 3 is
     * returned. A new product is inserted as given, so the caller's quantity becomes the starting
     * value.
     */
    public  int addCart(AIE_M_Cart theCart, Context context) {
        int newQty = 0;
        AIE_M_Cart _cartExist = getSelectedCart(theCart, context);
        if(_cartExist != null){
            int exist_prod_qty = _cartExist.getProduct_qty();
            newQty = exist_prod_qty + 1;
            theCart.setProduct_qty(newQty);
            updateCart(theCart, context);
        }else{
            insertCart(theCart, context);
            newQty = theCart.getProduct_qty();
        }

        return newQty;
    }

    /**
     * Stored 3 becomes 2 and is written back. Stored 1 would become 0, so the row is deleted and 0
     * is returned. A product with no row returns 0 and nothing changes.
     */
    public  int subCart(AIE_M_Cart theCart, Context context) {
        int newQty = 0;
        AIE_M_Cart _cartExist = getSelectedCart(theCart, context);
        if(_cartExist != null){
            int exist_prod_qty = _cartExist.getProduct_qty();
            newQty = exist_prod_qty - 1;

            // A row never holds a quantity below 1; reaching 0 removes the product instead.
            if(newQty >= 1){
                theCart.setProduct_qty(newQty);
                updateCart(theCart, context);
            }else
            {
                deleteCart(theCart, context);
                newQty = 0;
            }




        }

        return newQty;
    }



}
