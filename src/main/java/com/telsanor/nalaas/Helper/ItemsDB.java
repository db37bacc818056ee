/*
 * Keeps a local SQLite cache of one shop's products and serves search suggestions from it.
 * getSuggestions compares the current shop id preference with the one recorded after the last
 * complete download. When they differ, it empties the items table, downloads the shop's product
 * list synchronously on the calling thread, inserts each product and records the shop id. It then
 * runs a LIKE query that renames columns to SearchManager suggestion columns.
 * fetch_searchProductDetails and login form a separate callback-driven refill path, where a 401
 * reply leads to a login that stores a new token and then retries.
 */
package com.telsanor.nalaas.Helper;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.StrictMode;
import android.provider.BaseColumns;
import android.widget.Toast;

import com.telsanor.nalaas.Constants.AIE_APP_CONSTANTS;
import com.telsanor.nalaas.Constants.AIE_C_URL;
import com.telsanor.nalaas.U.Activities.AIE_U_REST_API_PROC;
import com.telsanor.nalaas.U.Activities.JSONParser;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemsDB {
    /**
     * Table, column and database names shared by the schema in ItemDBOpenHelper and by every query
     * and insert; FIELD_ID has the same value as BaseColumns._ID used in onCreate.
     */
    private static final String TABLE_NAME = "items";
    private static final String FIELD_ID = "_id";
    private static final String FIELD_NAME = "name";
    private static final String FIELD_ITEMID = "itemid";
    private static final String FIELD_PRICE = "price";
    private static final String DBNAME = "item";
    private static final int VERSION = 1;

    /**
     * Used to open the database and, in login's callback, to show toasts.
     */
    Context context;

    /**
     * Projection map for getSuggestions: each key is a column name the query asks for, and each
     * value is the SQL expression put in its place.
     */
    private HashMap<String, String> mAliasMap;
    private ItemDBOpenHelper mItemDBOpenHelper;

    public ItemsDB(Context context) {
        this.context = context;
        mItemDBOpenHelper = new ItemDBOpenHelper(context, DBNAME, null, VERSION);

        mAliasMap = new HashMap<String, String>();
        // The projection asks for "_ID", which this entry turns into a result column named _id.
        mAliasMap.put("_ID", FIELD_ID + " as " + FIELD_ID);
        // The product name becomes the first suggestion line and the price the second.
        mAliasMap.put(SearchManager.SUGGEST_COLUMN_TEXT_1, FIELD_NAME + " as " + SearchManager.SUGGEST_COLUMN_TEXT_1);
        mAliasMap.put(SearchManager.SUGGEST_COLUMN_TEXT_2, FIELD_PRICE + " as " + SearchManager.SUGGEST_COLUMN_TEXT_2);
        // The row id also becomes the suggestion's intent data id, so a chosen suggestion carries
        // the value that getItems looks up.
        mAliasMap.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, FIELD_ID + " as " +
                SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);

    }

    /**
     * Returns at most 10 cached items whose name contains the first selection argument. It may
     * first refill the cache over the network.
     */
    public Cursor getSuggestions(String[] selectionArgs) {
        String selection = "name like ? ";

        if (selectionArgs != null) {
            // The caller's array is changed in place: "tea" becomes "%tea%", which matches any
            // name containing tea.
            selectionArgs[0] = "%" +selectionArgs[0]+ "%";
        }

        System.out.println("search "+ String.valueOf(Prefs.getInt(AIE_APP_CONSTANTS.shop_id, 0)));
        System.out.println("search 2"+ String.valueOf(Prefs.getInt("search_shop_id", 0)));
        // Both preferences default to 0, so while neither has been set they compare equal and no
        // download happens.
        if (Prefs.getInt(AIE_APP_CONSTANTS.shop_id, 0) != Prefs.getInt("search_shop_id", 0)) {
            System.out.println("search inside");

            String searchurl = null;

            AIE_C_URL constantUrl = new AIE_C_URL();
            String homeurl = AIE_C_URL.getHostname();
            // Example with shop id 7: host + category store path +
            // "/7/productsearch?access_token=" + the current token.
            searchurl = homeurl + constantUrl.getCategoryStoreUrl() + "/" +
          Prefs.getInt(AIE_APP_CONSTANTS.shop_id, 0) + "/productsearch" + "?access_token=" + AIE_APP_CONSTANTS.getAccessToken();
            System.out.println("search url"+searchurl);
            SQLiteDatabase db = mItemDBOpenHelper.getWritableDatabase();
            String ql = "Delete from items";
            System.out.println("sql" + ql);
            // The table is emptied before the download starts, so a failed download leaves it
            // empty until a later query tries again.
            db.execSQL(ql);
            db.delete(TABLE_NAME, null, null);

            // Lifts StrictMode checks for the current thread, including the network-on-main-thread
            // check, so the synchronous fetch below can run. The relaxed policy stays in force
            // after this method returns.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            JSONParser jParser = new JSONParser();
            // If this returns null, getJSONArray throws a NullPointerException, caught with the
            // JSONException below.
            JSONObject jObject = jParser.getJSONFromUrl(searchurl);

            System.out.println("search jsonObject" + jObject);

            try {

                // Expects a top-level "data" array whose entries each have name, price and
                // product_id. A missing key throws JSONException, which stops the loop but keeps
                // the rows already inserted.
                JSONArray jdata = jObject.getJSONArray("data");
                System.out.println("productJarray.length()" + jdata.length());
                for (int i = 0; i < jdata.length(); i++) {
                    String name = jdata.getJSONObject(i).get("name").toString();
                    String price = jdata.getJSONObject(i).get("price").toString();
                    String itemid = jdata.getJSONObject(i).get("product_id").toString();
                    // Values are bound through placeholders in the order name, itemid, price,
                    // matching the column list.
                    String sql1 = "insert into items ( " + FIELD_NAME + " , " + FIELD_ITEMID + " , " + FIELD_PRICE +
                            " )  values ( ? , ? , ? ) ";
                    System.out.println("sql1" + sql1);
                    db.execSQL(sql1, new Object[]{name, itemid, price});
                }
                // Recorded only after a complete download, so a failed or partial one is fetched
                // again on the next query.
                Prefs.putInt("search_shop_id",Prefs.getInt(AIE_APP_CONSTANTS.shop_id, 0) );

            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }
        }

        System.out.println("search inside else ");
        // Without a download the cache is queried as it is; with one, it is queried right after
        // the refill.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setProjectionMap(mAliasMap);
        qb.setTables(TABLE_NAME);

        // Matches are sorted by name, A to Z, and cut to the first 10.
        final String sortOrder = FIELD_NAME + " asc ";
        final String limit = "10";

        Cursor c = qb.query(mItemDBOpenHelper.getReadableDatabase(),
                new String[]{"_ID", SearchManager.SUGGEST_COLUMN_TEXT_1,
                        SearchManager.SUGGEST_COLUMN_TEXT_2,
                        SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID},
                selection,
                selectionArgs,
                null,
                null,
                sortOrder,
                limit);

        return c;
    }

    /**
     * Looks up a single row by _id, returning at most one row. The cursor keeps the raw column
     * names because no alias map is set here.
     */
    public Cursor getItems(String id) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TABLE_NAME);
        Cursor c = qb.query(mItemDBOpenHelper.getReadableDatabase(),
                new String[]{FIELD_ID, FIELD_NAME,FIELD_ITEMID,FIELD_PRICE},
                FIELD_ID + " = ?",
                new String[]{id},
                null,
                null,
                null,
                "1");
        return c;
    }

    /**
     * Asynchronous refill of the cache, not called from getSuggestions. A 401 code triggers a login
     * first and then calls this again.
     */
    private void fetch_searchProductDetails(final  SQLiteDatabase db) {
        AIE_U_REST_API_PROC restProc = new AIE_U_REST_API_PROC();
        AIE_C_URL constantUrl = new AIE_C_URL();
        String homeurl = AIE_C_URL.getHostname();
        // Unlike getSuggestions, this URL carries no access_token parameter.
        String url = homeurl + constantUrl.getCategoryStoreUrl() + "/" +
            Prefs.getInt(AIE_APP_CONSTANTS.shop_id, 0) + "/productsearch";
        System.out.println("url" + url);
        restProc.downloadProduct(context, url, new AIE_U_REST_API_PROC.Callback() {
            @Override
            public void OnCallbackResponse(Boolean status, JSONObject data) {
                try {


                    if (status) {

                        // The cache is touched only when the reply succeeds and has a "code"
                        // field; any other reply is ignored.
                        if(data.has("code") )
                        {
                            if(data.getInt("code")==401)
                            {
                                // token expired: log in again, then retry
                                login(db);
                            }
                            else {
                                // "data" is read before the delete, so a reply without it throws
                                // first and leaves the existing rows in place.
                                JSONArray jdata = data.getJSONArray("data");
                                String ql = "Delete from items";
                                db.execSQL(ql);
                                db.delete(TABLE_NAME,null,null);
                                System.out.println("sql2" + ql);


                                // Same per-product insert as in getSuggestions, but the shop id
                                // preference is not updated here.
                                for (int i = 0; i <jdata.length(); i++) {
                                    String name = jdata.getJSONObject(i).get("name").toString();
                                    String price = jdata.getJSONObject(i).get("price").toString();

                                    String itemid = jdata.getJSONObject(i).get("product_id").toString();
                                    String sql1 = "insert into items ( " + FIELD_NAME + " , " + FIELD_ITEMID +
                                            " , " + FIELD_PRICE + " )  values ( ? , ? , ? ) ";
                                    System.out.println("sql2" + sql1);
                                    db.execSQL(sql1, new Object[]{name, itemid, price});
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests a new token. On success it stores the token and calls fetch_searchProductDetails
     * again with the same database, so each further 401 repeats the cycle. Every failure path
     * shows a toast instead.
     */
    private  void  login(final  SQLiteDatabase db)
    {
        AIE_U_REST_API_PROC restProc = new AIE_U_REST_API_PROC();
        restProc.initiateLogin(new AIE_U_REST_API_PROC.Callback() {
            @Override
            public void OnCallbackResponse(Boolean status, JSONObject data) {
                if (status && data != null) {
                    try {

                        if (data.has("token")) {

                            AIE_APP_CONSTANTS.setAccessToken(data.getString("token"));
                            fetch_searchProductDetails(db);

                        } else {
                            Toast.makeText(context, "Server not Responding, please retry", Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        Toast.makeText(context, "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, "Server not Responding, please retry", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * The constructor ignores its name and version arguments and always opens DBNAME at VERSION.
     */
    class ItemDBOpenHelper extends SQLiteOpenHelper {

        public ItemDBOpenHelper(Context context, String name,
                                     SQLiteDatabase.CursorFactory factory, int version) {
            super(context, DBNAME, factory, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // itemid and price are declared int while the inserts bind strings. SQLite's integer
            // affinity stores numeric-looking text as numbers and keeps any other text as text.
            String sql = " create table " + TABLE_NAME + " ( "
                    + BaseColumns._ID + " integer primary key autoincrement, "
                    + FIELD_NAME + " varchar(100), " +"itemid int, "
                  + "price int " +
                    " ) ";
            db.execSQL(sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
