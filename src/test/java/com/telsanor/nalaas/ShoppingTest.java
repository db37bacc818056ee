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
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.pixplicity.easyprefs.library.Prefs;
import com.telsanor.nalaas.Constants.AIE_APP_CONSTANTS;
import com.telsanor.nalaas.DA.AIE_D_CART_QRY;
import com.telsanor.nalaas.M.Activities.AIE_M_CATEGORY_T1;
import com.telsanor.nalaas.M.Activities.AIE_M_CHECKOUT_T1;
import com.telsanor.nalaas.M.Activities.AIE_M_FASTTRACK_LIST_T1;
import com.telsanor.nalaas.M.Activities.AIE_M_OFFER_T1;
import com.telsanor.nalaas.M.Activities.AIE_M_PRODUCT_LIST_T1;
import com.telsanor.nalaas.M.Activities.AIE_M_SIGNIN;
import com.telsanor.nalaas.M.Activities.AIE_M_STORE_LIST;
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

/** The shopping jobs from the home screen on: stores, categories, product lists, offers, cart badge. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingTest {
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
        Activity stores = storeList(home());
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(stores).containsAll(List.of("Chennai", "Coimbatore"))));

        Activity categories = pickStore(stores, 0, 1);

        assertTrue(AppRun.visibleTexts(stores).containsAll(List.of("Anna Nagar", "T Nagar")));
        assertTrue(categories instanceof AIE_M_CATEGORY_T1);
        assertEquals(2, Prefs.getInt(AIE_APP_CONSTANTS.shop_id, 0));
        assertEquals("T Nagar", Prefs.getString(AIE_APP_CONSTANTS.store_name, ""));
    }

    @Test
    public void pickingAnotherStoreWithAFullCartAsksAndEmptiesTheCartOnYes() {
        Activity home = home();
        Activity products = tile(pickStore(storeList(home), 0, 0), "Vegetables");
        click(card(products, "Tomato 1kg"), R.id.add_item_cart);
        products.finish();
        Activity stores = storeList(home);
        ExpandableListView list = stores.findViewById(R.id.aie_store_list_rv);
        tapStore(list, 1, 0);

        View yes = popupView(R.id.yes_btn);
        assertNotNull(yes);
        assertEquals(1, cart().size());
        yes.performClick();

        assertTrue(run.next(stores) instanceof AIE_M_CATEGORY_T1);
        assertTrue(cart().isEmpty());
        assertEquals(3, Prefs.getInt(AIE_APP_CONSTANTS.shop_id, 0));
        assertEquals("RS Puram", Prefs.getString(AIE_APP_CONSTANTS.store_name, ""));
    }

    @Test
    public void categoriesShowTilesOfTheShopInGroupsAndATileOpensItsProducts() {
        Activity categories = pickStore(storeList(home()), 0, 1);

        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(categories).contains("Fruits")));
        assertTrue(AppRun.visibleTexts(categories).containsAll(List.of("Groceries", "Fresh Food", "Offers")));
        assertFalse(AppRun.visibleTexts(categories).contains("Vegetables"));
        assertTrue(imageUrls(categories).contains("images/category.png"));
        categories.findViewById(R.id.aie_cat_product_btn2).performClick();
        assertTrue(AppRun.visibleTexts(categories).containsAll(List.of("Quick Delivery", "Dairy")));

        Activity products = tile(categories, "Dairy");

        assertTrue(products instanceof AIE_M_PRODUCT_LIST_T1);
        assertEquals(23, products.getIntent().getIntExtra("catId", 0));
    }

    @Test
    public void productListAddsPlusMinusAndZoomsTheImage() {
        Activity products = tile(pickStore(storeList(home()), 0, 0), "Vegetables");
        View tomato = card(products, "Tomato 1kg");
        assertNotNull(card(products, "Onion 1kg"));
        assertTrue(imageUrls(products).contains("images/product.png"));

        click(tomato, R.id.add_item_cart);
        click(tomato, R.id.add_qty);
        assertEquals("2", ((TextView) tomato.findViewById(R.id.product_qty)).getText().toString());
        assertEquals(2, badge(products));
        click(tomato, R.id.sub_qty);
        assertEquals(1, cart().get(0).getProduct_qty());
        assertEquals("NORMAL_TRACK", Prefs.getString("Order_type", ""));

        click(tomato, R.id.aie_product_img);
        View zoom = popupView(R.id.aie_product_image_rl);
        assertTrue(((NetworkImageView) zoom.findViewById(R.id.aie_product_img)).getImageURL().endsWith("/images/product.png"));
        zoom.performClick();
        assertNull(popupView(R.id.aie_product_image_rl));
    }

    @Test
    public void addingANormalItemToAQuickDeliveryCartAsksAndEmptiesTheCartOnYes() {
        Activity categories = pickStore(storeList(home()), 0, 0);
        categories.findViewById(R.id.aie_cat_product_btn2).performClick();
        Activity fast = quickDelivery(categories);
        click(card(fast, "Milk 1L"), R.id.add_item_cart);
        assertEquals("FAST_TRACK", Prefs.getString("Order_type", ""));
        Activity products = tile(categories, "Bakery");

        click(card(products, "Bread"), R.id.add_item_cart);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(products.getString(R.string.Fast_track_txt), org.robolectric.Shadows.shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(() -> cart().size() == 1 && cart().get(0).getProduct_id() == 107);

        assertEquals(1, cart().size());
        assertEquals(107, cart().get(0).getProduct_id());
        assertEquals("NORMAL_TRACK", Prefs.getString("Order_type", ""));
    }

    @Test
    public void offersTileListsTheOfferProducts() {
        Activity offers = tile(pickStore(storeList(home()), 0, 0), "Offers");

        assertTrue(offers instanceof AIE_PRODUCT_OFFER_LIST);
        click(card(offers, "Basmati Rice 5kg"), R.id.add_item_cart);
        assertNotNull(card(offers, "Sunflower Oil 1L"));
        assertEquals(105, cart().get(0).getProduct_id());
        assertEquals(1, badge(offers));
    }

    @Test
    public void quickDeliveryTileAsksThenListsFastTrackProducts() {
        Activity categories = pickStore(storeList(home()), 0, 0);
        categories.findViewById(R.id.aie_cat_product_btn2).performClick();

        Activity fast = quickDelivery(categories);

        assertTrue(fast instanceof AIE_M_FASTTRACK_LIST_T1);
        click(card(fast, "Bread"), R.id.add_item_cart);
        assertNotNull(card(fast, "Milk 1L"));
        assertEquals("FAST_TRACK", Prefs.getString("Order_type", ""));
        assertEquals(1, badge(fast));
    }

    @Test
    public void offersPageShowsTheOfferImages() {
        Activity home = home();
        home.findViewById(R.id.btn2_aie_foot1).performClick();
        Activity offers = run.next(home);

        assertTrue(offers instanceof AIE_M_OFFER_T1);
        assertTrue(AppRun.waitFor(() -> imageUrls(offers).contains("images/offer2.png")));
        assertTrue(imageUrls(offers).contains("images/offer1.png"));
    }

    @Test
    public void offersPageWithoutOffersSaysOffersComingSoon() {
        run.backend.data.offers.clear();
        Activity home = home();
        home.findViewById(R.id.btn2_aie_foot1).performClick();
        Activity offers = run.next(home);

        assertTrue(AppRun.waitFor(() -> "Offers coming soon".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, offers.findViewById(R.id.aie_offer_list_empty_txt).getVisibility());
    }

    @Test
    public void cartBadgeCountsItemsAndTheCartIconOpensTheCart() {
        Activity home = home();
        Activity products = tile(pickStore(storeList(home), 0, 0), "Vegetables");
        click(card(products, "Tomato 1kg"), R.id.add_item_cart);
        click(card(products, "Onion 1kg"), R.id.add_item_cart);
        click(card(products, "Onion 1kg"), R.id.add_qty);
        assertEquals(3, badge(products));

        products.findViewById(R.id.aie_cart_act).performClick();
        assertTrue(run.next(products) instanceof AIE_M_CHECKOUT_T1);
        assertEquals(3, badge(storeList(home)));
    }

    @Test
    public void emptyCartIconSaysTheCartIsEmpty() {
        Activity home = home();
        home.findViewById(R.id.aie_cart_act).performClick();

        assertEquals(home.getString(R.string.aie_cart_empty), ShadowToast.getTextOfLatestToast());
        assertNull(org.robolectric.Shadows.shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void accountIconOpensSignIn() {
        Activity products = tile(pickStore(storeList(home()), 0, 0), "Vegetables");
        products.findViewById(R.id.aie_acc_act).performClick();

        assertTrue(run.next(products) instanceof AIE_M_SIGNIN);
    }

    // ---------------------------------------------------------------- steps a user takes

    private Activity home() {
        return run.next(run.launch());
    }

    /** The home footer's first button, then the cities and stores from the backend. */
    private Activity storeList(Activity home) {
        home.findViewById(R.id.btn1_aie_foot1).performClick();
        Activity stores = run.next(home);
        assertTrue(stores instanceof AIE_M_STORE_LIST);
        ExpandableListView list = stores.findViewById(R.id.aie_store_list_rv);
        assertTrue(AppRun.waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0));
        return stores;
    }

    private Activity pickStore(Activity stores, int city, int store) {
        tapStore(stores.findViewById(R.id.aie_store_list_rv), city, store);
        return run.next(stores);
    }

    /** Expands the city and taps the store row. */
    static void tapStore(ExpandableListView list, int city, int store) {
        list.expandGroup(city);
        AppRun.waitFor(() -> list.getChildCount() > 0);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(city, store));
        View row = list.getChildAt(flat - list.getFirstVisiblePosition());
        list.performItemClick(row, flat, list.getExpandableListAdapter().getChildId(city, store));
    }

    /** Taps the category tile with this title once the categories are shown. */
    private Activity tile(Activity categories, String title) {
        assertTrue(AppRun.waitFor(() -> textView(categories, R.id.aie_cat_title, title) != null));
        textView(categories, R.id.aie_cat_title, title).performClick();
        return run.next(categories);
    }

    private Activity quickDelivery(Activity categories) {
        assertTrue(AppRun.waitFor(() -> textView(categories, R.id.aie_cat_title, "Quick Delivery") != null));
        textView(categories, R.id.aie_cat_title, "Quick Delivery").performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(categories.getString(R.string.place_order_type_txt), org.robolectric.Shadows.shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return run.next(categories);
    }

    /** The product card with this title, once the products are shown. */
    static View card(Activity products, String title) {
        assertTrue(title, AppRun.waitFor(() -> textView(products, R.id.aie_product_title_txt, title) != null));
        View view = textView(products, R.id.aie_product_title_txt, title);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    static void click(View card, int id) {
        card.findViewById(id).performClick();
        AppRun.waitFor(() -> true);
    }

    // ---------------------------------------------------------------- what the user sees

    static TextView textView(Activity activity, int id, String text) {
        for (TextView view : AppRun.views(activity, TextView.class)) {
            if (view.getId() == id && view.getText().toString().equals(text)) {
                return view;
            }
        }
        return null;
    }

    private static String imageUrls(Activity activity) {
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
        if (!(icon instanceof LayerDrawable)) {
            return 0;
        }
        try {
            Drawable counter = ((LayerDrawable) icon).getDrawable(1);
            Field text = counter.getClass().getDeclaredField("text");
            text.setAccessible(true);
            return Integer.parseInt((String) text.get(counter));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A view with this id in a shown popup window, or null. */
    private static View popupView(int id) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View found = windows.getRootView(names[i]).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<AIE_M_Cart> cart() {
        return new AIE_D_CART_QRY().getCart(RuntimeEnvironment.getApplication());
    }
}
