/*
 * Checks the product lists' toolbar search under Robolectric. Suggestions come from the shop being
 * browsed, picking one opens AIE_M_PRODUCT_LIST_SEARCH_T1, and a query submitted there opens
 * another search screen. Tests change run.backend data first, such as products, store specials or
 * the product list layout setting, and only then start the app. suggest and pick act on the
 * toolbar menu's SearchView as a user's typing and tapping would. The Searchables shadow answers
 * getSearchableInfo from the manifest metadata, so the SearchView finds its searchable
 * configuration.
 */
package com.telsanor.nalaas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.google.gson.JsonObject;
import com.telsanor.nalaas.DA.AIE_D_CART_QRY;
import com.telsanor.nalaas.M.Activities.AIE_M_PRODUCT_LIST_SEARCH_T1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSearchManager;

import java.util.ArrayList;
import java.util.List;

import backend.Data;

/** Product search from a product list's toolbar: suggestions per shop, and the picked product. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchTest.Searchables.class)
public class SearchTest {
    /**
     * A new one per test, stopped in tearDown.
     */
    private AppRun run;

    @Before
    public void setUp() {
        run = new AppRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void typedNameListsTheShopsProductsAndThePickedOneGoesToTheCart() {
        // Product 201 is added only to the second store's specials, so only that shop suggests it.
        Data.Product puree = new Data.Product();
        puree.product_id = 201;
        puree.name = "Tomato Puree";
        puree.image = "images/product.png";
        puree.price = 65;
        run.backend.data.products.add(puree);
        run.backend.data.stores.get(1).specials.add(201);
        Activity home = run.home();

        // The same text "tom" gives each shop its own product: Tomato 1kg at 40 in the first shop
        // and Tomato Puree at 65 in the second.
        assertEquals(List.of("Tomato 1kg | 40"), suggest(run.tile(run.pickStore(run.storeList(home), 0, 0), "Vegetables"), "tom"));
        Activity products = run.tile(run.pickStore(run.storeList(home), 0, 1), "Fruits");
        assertEquals(List.of("Tomato Puree | 65"), suggest(products, "tom"));

        // Row 0 opens the search screen with ACTION_VIEW for that one product.
        pick(products, 0);
        Activity found = run.next(products);
        assertTrue(found instanceof AIE_M_PRODUCT_LIST_SEARCH_T1);
        assertEquals(Intent.ACTION_VIEW, found.getIntent().getAction());
        AppRun.click(AppRun.card(found, "Tomato Puree"), R.id.add_item_cart);
        // The cart's first entry is the picked product, 201.
        assertEquals(201, new AIE_D_CART_QRY().getCart(found).get(0).getProduct_id());
    }

    @Test
    public void aSearchSubmittedFromTheFoundScreensOwnBoxShowsTheFirstMatchAlsoWithTheDiscountSetting() {
        // Turns on the middle section's product discount before the app starts, so the same flow
        // also runs under that layout.
        productListSetting().getAsJsonObject("middle").addProperty("product_discount", "true");
        Activity products = run.tile(run.pickStore(run.storeList(run.home()), 0, 0), "Vegetables");
        assertEquals(List.of("Tomato 1kg | 40"), suggest(products, "tom"));
        pick(products, 0);
        Activity found = run.next(products);
        assertTrue(AppRun.card(found, "Tomato 1kg") != null);

        // submit=true sends the query as ACTION_SEARCH from the found screen's own toolbar.
        searchBox(found).setQuery("onion", true);

        Activity submitted = run.next(found);
        assertEquals(Intent.ACTION_SEARCH, submitted.getIntent().getAction());
        assertTrue(AppRun.card(submitted, "Onion 1kg") != null);
    }

    @Test
    public void productSettingsWithoutToolbarOrMiddleStillOpenTheListAndTheSearchedProduct() {
        // No toolbar, and a middle set to the string "null"; the list must still open.
        productListSetting().addProperty("top", "none");
        productListSetting().addProperty("middle", "null");
        Activity products = run.tile(run.pickStore(run.storeList(run.home()), 0, 0), "Vegetables");
        assertTrue(products.findViewById(R.id.aie_tool_bar) == null);

        // With no toolbar there is no search box, so the search screen is started directly with
        // the query in an ACTION_SEARCH intent.
        Activity found = run.start(new Intent(Intent.ACTION_SEARCH).setClass(products, AIE_M_PRODUCT_LIST_SEARCH_T1.class)
                .putExtra(SearchManager.QUERY, "tom"));

        assertTrue(AppRun.card(found, "Tomato 1kg") != null);
    }

    /** The product lists' layout setting, as the backend hands it out at the next start. */
    private JsonObject productListSetting() {
        // Returns the live JsonObject, so edits change the backend's setting in place; it throws
        // AssertionError when no such layout entry exists.
        for (Data.Setting setting : run.backend.data.settings) {
            if (setting.skey.equals("AIE_productlist") && setting.stype.equals("layout")) {
                return setting.svalue.getAsJsonObject();
            }
        }
        throw new AssertionError("no product list layout setting");
    }

    private static SearchView searchBox(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.aie_tool_bar);
        // The box is the action view of the toolbar's search menu item, so the screen must have a
        // toolbar.
        return (SearchView) toolbar.getMenu().findItem(R.id.aie_search_act).getActionView();
    }

    /** Opens the toolbar's search box, types the text and waits for the suggestion list: "name | price" rows. */
    private static List<String> suggest(Activity activity, String text) {
        SearchView box = searchBox(activity);
        // The window manager shows the screen's window (Robolectric leaves it hidden); the suggestions
        // adapter queries only for a visible search box.
        box.getViewRootImpl().dispatchAppVisibility(true);
        // Waits for the visibility change to reach the box before opening it.
        assertTrue(AppRun.waitFor(() -> box.getWindowVisibility() == View.VISIBLE));
        box.setIconified(false);
        // submit=false only types the text, which starts the suggestion query.
        box.setQuery(text, false);
        List<String> rows = new ArrayList<>();
        // Rereads the adapter's cursor until it exists and every row contains the typed text; rows
        // stop at the first position that moveToPosition rejects.
        assertTrue(AppRun.waitFor(() -> {
            Cursor c = box.getSuggestionsAdapter().getCursor();
            rows.clear();
            for (int i = 0; c != null && c.moveToPosition(i); i++) {
                rows.add(c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)) + " | "
                        + c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2)));
            }
            // A non-null empty cursor also ends the wait, since allMatch over no rows is true.
            return c != null && rows.stream().allMatch(r -> r.toLowerCase().contains(text));
        }));
        return rows;
    }

    /** Taps the suggestion row, as the search box's drop-down does. */
    private static void pick(Activity activity, int position) {
        SearchView box = searchBox(activity);
        // The SearchView's text field has the platform id search_src_text, looked up by name in
        // the android package.
        AutoCompleteTextView field = box.findViewById(activity.getResources().getIdentifier("search_src_text", "id", "android"));
        // Calls the drop-down's listener directly, passing only the row position with no parent or
        // view.
        field.getOnItemClickListener().onItemClick(null, null, position, 0);
    }

    /** What the system's search service answers: the activity's own searchable, else the default_searchable it or the application names. */
    @Implements(SearchManager.class)
    public static class Searchables extends ShadowSearchManager {
        @Implementation
        protected SearchableInfo getSearchableInfo(ComponentName component) {
            Context app = RuntimeEnvironment.getApplication();
            PackageManager pm = app.getPackageManager();
            try {
                ActivityInfo activity = pm.getActivityInfo(component, PackageManager.GET_META_DATA);
                if (activity.metaData == null || !activity.metaData.containsKey("android.app.searchable")) {
                    Bundle meta = activity.metaData != null && activity.metaData.containsKey("android.app.default_searchable")
                            ? activity.metaData : pm.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
                    String name = meta.getString("android.app.default_searchable");
                    // A name starting with a dot is relative to the package; for example,
                    // ".Search" in package pkg becomes pkg.Search.
                    activity = pm.getActivityInfo(new ComponentName(app.getPackageName(),
                            name.startsWith(".") ? app.getPackageName() + name : name), PackageManager.GET_META_DATA);
                }
                // Reads the searchable metadata of whichever activity was chosen.
                return SearchableInfo.getActivityMetaData(app, activity, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
    }
}
