/*
 * Drives the shopping screens through AppRun and checks what the user would see, along with the
 * state the app keeps. Each test first edits run.backend's data or canned replies, then walks
 * home, store list, categories and product screens. It checks the screens, toasts, Prefs values
 * and the cart rows read back through the app's own cart query. A fresh AppRun is made before each
 * test and stopped after it, so backend edits, Prefs and cart contents do not carry over between
 * tests. The private helpers at the end read image addresses, the badge count on the cart icon,
 * popup windows and the cart.
 */
package com.telsanor.nalaas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pixplicity.easyprefs.library.Prefs;
import com.telsanor.nalaas.Constants.AIE_APP_CONSTANTS;
import com.telsanor.nalaas.DA.AIE_D_CART_QRY;
import com.telsanor.nalaas.M.Activities.AIE_M_CATEGORY_T1;
import com.telsanor.nalaas.M.Activities.AIE_M_CHECKOUT_T1;
import com.telsanor.nalaas.M.Activities.AIE_M_FASTTRACK_LIST_T1;
import com.telsanor.nalaas.M.Activities.AIE_M_OFFER_T1;
import com.telsanor.nalaas.M.Activities.AIE_M_PRODUCT_LIST_T1;
import com.telsanor.nalaas.M.Activities.AIE_M_SIGNIN;
import com.telsanor.nalaas.M.Activities.AIE_PRODUCT_OFFER_LIST;
import com.telsanor.nalaas.Models.AIE_M_Cart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import backend.Data;

/** The shopping jobs from the home screen on: stores, categories, product lists, offers, cart badge. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingTest {
    /**
     * Recreated in setUp and stopped in tearDown, so a change to run.backend.data or
     * run.backend.replies affects only the test that made it.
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
    public void pickingAStoreStoresItAndOpensItsCategories() {
        // The wait is needed because the city list arrives after the screen starts; checking at
        // once could see an empty list.
        Activity stores = run.storeList(run.home());
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(stores).containsAll(List.of("Chennai", "Coimbatore"))));

        // pickStore takes a city index and then a store index within it. City 0, store 1 is T
        // Nagar, which the asserts below show is saved with shop id 2.
        Activity categories = run.pickStore(stores, 0, 1);

        assertTrue(AppRun.visibleTexts(stores).containsAll(List.of("Anna Nagar", "T Nagar")));
        assertTrue(categories instanceof AIE_M_CATEGORY_T1);
        // Choosing a store writes its id and name into Prefs; the second argument to each getter
        // is only the fallback used when nothing was written.
        assertEquals(2, Prefs.getInt(AIE_APP_CONSTANTS.shop_id, 0));
        assertEquals("T Nagar", Prefs.getString(AIE_APP_CONSTANTS.store_name, ""));
    }

    @Test
    public void storeListFailingWithACodeOrWithoutOneSaysSoAndCloses() {
        Activity home = run.home();
        // Each row is {path, reply}. "500" makes that path answer with error code 500, and "none"
        // makes it answer an empty JSON object that has no code. The rows cover the cities request
        // failing, the stores request failing and the stores reply lacking a code.
        for (String[] reply : new String[][] {{"/api/cities", "500"}, {"/api/stores", "500"}, {"/api/stores", "none"}}) {
            // Cleared on each pass so only this row's override is active; a leftover 500 on
            // /api/cities would stop the /api/stores cases from ever being reached.
            run.backend.replies.clear();
            run.backend.replies.put(reply[0], reply[1].equals("500") ? AppRun.code(500) : new JsonObject());
            // Reset so toasted looks only at this pass's toasts, since every pass expects the same
            // message.
            ShadowToast.reset();

            // Home stays open across passes, and each pass starts a new store list from it.
            Activity stores = run.storeList(home);

            assertTrue(reply[0] + " " + reply[1], AppRun.toasted("Internal Error Please Retry after Sometime"));
            assertTrue(stores.isFinishing());
        }
    }

    @Test
    public void pickingAnotherStoreWithAFullCartAsksAndEmptiesTheCartOnYes() {
        Activity home = run.home();
        Activity products = run.tile(run.pickStore(run.storeList(home), 0, 0), "Vegetables");
        AppRun.click(AppRun.card(products, "Tomato 1kg"), R.id.add_item_cart);
        // Closing the product screen lets the store list be opened again from home while the cart
        // still holds Tomato.
        products.finish();
        Activity stores = run.storeList(home);
        // The tap goes to city 1, store 0 (RS Puram) directly rather than through pickStore,
        // because with a non-empty cart the tap first raises a confirmation popup instead of a new
        // screen.
        AppRun.tapStore(stores.findViewById(R.id.aie_store_list_rv), 1, 0);

        // The yes button sits in a separate popup window, so it is searched for across all window
        // roots rather than inside the activity.
        View yes = popupView(R.id.yes_btn);
        assertShownOver(stores, yes);
        // Until yes is pressed, the cart keeps its single row.
        assertEquals(1, cart().size());
        yes.performClick();

        // Yes leads to the categories screen, empties the cart and saves RS Puram (shop id 3) in
        // place of the old store.
        assertTrue(run.next(stores) instanceof AIE_M_CATEGORY_T1);
        assertTrue(cart().isEmpty());
        assertEquals(3, Prefs.getInt(AIE_APP_CONSTANTS.shop_id, 0));
        assertEquals("RS Puram", Prefs.getString(AIE_APP_CONSTANTS.store_name, ""));
    }

    @Test
    public void categoriesShowTilesOfTheShopInGroupsAndATileOpensItsProducts() {
        Activity categories = run.pickStore(run.storeList(run.home()), 0, 1);

        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(categories).contains("Fruits")));
        assertTrue(AppRun.visibleTexts(categories).containsAll(List.of("Groceries", "Fresh Food", "Offers")));
        // Store 2 has no Vegetables tile while store 1 does (see the other tests), so tiles are
        // limited to the picked shop.
        assertFalse(AppRun.visibleTexts(categories).contains("Vegetables"));
        assertTrue(imageUrls(categories).contains("images/category.png"));
        // Kept before the group switch so the tap below lands on a row that the switch has already
        // replaced.
        TextView fruits = AppRun.textView(categories, R.id.aie_cat_title, "Fruits");
        // The second group button swaps the tiles for the group that holds Quick Delivery and
        // Dairy.
        categories.findViewById(R.id.aie_cat_product_btn2).performClick();
        assertTrue(AppRun.visibleTexts(categories).containsAll(List.of("Quick Delivery", "Dairy")));
        fruits.performClick(); // a tap on a row of the list just swapped out
        // The tap on the replaced row must start no screen.
        assertNull(org.robolectric.Shadows.shadowOf(categories).getNextStartedActivity());

        Activity products = run.tile(categories, "Dairy");

        assertTrue(products instanceof AIE_M_PRODUCT_LIST_T1);
        // A tile passes its category id to the product list as the catId extra; Dairy's id in the
        // backend data is 23.
        assertEquals(23, products.getIntent().getIntExtra("catId", 0));
    }

    @Test
    public void categoryDownloadFailingWithACodeSaysSoAndClosesTheScreen() {
        Activity stores = run.storeList(run.home());
        // Set after the store list has loaded, so only the category request for store 1 fails.
        run.backend.replies.put("/api/store/1/category", AppRun.code(500));

        Activity categories = run.pickStore(stores, 0, 0);

        assertTrue(AppRun.toasted("Something went wrong!"));
        assertTrue(categories.isFinishing());
    }

    @Test
    public void categorySettingsWithoutToolbarOrGridAndAStoreWithOneTopCategoryStillShowTheTiles() {
        // Before any screen downloads settings, the category layout is swapped for one with only a
        // middle section, with no top toolbar and no grid key.
        for (Data.Setting setting : run.backend.data.settings) {
            if (setting.skey.equals("AIE_productcategory") && setting.stype.equals("layout")) {
                setting.svalue = JsonParser.parseString("{\"middle\": {\"cat_button\": true, \"view\": \"tiles\"}}");
            }
        }
        // Store 1 is removed from the second category's store list, leaving that store with a
        // single top-level category.
        run.backend.data.categories.get(1).store_ids.remove(Integer.valueOf(1)); // Fresh Food

        Activity categories = run.pickStore(run.storeList(run.home()), 0, 0);

        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(categories).containsAll(List.of("Groceries", "Vegetables", "Bakery"))));
        assertTrue(run.tile(categories, "Vegetables") instanceof AIE_M_PRODUCT_LIST_T1);
    }

    @Test
    public void productListAddsPlusMinusAndZoomsTheImage() {
        Activity products = run.tile(run.pickStore(run.storeList(run.home()), 0, 0), "Vegetables");
        View tomato = AppRun.card(products, "Tomato 1kg");
        assertNotNull(AppRun.card(products, "Onion 1kg"));
        assertTrue(imageUrls(products).contains("images/product.png"));

        // add_item_cart creates a row with quantity 1 and add_qty raises it to 2. Both the card's
        // quantity text and the badge follow the new count.
        AppRun.click(tomato, R.id.add_item_cart);
        AppRun.click(tomato, R.id.add_qty);
        assertEquals("2", ((TextView) tomato.findViewById(R.id.product_qty)).getText().toString());
        assertEquals(2, badge(products));
        // sub_qty lowers it back to 1, and the cart database sees the change at once.
        AppRun.click(tomato, R.id.sub_qty);
        assertEquals(1, cart().get(0).getProduct_qty());
        // Adding from a normal product list records NORMAL_TRACK as the order type; the quick
        // delivery list records FAST_TRACK instead.
        assertEquals("NORMAL_TRACK", Prefs.getString("Order_type", ""));

        // Tapping the product image opens a zoom popup anchored to the product screen's window.
        AppRun.click(tomato, R.id.aie_product_img);
        View zoom = popupView(R.id.aie_product_image_rl);
        assertShownOver(products, zoom);
        assertTrue(((NetworkImageView) zoom.findViewById(R.id.aie_product_img)).getImageURL().endsWith("/images/product.png"));
        // A tap on the zoom view closes it, after which no window root holds a view with that id.
        zoom.performClick();
        assertNull(popupView(R.id.aie_product_image_rl));
    }

    @Test
    public void productCardsWithoutAToolbarStillAddPlusAndMinus() {
        // With the product list's top section set to none, the card buttons must still work
        // without a toolbar.
        for (Data.Setting setting : run.backend.data.settings) {
            if (setting.skey.equals("AIE_productlist") && setting.stype.equals("layout")) {
                setting.svalue.getAsJsonObject().addProperty("top", "none");
            }
        }
        Activity products = run.tile(run.pickStore(run.storeList(run.home()), 0, 0), "Vegetables");
        View tomato = AppRun.card(products, "Tomato 1kg");

        AppRun.click(tomato, R.id.add_item_cart);
        AppRun.click(tomato, R.id.add_qty);
        AppRun.click(tomato, R.id.sub_qty);

        assertEquals(1, cart().get(0).getProduct_qty());
        assertEquals("NORMAL_TRACK", Prefs.getString("Order_type", ""));
    }

    @Test
    public void addingANormalItemToAQuickDeliveryCartAsksAndEmptiesTheCartOnYes() {
        Activity categories = run.pickStore(run.storeList(run.home()), 0, 0);
        // The second group button reveals the Quick Delivery tile on the same categories screen.
        categories.findViewById(R.id.aie_cat_product_btn2).performClick();
        Activity fast = quickDelivery(categories);
        // Milk from the quick delivery list makes the cart a FAST_TRACK order before a normal
        // product is tried.
        AppRun.click(AppRun.card(fast, "Milk 1L"), R.id.add_item_cart);
        assertEquals("FAST_TRACK", Prefs.getString("Order_type", ""));
        Activity products = run.tile(categories, "Bakery");

        AppRun.click(AppRun.card(products, "Bread"), R.id.add_item_cart);
        // Mixing order types is refused with an alert that shows the Fast_track_txt string. Its
        // positive button empties the cart and then adds Bread.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(products.getString(R.string.Fast_track_txt), org.robolectric.Shadows.shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The cart change can land after the click, so the test waits until Bread (product 107) is
        // the only row; the asserts below make the actual check.
        AppRun.waitFor(() -> cart().size() == 1 && cart().get(0).getProduct_id() == 107);

        assertEquals(1, cart().size());
        assertEquals(107, cart().get(0).getProduct_id());
        assertEquals("NORMAL_TRACK", Prefs.getString("Order_type", ""));
    }

    @Test
    public void offersTileListsTheOfferProductsAndZoomsAnImageOverTheScreen() {
        Activity offers = run.tile(run.pickStore(run.storeList(run.home()), 0, 0), "Offers");

        // The Offers tile opens the offer list, not the ordinary product list.
        assertTrue(offers instanceof AIE_PRODUCT_OFFER_LIST);
        AppRun.click(AppRun.card(offers, "Basmati Rice 5kg"), R.id.add_item_cart);
        assertNotNull(AppRun.card(offers, "Sunflower Oil 1L"));
        // Basmati Rice is product 105 in the backend data.
        assertEquals(105, cart().get(0).getProduct_id());
        assertEquals(1, badge(offers));

        AppRun.click(AppRun.card(offers, "Basmati Rice 5kg"), R.id.aie_product_img);
        View zoom = popupView(R.id.aie_product_image_rl);
        // A device adds a popup window only with the token of a window it is shown over.
        assertShownOver(offers, zoom);
    }

    @Test
    public void offerQuickDeliveryAndProductListsWithoutToolbarOrWithMiddleSettingsLackingAKeyStillListProducts() {
        // Both the top section and the middle section's fetch_all key are removed, to check that
        // each list copes without them.
        for (Data.Setting setting : run.backend.data.settings) {
            if (setting.skey.equals("AIE_productlist") && setting.stype.equals("layout")) {
                setting.svalue.getAsJsonObject().addProperty("top", "none");
                setting.svalue.getAsJsonObject().getAsJsonObject("middle").remove("fetch_all");
            }
        }
        Activity categories = run.pickStore(run.storeList(run.home()), 0, 0);

        // Each list is opened in turn from the same categories screen, so the three lists share
        // one store and one cart.
        AppRun.click(AppRun.card(run.tile(categories, "Offers"), "Basmati Rice 5kg"), R.id.add_item_cart);
        assertNotNull(AppRun.card(run.tile(categories, "Vegetables"), "Tomato 1kg"));
        categories.findViewById(R.id.aie_cat_product_btn2).performClick();
        assertNotNull(AppRun.card(quickDelivery(categories), "Milk 1L"));
        assertEquals(105, cart().get(0).getProduct_id());
    }

    @Test
    public void quickDeliveryTileAsksThenListsFastTrackProducts() {
        Activity categories = run.pickStore(run.storeList(run.home()), 0, 0);
        categories.findViewById(R.id.aie_cat_product_btn2).performClick();

        // quickDelivery taps the tile, accepts the order-type alert and returns the list that
        // opens.
        Activity fast = quickDelivery(categories);

        assertTrue(fast instanceof AIE_M_FASTTRACK_LIST_T1);
        AppRun.click(AppRun.card(fast, "Bread"), R.id.add_item_cart);
        assertNotNull(AppRun.card(fast, "Milk 1L"));
        // Adding from the quick delivery list records FAST_TRACK.
        assertEquals("FAST_TRACK", Prefs.getString("Order_type", ""));
        assertEquals(1, badge(fast));
    }

    @Test
    public void offersPageShowsTheOfferImages() {
        Activity home = run.home();
        // The second footer button on home opens the offers page.
        home.findViewById(R.id.btn2_aie_foot1).performClick();
        Activity offers = run.next(home);

        assertTrue(offers instanceof AIE_M_OFFER_T1);
        // The offer images arrive after the page starts, so the test waits for one before checking
        // the other.
        assertTrue(AppRun.waitFor(() -> imageUrls(offers).contains("images/offer2.png")));
        assertTrue(imageUrls(offers).contains("images/offer1.png"));
    }

    @Test
    public void offersPageWithoutOffersSaysOffersComingSoon() {
        // Cleared before home opens, so the offers reply carries an empty list.
        run.backend.data.offers.clear();
        Activity home = run.home();
        home.findViewById(R.id.btn2_aie_foot1).performClick();
        Activity offers = run.next(home);

        assertTrue(AppRun.toasted("Offers coming soon"));
        assertEquals(View.VISIBLE, offers.findViewById(R.id.aie_offer_list_empty_txt).getVisibility());
    }

    @Test
    public void offersPageLeftBeforeItsReplyAsksAgainOnReturn() {
        run.home();
        // The offers page is left before its reply and then shown again; the images must still
        // arrive, so the page has to ask again.
        Activity offers = run.leftAndReturned(AIE_M_OFFER_T1.class);

        assertTrue(AppRun.waitFor(() -> imageUrls(offers).contains("images/offer2.png")));
    }

    @Test
    public void offersPageReplyWithoutCodeSaysSoAndCloses() {
        // An empty JSON object gives a reply with no code at all.
        run.backend.replies.put("/api/offers", new JsonObject());
        Activity home = run.home();
        home.findViewById(R.id.btn2_aie_foot1).performClick();
        Activity offers = run.next(home);

        assertTrue(AppRun.toasted("Technical error, please retry"));
        assertTrue(offers.isFinishing());
    }

    @Test
    public void cartBadgeCountsItemsAndTheCartIconOpensTheCart() {
        Activity home = run.home();
        Activity products = run.tile(run.pickStore(run.storeList(home), 0, 0), "Vegetables");
        AppRun.click(AppRun.card(products, "Tomato 1kg"), R.id.add_item_cart);
        AppRun.click(AppRun.card(products, "Onion 1kg"), R.id.add_item_cart);
        AppRun.click(AppRun.card(products, "Onion 1kg"), R.id.add_qty);
        // The badge counts quantities rather than rows: Tomato 1 plus Onion 2 gives 3.
        assertEquals(3, badge(products));

        // With items in the cart, the cart icon opens checkout.
        products.findViewById(R.id.aie_cart_act).performClick();
        assertTrue(run.next(products) instanceof AIE_M_CHECKOUT_T1);
        // A newly opened store list reads the same cart, so its badge also shows 3.
        assertEquals(3, badge(run.storeList(home)));
    }

    @Test
    public void emptyCartIconSaysTheCartIsEmpty() {
        Activity home = run.home();
        // With an empty cart, the icon only shows a toast and starts no screen.
        home.findViewById(R.id.aie_cart_act).performClick();

        assertEquals(home.getString(R.string.aie_cart_empty), ShadowToast.getTextOfLatestToast());
        assertNull(org.robolectric.Shadows.shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void accountIconOpensSignIn() {
        Activity products = run.tile(run.pickStore(run.storeList(run.home()), 0, 0), "Vegetables");
        // The account icon on a product screen opens sign-in.
        products.findViewById(R.id.aie_acc_act).performClick();

        assertTrue(run.next(products) instanceof AIE_M_SIGNIN);
    }

    // ---------------------------------------------------------------- steps a user takes

    private Activity quickDelivery(Activity categories) {
        // Waits for the Quick Delivery tile, taps it and checks that the alert asks with
        // place_order_type_txt. It then accepts the alert and returns the screen that was started
        // from categories.
        assertTrue(AppRun.waitFor(() -> AppRun.textView(categories, R.id.aie_cat_title, "Quick Delivery") != null));
        AppRun.textView(categories, R.id.aie_cat_title, "Quick Delivery").performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(categories.getString(R.string.place_order_type_txt), org.robolectric.Shadows.shadowOf(alert).getMessage().toString());
        // Accepting the alert is what starts the quick delivery list; without the click, run.next
        // would have nothing to return.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return run.next(categories);
    }

    // ---------------------------------------------------------------- what the user sees

    private static String imageUrls(Activity activity) {
        // Joins every NetworkImageView address with a space after each, so callers can match a
        // relative path such as images/product.png inside a full address.
        StringBuilder urls = new StringBuilder();
        for (NetworkImageView image : AppRun.views(activity, NetworkImageView.class)) {
            urls.append(image.getImageURL()).append(' ');
        }
        return urls.toString();
    }

    /** The count drawn on the toolbar's cart icon (0 when the icon has no badge). */
    private static int badge(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.aie_tool_bar);
        Drawable icon = toolbar.getMenu().findItem(R.id.aie_cart_act).getIcon();
        // A cart icon without a count is a plain drawable; one with a count is a LayerDrawable
        // whose layer 1 draws the number.
        if (!(icon instanceof LayerDrawable)) {
            return 0;
        }
        try {
            Drawable counter = ((LayerDrawable) icon).getDrawable(1);
            // The number is read by reflection from the counter drawable's text field and then
            // parsed, so "3" gives 3. A missing field fails the test through AssertionError.
            Field text = counter.getClass().getDeclaredField("text");
            text.setAccessible(true);
            return Integer.parseInt((String) text.get(counter));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A view with this id in a shown popup window, or null. */
    /** The popup is shown over the activity's window, whose token a device requires. */
    private static void assertShownOver(Activity activity, View popup) {
        // The popup root's window layout params carry the token of the window it was shown over.
        // That token equals the activity's decor view token only when the popup is anchored to
        // this activity.
        assertEquals(activity.getWindow().getDecorView().getWindowToken(), ((WindowManager.LayoutParams) popup.getRootView().getLayoutParams()).token);
    }

    private static View popupView(int id) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        // Every root view known to the window manager is searched, from the last one backwards.
        // The result is null once the popup has been dismissed and its root removed.
        for (int i = names.length - 1; i >= 0; i--) {
            View found = windows.getRootView(names[i]).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<AIE_M_Cart> cart() {
        // Reads the cart through the app's own query on each call, so every assertion sees the
        // current database rows.
        return new AIE_D_CART_QRY().getCart(RuntimeEnvironment.getApplication());
    }
}
