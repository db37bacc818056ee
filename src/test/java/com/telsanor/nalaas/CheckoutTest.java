/*
 * Drives the cart screen end to end in Robolectric. Each test gets a fresh AppRun with its own
 * backend, fills the cart by tapping add on a product list opened for shop 1, then opens the cart
 * and checks its rows and summary. Backend data and per-path canned replies are changed before the
 * request they should affect, so the order of edits and screen steps matters. The helpers look up
 * the cart's RecyclerView again on each call rather than keeping views. Most waits go through
 * AppRun.waitFor, which runs the main looper while the backend answers on other threads.
 */
package com.telsanor.nalaas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pixplicity.easyprefs.library.Prefs;
import com.telsanor.nalaas.Constants.AIE_APP_CONSTANTS;
import com.telsanor.nalaas.DA.AIE_D_CART_QRY;
import com.telsanor.nalaas.M.Activities.AIE_M_CHECKOUT_T1;
import com.telsanor.nalaas.M.Activities.AIE_M_DELIVERY_ADDRESS;
import com.telsanor.nalaas.M.Activities.AIE_M_MOBILE_VERIFICATION;
import com.telsanor.nalaas.M.Activities.AIE_M_PRODUCT_LIST_T1;
import com.telsanor.nalaas.M.Activities.AIE_M_SIGNIN;
import com.telsanor.nalaas.Models.AIE_M_Cart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The cart screen, promo code, loyalty e-Cash and placing the order. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    /**
     * Category ids as the backend's data numbers them. The tests add rows 0 and 1 of these lists,
     * so the prices in the trailing notes set every expected total below.
     */
    private static final int VEGETABLES = 11; // Tomato 40, Onion 35
    private static final int OFFERS = 13;     // Basmati Rice 450, Sunflower Oil 150

    /**
     * Recreated before each test so no backend or app statics carry over from the last one.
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

    /** From home, picks store 1, opens the category's product list and taps add on the given rows. */
    private Activity productList(int catId, int... rows) {
        // next follows the launcher to the screen it starts. The shop id is then set directly
        // instead of picking a store, so the product list loads shop 1's products.
        Activity home = run.next(run.launch());
        Prefs.putInt(AIE_APP_CONSTANTS.shop_id, 1);
        Activity list = run.start(new Intent(home, AIE_M_PRODUCT_LIST_T1.class).putExtra("catId", catId));
        RecyclerView products = list.findViewById(R.id.aie_product_list_rv);
        // getChildAt below indexes rows that are already laid out, so the requested rows must be
        // among those built once the list first fills.
        assertTrue(AppRun.waitFor(() -> products.getChildCount() > 0));
        for (int row : rows) {
            products.getChildAt(row).findViewById(R.id.add_item_cart).performClick();
        }
        return list;
    }

    /** Taps the toolbar's cart icon. */
    private Activity openCart(Activity list) {
        list.findViewById(R.id.aie_cart_act).performClick();
        Activity cart = run.next(list);
        assertTrue(cart instanceof AIE_M_CHECKOUT_T1);
        return cart;
    }

    private Activity cartOf(int catId, int... rows) {
        return openCart(productList(catId, rows));
    }

    /** Waits until the cart's rows are built and returns them (the summary row is last). */
    private static List<View> rows(Activity cart) {
        RecyclerView rv = cart.findViewById(R.id.aie_checkout_rv);
        // Besides waiting for rows, this waits for the checkout activity's static enabled flag,
        // which the tests treat as the screen being unlocked after its requests; reading earlier
        // could see a partly built cart.
        assertTrue(AppRun.waitFor(() -> rv.getChildCount() > 0 && AIE_M_CHECKOUT_T1.enabled));
        List<View> rows = new java.util.ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            rows.add(rv.getChildAt(i));
        }
        return rows;
    }

    private static View summary(Activity cart) {
        List<View> rows = rows(cart);
        return rows.get(rows.size() - 1);
    }

    /**
     * Matches on the title text, so a title listed twice returns the first row. It throws rather
     * than returning null, so a missing product fails with its name.
     */
    private static View row(Activity cart, String title) {
        for (View row : rows(cart)) {
            if (title.equals(text(row, R.id.aie_checkout_prod_title_txt))) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String grandTotal(Activity cart) {
        return text(summary(cart), R.id.aie_chkout_gnd_ttl_rs_value_txt);
    }

    /**
     * Reads the stored cart rather than the screen, so quantity checks do not depend on the rows
     * redrawing. Returns 0 when there is no line for the product.
     */
    private static int quantityInCart(int productId) {
        for (AIE_M_Cart line : new AIE_D_CART_QRY().getCart(RuntimeEnvironment.getApplication())) {
            if (line.getProduct_id() == productId) {
                return line.getProduct_qty();
            }
        }
        return 0;
    }

    private static void tap(View view, int id) {
        view.findViewById(id).performClick();
    }

    /**
     * Uses the current summary row each time, types the code into its field and taps the check
     * button.
     */
    private static void promo(Activity cart, String code) {
        View summary = summary(cart);
        ((EditText) summary.findViewById(R.id.aie_checkout_check_avlbty_edt_txt)).setText(code);
        tap(summary, R.id.aie_checkout_check_avlbty_btn);
    }

    /**
     * Writes the preferences the app reads for a signed-in customer. The verified flag decides
     * between delivery address and mobile verification when an order is placed.
     */
    private void signIn(boolean verified) {
        Prefs.putString(AIE_APP_CONSTANTS.shared_customer_id, "1");
        Prefs.putString(AIE_APP_CONSTANTS.shared_customer_email, "priya@example.com");
        Prefs.putString(AIE_APP_CONSTANTS.shared_customer_mobile, "9876543210");
        Prefs.putBoolean("pref_mbl_verified", verified);
    }

    private Activity placeOrder(Activity cart) {
        tap(summary(cart), R.id.aie_checkout_plc_order_btn);
        return run.next(cart);
    }

    @Test
    public void cartShowsPricesTaxesAndTotalsAndPlusMinusDeleteChangeThem() {
        // Rows 0 and 1 of VEGETABLES are Tomato (id 101) and Onion (id 102).
        Activity cart = cartOf(VEGETABLES, 0, 1);

        View tomato = row(cart, "Tomato 1kg");
        assertEquals("40", text(tomato, R.id.aie_checkout_price_value_txt));
        assertEquals("1", text(tomato, R.id.aie_checkout_qty_edttxt));
        assertEquals("40", text(tomato, R.id.aie_checkout_total_value_txt));
        assertEquals("35", text(row(cart, "Onion 1kg"), R.id.aie_checkout_total_value_txt));
        // The subtotal is 40 + 35 = 75; adding 3.75 tax and a 1.5 container charge gives the 80.25
        // grand total.
        assertEquals("3.75", text(summary(cart), R.id.aie_chkout_ttl_tax_val_txt));
        assertEquals("1.5", text(summary(cart), R.id.aie_chkout_ttl_container_val_txt));
        assertEquals("80.25", grandTotal(cart));

        // Plus raises Tomato to 2, so its row total is 80 and the subtotal is 2 × 40 + 35 = 115.
        // The 123.05 total keeps the same 5% and 2% shares as above: 115 + 5.75 + 2.3.
        tap(row(cart, "Tomato 1kg"), R.id.add_btn);
        assertEquals(2, quantityInCart(101));
        assertEquals("80", text(row(cart, "Tomato 1kg"), R.id.aie_checkout_total_value_txt));
        assertEquals("115", text(cart.getWindow().getDecorView(), R.id.aie_chkout_main_tot_val_txt));
        assertEquals("123.05", grandTotal(cart));

        tap(row(cart, "Tomato 1kg"), R.id.sub_btn);
        assertEquals(1, quantityInCart(101));
        assertEquals("80.25", grandTotal(cart));

        // After Onion is deleted, only the Tomato row and the summary row remain, and 40 + 2 + 0.8
        // gives 42.8.
        tap(row(cart, "Onion 1kg"), R.id.aie_checkout_del_imgbtn);
        assertEquals(0, quantityInCart(102));
        assertEquals(2, rows(cart).size());
        assertEquals("42.8", grandTotal(cart));
    }

    @Test
    public void cartTheStandInRefusesIsEmptiedWithItsMessage() {
        Activity list = productList(VEGETABLES, 0, 1);
        // Onion is dropped from the backend's products after it is already in the cart, so the
        // cart's check refuses it when the cart opens.
        run.backend.data.products.removeIf(product -> product.product_id == 102);

        Activity cart = openCart(list);

        assertTrue(AppRun.toasted("Card is not valid please retrieve"));
        assertEquals(0, new AIE_D_CART_QRY().getCartCount(cart));
    }

    @Test
    public void productListReplyWithoutCodeOrFailedUnlocksTheCart() {
        Activity list = productList(OFFERS, 0);
        // The reply object has no code at all, and the cart must still unlock and finish. Stopping
        // the backend afterwards makes the next request fail outright.
        run.backend.replies.put("/api/product/list", new JsonObject());
        Activity cart = openCart(list);
        assertTrue(AppRun.waitFor(() -> AIE_M_CHECKOUT_T1.enabled && cart.isFinishing()));

        run.backend.stop();
        Activity again = run.start(new Intent(list, AIE_M_CHECKOUT_T1.class));

        assertTrue(AppRun.toasted("Internal Error Please Retry after Sometime"));
        assertTrue(AIE_M_CHECKOUT_T1.enabled);
        assertEquals(View.GONE, again.findViewById(R.id.google_progress).getVisibility());
    }

    @Test
    public void taxErrorUnlocksTheCartWithAMessage() {
        run.backend.replies.put("/api/tax", AppRun.code(500));

        Activity cart = cartOf(OFFERS, 0);

        assertTrue(AppRun.toasted("Something went wrong!"));
        assertTrue(AIE_M_CHECKOUT_T1.enabled);
        assertEquals(View.GONE, cart.findViewById(R.id.google_progress).getVisibility());
    }

    @Test
    public void taxReplyOf401LogsInAgainAndListsEachProductOnce() {
        Activity list = productList(OFFERS, 0);
        // Token count before the forced 401, so the loop below can tell when the app has logged in
        // again.
        int tokens = run.backend.data.tokens.size();
        run.backend.replies.put("/api/tax", AppRun.code(401));
        Activity cart = openCart(list);
        // The new token comes before the login's reply, so the retried tax request finds the reply gone.
        long end = System.currentTimeMillis() + 20000;
        // Spins with short idles instead of waitFor, so the 401 override is removed as soon as a
        // token appears rather than after a 100 ms clock step.
        while (!tokenIssued(tokens) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        run.backend.replies.remove("/api/tax");

        // Two rows, the single product plus the summary, show the retried tax request did not list
        // the product twice; 450 × 1.07 = 481.5.
        assertEquals(2, rows(cart).size());
        assertEquals("481.5", grandTotal(cart));
    }

    private boolean tokenIssued(int before) {
        // The backend serves under its own lock, so the token list is read under the same monitor.
        synchronized (run.backend) {
            return run.backend.data.tokens.size() > before;
        }
    }

    @Test
    public void loyaltyReplyWithoutStatusStillListsTheCart() {
        signIn(true);
        // An empty loyalty reply has no status. The cart must still list its product, and the
        // redeem section stays hidden.
        run.backend.replies.put("/loyalty/getCustomerDetails", new JsonObject());

        Activity cart = cartOf(OFFERS, 0);

        assertEquals(2, rows(cart).size());
        assertEquals(View.GONE, summary(cart).findViewById(R.id.aie_checkout_redeem_rl).getVisibility());
    }

    @Test
    public void promoCheckWithoutCodeOrFailedUnlocksTheCart() {
        Activity cart = cartOf(OFFERS, 0, 1);
        run.backend.replies.put("/api/coupon", new JsonObject());
        // The first check gets a reply with no code, and the second fails because the backend has
        // stopped. The unchanged 642 total shows that neither check applied a discount.
        promo(cart, "SAVE50");
        assertTrue(AppRun.waitFor(() -> AIE_M_CHECKOUT_T1.enabled));

        run.backend.stop();
        promo(cart, "SAVE50");

        assertTrue(AppRun.toasted("Internal Error Please Retry after Sometime"));
        assertTrue(AIE_M_CHECKOUT_T1.enabled);
        assertEquals("642", grandTotal(cart));
    }

    @Test
    public void promoCodeLowersTheGrandTotalWithTheStandInsMessage() {
        // With both OFFERS rows, (450 + 150) × 1.07 = 642, and the 50 saving from SAVE50 gives
        // 592.
        Activity cart = cartOf(OFFERS, 0, 1);
        assertEquals("642", grandTotal(cart));

        promo(cart, "SAVE50");

        assertTrue(AppRun.toasted("Coupon applied"));
        assertEquals("592", grandTotal(cart));
        assertEquals("50", text(summary(cart), R.id.aie_chkout_ttl_svg_rs_value_txt));
    }

    @Test
    public void emptyPromoCodeAsksForAValidOne() {
        Activity cart = cartOf(OFFERS, 0);

        promo(cart, "");

        assertTrue(AppRun.toasted("Please enter a valid promo code"));
        assertEquals("481.5", grandTotal(cart));
    }

    @Test
    public void unknownPromoCodeIsRefused() {
        Activity cart = cartOf(OFFERS, 0, 1);

        promo(cart, "NOSUCH");

        assertTrue(AppRun.toasted("Invalid coupon"));
        assertEquals("642", grandTotal(cart));
    }

    @Test
    public void loyaltyPointsOfTheCustomersCardAreRedeemed() {
        signIn(true);
        Activity cart = cartOf(OFFERS, 0, 1);
        Button redeem = summary(cart).findViewById(R.id.aie_checkout_rdm_points_btn);
        // The label shows the card's 750 points. Redeeming covers the whole 642, leaving a 0 total
        // and 750 − 642 = 108 e-Cash on the new label.
        assertEquals("Redeem 750 e-Cash", redeem.getText().toString());

        redeem.performClick();

        assertTrue(AppRun.toasted(cart.getString(R.string.discount_applied)));
        assertEquals("0", grandTotal(cart));
        assertEquals("642", text(summary(cart), R.id.aie_chkout_ttl_svg_rs_value_txt));
        assertEquals("Redeem 108 e-Cash", ((Button) summary(cart).findViewById(R.id.aie_checkout_rdm_points_btn)).getText().toString());
    }

    @Test
    public void fewerThan500PointsShowTheRedeemMessage() {
        signIn(true);
        // 300 points is below the 500 named in the test, so tapping redeem only shows the message
        // and the total stays 642.
        run.backend.data.loyalty_cards.get(0).points = 300;
        Activity cart = cartOf(OFFERS, 0, 1);

        tap(summary(cart), R.id.aie_checkout_rdm_points_btn);

        assertTrue(AppRun.toasted(cart.getString(R.string.reedem_msg)));
        assertEquals("642", grandTotal(cart));
    }

    @Test
    public void placingAnOrderWhenNotSignedInOpensSignInFromCheckout() {
        Activity next = placeOrder(cartOf(OFFERS, 0));

        assertTrue(next instanceof AIE_M_SIGNIN);
        assertEquals("Checkout", next.getIntent().getStringExtra("call_program"));
        // The cart amount is saved before sign-in and matches the 481.5 grand total of one Basmati
        // Rice.
        assertEquals(481.5, Prefs.getDouble(AIE_APP_CONSTANTS.cart_amount, 0), 0.001);
    }

    @Test
    public void placingAnOrderSignedInWithAVerifiedMobileOpensDeliveryAddress() {
        signIn(true);
        assertTrue(placeOrder(cartOf(OFFERS, 0)) instanceof AIE_M_DELIVERY_ADDRESS);
    }

    @Test
    public void placingAnOrderSignedInUnverifiedOpensMobileVerification() {
        signIn(false);
        assertTrue(placeOrder(cartOf(OFFERS, 0)) instanceof AIE_M_MOBILE_VERIFICATION);
    }

    @Test
    public void totalUnderTheMinimumOrderIsNotPlaced() {
        // A single Tomato, 42.8 with charges, is expected to fall under the minimum, so no
        // activity starts.
        Activity cart = cartOf(VEGETABLES, 0);

        tap(summary(cart), R.id.aie_checkout_plc_order_btn);

        assertTrue(AppRun.toasted(cart.getString(R.string.aie_cart_minimum)));
        assertEquals(null, shadowOf(cart).getNextStartedActivity());
    }

    @Test
    public void orderOutsideTheStandInsHoursIsClosed() {
        // Both bounds are set to 00:00 so that the current time lies outside the hours the backend
        // reports.
        run.backend.data.order_hours.open = "00:00";
        run.backend.data.order_hours.close = "00:00";
        Activity cart = cartOf(OFFERS, 0);

        tap(summary(cart), R.id.aie_checkout_plc_order_btn);

        assertTrue(AppRun.toasted("Order is closed at this time."));
        assertEquals(null, shadowOf(cart).getNextStartedActivity());
    }
}
