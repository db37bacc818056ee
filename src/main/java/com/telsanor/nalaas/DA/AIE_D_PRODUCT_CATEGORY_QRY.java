/*
 * Reads and writes rows of the PRODUCT_CATEGORY SQLite table, mapping each row to and from an
 * AIE_M_Product_Category. Every method takes a Context, gets a writable database through
 * AIE_D_DCL.getInstance, and runs one insert, update, delete or query; all but the update close
 * the database before returning. Inserts and updates copy the same ten fields into ContentValues.
 * Every read projects those ten columns in one fixed order and builds the model by position, so
 * the column list and the constructor argument order must change together. Lookups take a model
 * object only as the carrier of the key values to filter on.
 */
package com.telsanor.nalaas.DA;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telsanor.nalaas.Models.AIE_M_Product_Category;

import java.util.ArrayList;
import java.util.List;

public class AIE_D_PRODUCT_CATEGORY_QRY {
    private static final String TABLE_PRODUCT_CATEGORY = "PRODUCT_CATEGORY";

    /**
     * Column names shared by the writes and by every projection below; renaming one here changes
     * it in every statement of this class.
     */
    private static final String COLUMN_CATEGORY_ID = "CATEGORY_ID";
    private static final String COLUMN_IMAGE = "IMAGE";
    private static final String COLUMN_PARENT_ID = "PARENT_ID";
    private static final String COLUMN_TOP = "TOP";
    private static final String COLUMN_COLUMN = "COLUMN";
    private static final String COLUMN_SORT_ORDER = "SORT_ORDER";
    private static final String COLUMN_STATUS = "STATUS";
    private static final String COLUMN_LAST_UPDATED = "LAST_UPDATED";
    private static final String COLUMN_TITLE = "TITLE";
    private static final String COLUMN_LANGUAGE_ID = "LANGUAGE_ID";

    /**
     * Inserts one row built from all ten fields of the model. SQLiteDatabase.insert returns -1 on
     * failure, and since that result is discarded the caller gets no sign that the row was not
     * written.
     */
    public void addProductCategory(AIE_M_Product_Category productCategory, Context context){
        AIE_D_DCL dh = AIE_D_DCL.getInstance(context);
        SQLiteDatabase db = dh.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_CATEGORY_ID,productCategory.getCategoryId());
        values.put(COLUMN_IMAGE,productCategory.getImage());
        values.put(COLUMN_PARENT_ID,productCategory.getParentId());
        values.put(COLUMN_TOP,productCategory.getTop());
        values.put(COLUMN_COLUMN,productCategory.getColumn());
        values.put(COLUMN_SORT_ORDER,productCategory.getSortOrder());
        values.put(COLUMN_STATUS,productCategory.getStatus());
        values.put(COLUMN_LAST_UPDATED,productCategory.getLastUpdated());
        values.put(COLUMN_TITLE,productCategory.getTitle());
        values.put(COLUMN_LANGUAGE_ID,productCategory.getLanguageId());

        db.insert(TABLE_PRODUCT_CATEGORY,null,values);
        db.close();
    }

    /**
     * Rewrites every column of the row whose CATEGORY_ID equals the model's id, and returns the
     * number of rows changed, which is 0 when no row has that id. CATEGORY_ID is also among the
     * values, but it is set to the same id, so the matched key stays the same.
     */
    public int updateProductCategory(AIE_M_Product_Category productCategory,Context context){
        AIE_D_DCL dh = AIE_D_DCL.getInstance(context);
        SQLiteDatabase db = dh.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_CATEGORY_ID,productCategory.getCategoryId());
        values.put(COLUMN_IMAGE,productCategory.getImage());
        values.put(COLUMN_PARENT_ID,productCategory.getParentId());
        values.put(COLUMN_TOP,productCategory.getTop());
        values.put(COLUMN_COLUMN,productCategory.getColumn());
        values.put(COLUMN_SORT_ORDER,productCategory.getSortOrder());
        values.put(COLUMN_STATUS,productCategory.getStatus());
        values.put(COLUMN_LAST_UPDATED,productCategory.getLastUpdated());
        values.put(COLUMN_TITLE,productCategory.getTitle());
        values.put(COLUMN_LANGUAGE_ID,productCategory.getLanguageId());

        return db.update(TABLE_PRODUCT_CATEGORY,values,COLUMN_CATEGORY_ID+ " = ?",new String[]{String.valueOf(productCategory.getCategoryId())});

    }

    /**
     * Deletes the rows whose CATEGORY_ID equals the model's id, reading only getCategoryId from
     * the model. The id is placed directly in the SQL text, and no count of deleted rows is
     * returned.
     */
    public void deleteCategoryId(AIE_M_Product_Category productCategory, Context context){
        AIE_D_DCL dh = AIE_D_DCL.getInstance(context);
        SQLiteDatabase db = dh.getWritableDatabase();
        db.execSQL("DELETE FROM "+TABLE_PRODUCT_CATEGORY+" WHERE "+COLUMN_CATEGORY_ID+" = " +productCategory.getCategoryId());
        db.close();
    }

    /**
     * Empties the table with one statement, while the table itself remains.
     */
    public void deleteCategory(Context context){
        AIE_D_DCL dh = AIE_D_DCL.getInstance(context);
        SQLiteDatabase db = dh.getWritableDatabase();
        db.execSQL("DELETE FROM "+TABLE_PRODUCT_CATEGORY);
        db.close();
    }

    /**
     * Returns every row in the table in the order SQLite yields them, since no ORDER BY is given.
     * An empty table gives an empty list, never null.
     */
    public List<AIE_M_Product_Category> getAllProdCat(Context context){
        AIE_D_DCL dh = AIE_D_DCL.getInstance(context);
        SQLiteDatabase db = dh.getWritableDatabase();

        Cursor cursor = db.query(TABLE_PRODUCT_CATEGORY,new String[]{COLUMN_CATEGORY_ID,COLUMN_IMAGE,COLUMN_PARENT_ID,
                COLUMN_TOP,COLUMN_COLUMN,COLUMN_SORT_ORDER,COLUMN_STATUS,COLUMN_LAST_UPDATED,COLUMN_TITLE,COLUMN_LANGUAGE_ID},
                null,null,null,null,null,null);

        List<AIE_M_Product_Category> product_category_List = new ArrayList<AIE_M_Product_Category>();
        if(cursor!=null){
            // moveToFirst is false for an empty result, so the do-while body is skipped and never
            // reads from a cursor that has no rows.
            if(cursor.moveToFirst()){
                do{
                    // Reads by position, matching the projection above: 0 CATEGORY_ID, 1 IMAGE, 2
                    // PARENT_ID, 3 TOP, 4 COLUMN, 5 SORT_ORDER, 6 STATUS, 7 LAST_UPDATED, 8 TITLE,
                    // 9 LANGUAGE_ID. IMAGE, LAST_UPDATED and TITLE are read as strings and the
                    // rest as ints.
                    AIE_M_Product_Category mProductCategory = new AIE_M_Product_Category(cursor.getInt(0),
                            cursor.getString(1), cursor.getInt(2),cursor.getInt(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6),cursor.getString(7),
                            cursor.getString(8),cursor.getInt(9));
                    product_category_List.add(mProductCategory);
                }while(cursor.moveToNext());
            }
            // The cursor is closed once every row has been copied into a model, so the returned
            // list does not depend on it.
            cursor.close();
        }
        db.close();
        return product_category_List;
    }

    /**
     * Returns all rows whose PARENT_ID and TOP both equal the model's parentId and top. Both
     * values are passed as strings through String.valueOf; for example, parentId 5 and top 1
     * become the arguments "5" and "1".
     */
    public List<AIE_M_Product_Category> getAllProdCatByParentIdAndTop(AIE_M_Product_Category productCategory, Context context){
        AIE_D_DCL dh = AIE_D_DCL.getInstance(context);
        SQLiteDatabase db = dh.getWritableDatabase();

        Cursor cursor = db.query(TABLE_PRODUCT_CATEGORY,new String[]{COLUMN_CATEGORY_ID,COLUMN_IMAGE,COLUMN_PARENT_ID,
                COLUMN_TOP,COLUMN_COLUMN,COLUMN_SORT_ORDER,COLUMN_STATUS,COLUMN_LAST_UPDATED,COLUMN_TITLE,COLUMN_LANGUAGE_ID},
                COLUMN_PARENT_ID+"=? AND "+COLUMN_TOP+"=? ",
                new String[]{String.valueOf(productCategory.getParentId()),String.valueOf(productCategory.getTop())},
                null,null,null,null);

        List<AIE_M_Product_Category> product_category_List = new ArrayList<AIE_M_Product_Category>();
        if(cursor!=null){
            if(cursor.moveToFirst()){
                do{
                    AIE_M_Product_Category mProductCategory = new AIE_M_Product_Category(cursor.getInt(0),
                            cursor.getString(1), cursor.getInt(2),cursor.getInt(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6),cursor.getString(7),
                            cursor.getString(8),cursor.getInt(9));
                    product_category_List.add(mProductCategory);
                }while(cursor.moveToNext());
            }
            cursor.close();
        }
        db.close();
        return product_category_List;
    }

    /**
     * Returns the children of the given category: the filter compares PARENT_ID with the model's
     * categoryId, not with its parentId. For a model with categoryId 12, every row with PARENT_ID
     * 12 is returned.
     */
    public List<AIE_M_Product_Category> getAllProdCatByParentId(AIE_M_Product_Category productCategory, Context context){
        AIE_D_DCL dh = AIE_D_DCL.getInstance(context);
        SQLiteDatabase db = dh.getWritableDatabase();

        Cursor cursor = db.query(TABLE_PRODUCT_CATEGORY,new String[]{COLUMN_CATEGORY_ID,COLUMN_IMAGE,COLUMN_PARENT_ID,
                        COLUMN_TOP,COLUMN_COLUMN,COLUMN_SORT_ORDER,COLUMN_STATUS,COLUMN_LAST_UPDATED,COLUMN_TITLE,COLUMN_LANGUAGE_ID},
                COLUMN_PARENT_ID+"=? ",
                new String[]{String.valueOf(productCategory.getCategoryId())},
                null,null,null,null);

        List<AIE_M_Product_Category> product_category_List = new ArrayList<AIE_M_Product_Category>();
        if(cursor!=null){
            if(cursor.moveToFirst()){
                do{
                    AIE_M_Product_Category mProductCategory = new AIE_M_Product_Category(cursor.getInt(0),
                            cursor.getString(1), cursor.getInt(2),cursor.getInt(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6),cursor.getString(7),
                            cursor.getString(8),cursor.getInt(9));
                    product_category_List.add(mProductCategory);
                }while(cursor.moveToNext());
            }
            cursor.close();
        }
        db.close();
        return product_category_List;
    }

    /**
     * Uses the same filter as getAllProdCatByParentIdAndTop but keeps only the first matching row.
     * With no ORDER BY, this code does not fix which row comes first when several rows match.
     */
    public AIE_M_Product_Category getProdCatByParentIdAndTop(AIE_M_Product_Category productCategory, Context context){
        AIE_D_DCL dh = AIE_D_DCL.getInstance(context);
        SQLiteDatabase db = dh.getWritableDatabase();

        Cursor cursor = db.query(TABLE_PRODUCT_CATEGORY,new String[]{COLUMN_CATEGORY_ID,COLUMN_IMAGE,COLUMN_PARENT_ID,
                        COLUMN_TOP,COLUMN_COLUMN,COLUMN_SORT_ORDER,COLUMN_STATUS,COLUMN_LAST_UPDATED,COLUMN_TITLE,COLUMN_LANGUAGE_ID},
                COLUMN_PARENT_ID+"=? AND "+COLUMN_TOP+"=? ",
                new String[]{String.valueOf(productCategory.getParentId()),String.valueOf(productCategory.getTop())},
                null,null,null,null);

        // Stays null unless moveToFirst finds a row, so callers must check the result for null.
        AIE_M_Product_Category mProductCategory = null;
        if(cursor!=null){
            if(cursor.moveToFirst()){
                    mProductCategory = new AIE_M_Product_Category(cursor.getInt(0),
                            cursor.getString(1), cursor.getInt(2),cursor.getInt(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6),cursor.getString(7),
                            cursor.getString(8),cursor.getInt(9));
            }
            cursor.close();
        }
        db.close();
        return mProductCategory;
    }

    /**
     * Looks up one category by CATEGORY_ID, reading only getCategoryId from the argument. It
     * returns the first match, or null when no row has that id.
     */
    public AIE_M_Product_Category getProdCatByCatId(AIE_M_Product_Category productCategory, Context context){
        AIE_D_DCL dh = AIE_D_DCL.getInstance(context);
        SQLiteDatabase db = dh.getWritableDatabase();

        Cursor cursor = db.query(TABLE_PRODUCT_CATEGORY,new String[]{COLUMN_CATEGORY_ID,COLUMN_IMAGE,COLUMN_PARENT_ID,
                        COLUMN_TOP,COLUMN_COLUMN,COLUMN_SORT_ORDER,COLUMN_STATUS,COLUMN_LAST_UPDATED,COLUMN_TITLE,COLUMN_LANGUAGE_ID},
                COLUMN_CATEGORY_ID+"=? ",
                new String[]{String.valueOf(productCategory.getCategoryId())},
                null,null,null,null);

        AIE_M_Product_Category mProductCategory = null;
        if(cursor!=null){
                if(cursor.moveToFirst()){
                    mProductCategory = new AIE_M_Product_Category(cursor.getInt(0),
                            cursor.getString(1), cursor.getInt(2),cursor.getInt(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6),cursor.getString(7),
                            cursor.getString(8),cursor.getInt(9));
                }
                cursor.close();
        }
        db.close();
        return mProductCategory;
    }
}
