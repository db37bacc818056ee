/*
 * Drives the checkout screens end to end under Robolectric, from the delivery address through
 * payment to the order confirmation and the order history. Each test gets a new AppRun in setUp,
 * and tearDown stops it. The assertions read the backend data the app has written to, such as
 * orders, addresses, customers and loyalty records. Most tests call filledCartSignedIn before any
 * screen starts; without it the delivery screen asks the user to sign in and closes. The helpers
 * chain: deliveryAddress opens the first screen once the address shows, payment presses its pay
 * button, and pay picks a method and accepts the agreement dialog.
 */
package com.telsanor.nalaas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.paytm.pgsdk.PaytmPGService;
import com.pixplicity.easyprefs.library.Prefs;
import com.telsanor.nalaas.Constants.AIE_APP_CONSTANTS;
import com.telsanor.nalaas.DA.AIE_D_CART_QRY;
import com.telsanor.nalaas.M.Activities.AIE_M_ADD_ADDRESS;
import com.telsanor.nalaas.M.Activities.AIE_M_CONFIRM_ORDER;
import com.telsanor.nalaas.M.Activities.AIE_M_DELIVERY_ADDRESS;
import com.telsanor.nalaas.M.Activities.AIE_M_DELIVERY_ADDRESS_LIST;
import com.telsanor.nalaas.M.Activities.AIE_M_ORDER_HISTORY_LIST;
import com.telsanor.nalaas.M.Activities.AIE_M_PAYMENT;
import com.telsanor.nalaas.Models.AIE_M_Cart;
import com.telsanor.nalaas.U.Activities.AIE_U_NEW_REQUEST;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Data;

/** Delivery address, address list, add address, pay on delivery or online, and the confirmation. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * A new one per test; the tests read run.backend.data to check what the app sent and stored.
     */
    private AppRun run;
    private Application app;

    @Before
    public void setUp() {
        run = new AppRun();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /**
     * The cart as the product list fills it (2 x rice at 450, 1 x apples at 180), the customer as the
     * sign-in leaves it, and the amounts the checkout stores: tax 5 %, container 2 %, coupon SAVE50
     * and the card's 750 e-Cash redeemed.
     */
    private void filledCartSignedIn() {
        // Adding product 105 twice gives one line of quantity 2 (rice, 2 x 450 = 900) and 103 once
        // gives apples at 180, so the cart holds 3 items over two products with a subtotal of
        // 1080.
        AIE_D_CART_QRY cart = new AIE_D_CART_QRY();
        cart.addCart(new AIE_M_Cart(105, 1, 0, 0), app);
        cart.addCart(new AIE_M_Cart(105, 1, 0, 0), app);
        cart.addCart(new AIE_M_Cart(103, 1, 0, 0), app);
        Prefs.putString("Order_type", "NORMAL_TRACK");
        Prefs.putInt(AIE_APP_CONSTANTS.shop_id, 1);
        Prefs.putString(AIE_APP_CONSTANTS.store_name, "Anna Nagar");
        Prefs.putString(AIE_APP_CONSTANTS.shared_customer_id, "1");
        Prefs.putString(AIE_APP_CONSTANTS.shared_customer_email, "priya@example.com");
        Prefs.putString(AIE_APP_CONSTANTS.shared_customer_mobile, "9876543210");
        Prefs.putBoolean("pref_mbl_verified", true);
        Prefs.putDouble(AIE_APP_CONSTANTS.discount_amount, 50);
        Prefs.putString(AIE_APP_CONSTANTS.discount_code, "SAVE50");
        Prefs.putBoolean(AIE_APP_CONSTANTS.offer, true);
        Prefs.putDouble(AIE_APP_CONSTANTS.redeem_amount, 750);
        Prefs.putBoolean(AIE_APP_CONSTANTS.redeem, true);
        // Tax and container are 5 % and 2 % of the 1080 subtotal, which gives 54 and 21.6.
        Prefs.putDouble(AIE_APP_CONSTANTS.tax_amount, 54);
        Prefs.putDouble(AIE_APP_CONSTANTS.container_amount, 21.6);
        // The stored total is 1080 + 54 + 21.6 - 50 - 750 = 355.6, the figure the delivery screen
        // and the placed order show.
        Prefs.putDouble(AIE_APP_CONSTANTS.cart_amount, 1080 + 54 + 21.6 - 50 - 750);
    }

    /** The delivery address screen as the checkout opens it, once the address has come. */
    private Activity deliveryAddress() {
        filledCartSignedIn();
        Activity delivery = run.start(new Intent(app, AIE_M_DELIVERY_ADDRESS.class));
        // Waits for the customer's name from the fetched address, so callers get a filled screen.
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(delivery).contains("Priya Raman")));
        return delivery;
    }

    private Activity payment() {
        Activity delivery = deliveryAddress();
        // The pay button starts the payment screen, and run.next returns that started screen.
        delivery.findViewById(R.id.aie_delivery_address_pay_btn).performClick();
        return run.next(delivery);
    }

    /** Chooses the method, places the order and agrees in the dialog. */
    private void pay(Activity payment, int method) {
        payment.findViewById(method).performClick();
        payment.findViewById(R.id.aie_payment_make_pymnt_btn).performClick();
        // The click shows a dialog whose message must be the agreement text before the positive
        // button places the order.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(payment.getString(R.string.place_order_agreement_txt), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private Data.Order lastOrder() {
        // Takes the newest order while holding the lock on run.backend; an empty list would throw
        // here.
        synchronized (run.backend) {
            List<Data.Order> orders = run.backend.data.orders;
            return orders.get(orders.size() - 1);
        }
    }

    /** Fills the add-address form, field by field as it shows them. */
    private static void fill(Activity add) {
        // The i-th value goes into the i-th EditText that AppRun.views returns, so the form's
        // field order must match this list; a form with fewer than nine EditTexts throws.
        String[] fields = {"Priya", "Raman", "9876543210", "3 Lake View Road", "Chennai", "Tamil Nadu", "Near the lake", "600034", "INDIA"};
        List<EditText> edits = AppRun.views(add, EditText.class);
        for (int i = 0; i < fields.length; i++) {
            edits.get(i).setText(fields[i]);
        }
    }

    /** A tap as the user makes it, through the screen's own touch dispatch. */
    private static void touch(Activity activity, View view) {
        // Scrolls the view into the visible area first, so the computed point lands on it and not
        // off-screen.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Taps the centre in window coordinates; for example, a 200 x 80 button at (40, 900) is
        // tapped at (140, 940).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // DOWN then UP at the same point and time make a click through the activity's normal touch
        // path rather than a direct performClick.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the main looper's queued work, such as the click posted on UP, before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How many requests the app has sent and not yet finished, of those whose URL holds the text. */
    private int pending(String url) {
        int[] count = {0};
        // cancelAll passes each queued request to the filter. Because the filter answers false, no
        // request is cancelled and the call only counts. The count sits in an array because the
        // lambda cannot assign a local.
        AIE_U_NEW_REQUEST.newRequestQueue(app).cancelAll(request -> {
            count[0] += request.getUrl().contains(url) ? 1 : 0;
            return false;
        });
        return count[0];
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.aie_delivery_address_list_rv);
    }

    @Test
    public void deliveryAddressShowsFirstAddressWithCartCountAndAmount() {
        Activity delivery = deliveryAddress();

        List<String> texts = AppRun.visibleTexts(delivery);
        assertTrue(texts.toString(), texts.contains("12 Second Avenue") && texts.contains("600040"));
        // Quantity " 3" is 2 rice plus 1 apples, and the savings field shows the stored 355.6; the
        // first address sets address_id to 1.
        assertEquals(" 3", ((TextView) delivery.findViewById(R.id.aie_amount_detl_quantity_value_txt)).getText().toString());
        assertEquals(" 355.6", ((TextView) delivery.findViewById(R.id.aie_amount_detl_savings_value_txt)).getText().toString());
        assertEquals(1, Prefs.getInt(AIE_APP_CONSTANTS.address_id, 0));
    }

    @Test
    public void deliveryAddressSignedOutSaysSigninFirst() {
        // No filledCartSignedIn here, so Prefs hold no customer.
        Activity delivery = run.start(new Intent(app, AIE_M_DELIVERY_ADDRESS.class));

        assertEquals("Please Signin first", ShadowToast.getTextOfLatestToast());
        assertTrue(delivery.isFinishing());
    }

    @Test
    public void choosingAnotherAddressPaysWithIt() {
        Activity delivery = deliveryAddress();
        delivery.findViewById(R.id.aie_delvr_cntc_num_btn).performClick();
        Activity addresses = run.next(delivery);
        assertTrue(addresses instanceof AIE_M_DELIVERY_ADDRESS_LIST);
        // The customer has two addresses, and the list is ready once both rows are bound.
        assertTrue(AppRun.waitFor(() -> list(addresses).getChildCount() == 2));
        assertTrue(AppRun.visibleTexts(addresses).contains("5 Usman Road"));

        // Selecting the second row goes straight to payment, and the order then carries address_id
        // 2.
        list(addresses).getChildAt(1).findViewById(R.id.aie_delvr_select_btn).performClick();
        Activity payment = run.next(addresses);
        assertTrue(payment instanceof AIE_M_PAYMENT);
        // This on-delivery method is recorded as Card on Delivery, separate from the cash one.
        pay(payment, R.id.aie_payment_method_pymnt_on_dlvr_rdiobtn);

        assertTrue(run.next(payment) instanceof AIE_M_CONFIRM_ORDER);
        assertEquals(2, lastOrder().address_id);
        assertEquals("Card on Delivery", lastOrder().payment_method);
    }

    @Test
    public void addedDefaultAddressIsStoredAndListedOnReturn() {
        Activity delivery = deliveryAddress();
        delivery.findViewById(R.id.aie_delvr_cntc_num_btn).performClick();
        // Built through a controller rather than run.next, so the test can stop it while the add
        // screen runs, then restart and resume it as returning to it would.
        ActivityController<AIE_M_DELIVERY_ADDRESS_LIST> list = Robolectric.buildActivity(AIE_M_DELIVERY_ADDRESS_LIST.class,
                shadowOf(delivery).getNextStartedActivity()).setup();
        Activity addresses = list.get();
        assertTrue(AppRun.waitFor(() -> list(addresses).getChildCount() == 2));
        addresses.findViewById(R.id.aie_delivery_address_add_btn).performClick();
        Activity add = run.next(addresses);
        list.pause().stop();
        fill(add);
        add.findViewById(R.id.default_address_chkbx).performClick();
        add.findViewById(R.id.aie_reg_signup_btn).performClick();

        assertTrue(AppRun.waitFor(add::isFinishing));
        assertEquals("Address updated!!!", ShadowToast.getTextOfLatestToast());
        // Ticking default makes the new address, the fourth in the backend (index 3), the
        // customer's address_id 4.
        assertEquals(4, run.backend.data.customers.get(0).address_id);
        assertEquals("3 Lake View Road", run.backend.data.addresses.get(3).address_1);
        // On return the list reloads and shows three rows, with the new default first.
        list.restart().resume();
        assertTrue(AppRun.waitFor(() -> list(addresses).getChildCount() == 3));
        assertEquals("3 Lake View Road", ((TextView) list(addresses).getChildAt(0).findViewById(R.id.aie_delvr_adrs_addressl1_txt)).getText().toString());
    }

    @Test
    public void saveTappedTwicePostsTheAddressOnceAndAnUpdateWithoutCodeCloses() {
        filledCartSignedIn();
        // A token the stand-in takes, so that no 401 and re-login come between the two taps' POSTs.
        run.backend.data.tokens.add("signed-in");
        // The app sends the same token that the backend now accepts.
        AIE_APP_CONSTANTS.setAccessToken("signed-in");
        // The address save gets an empty JSON reply, which has no code field.
        run.backend.replies.put("/api/customer/address/1", new JsonObject());
        Activity add = run.start(new Intent(app, AIE_M_ADD_ADDRESS.class));
        fill(add);
        add.findViewById(R.id.default_address_chkbx).performClick();

        // Two real taps on Save in a row; afterwards the backend holds one new address, 3 + 1 = 4.
        touch(add, add.findViewById(R.id.aie_reg_signup_btn));
        touch(add, add.findViewById(R.id.aie_reg_signup_btn));

        // Finished when no address request is still queued and the screen is closing.
        assertTrue(AppRun.waitFor(() -> pending("/address") == 0 && add.isFinishing()));
        assertEquals(4, run.backend.data.addresses.size());
        assertEquals("Internal error, please try again", ShadowToast.getTextOfLatestToast());
        // The progress indicator is hidden again after the reply without a code.
        assertEquals(View.GONE, add.findViewById(R.id.google_progress).getVisibility());
    }

    @Test
    public void deliveryAddressReplyWithoutCodeClosesUnlocked() {
        filledCartSignedIn();
        // The address fetch answers with an empty object, which has no code.
        run.backend.replies.put("/api/customer/1/address", new JsonObject());

        Activity delivery = run.start(new Intent(app, AIE_M_DELIVERY_ADDRESS.class));

        assertTrue(AppRun.toasted("Internal server error, please retry"));
        assertTrue(delivery.isFinishing());
        assertEquals(View.GONE, delivery.findViewById(R.id.google_progress).getVisibility());
    }

    @Test
    public void addAddressChecksEmptyFieldsAndTenDigitContact() {
        filledCartSignedIn();
        Activity addresses = run.start(new Intent(app, AIE_M_DELIVERY_ADDRESS_LIST.class));
        assertTrue(AppRun.waitFor(() -> list(addresses).getChildCount() == 2));
        addresses.findViewById(R.id.aie_delivery_address_add_btn).performClick();
        Activity add = run.next(addresses);
        EditText contact = add.findViewById(R.id.aie_reg_cntct_edt_txt);
        // Nine digits, one short, to hit the length check; the other fields stay empty.
        contact.setText("987654321");
        add.findViewById(R.id.aie_reg_signup_btn).performClick();

        assertEquals("enter 10 digit number", String.valueOf(contact.getError()));
        assertNotNull(((EditText) add.findViewById(R.id.aie_reg_fname_edt_txt)).getError());
        assertFalse(add.isFinishing());
        // Failed validation sends nothing, so the backend keeps its three addresses.
        assertEquals(3, run.backend.data.addresses.size());
    }

    @Test
    public void placingWithoutMethodAsksForOne() {
        Activity payment = payment();
        // Place order is pressed with no method radio button checked.
        payment.findViewById(R.id.aie_payment_make_pymnt_btn).performClick();

        assertEquals("Please select a Payment Method", ShadowToast.getTextOfLatestToast());
        // The backend's two existing orders stay two.
        assertEquals(2, run.backend.data.orders.size());
    }

    @Test
    public void cashOnDeliveryPlacesOrderEmptiesCartAndTellsLoyalty() {
        Activity payment = payment();
        pay(payment, R.id.aie_payment_method_cash_onDlvry_rdiobtn);

        Activity confirm = run.next(payment);
        assertTrue(confirm instanceof AIE_M_CONFIRM_ORDER);
        Data.Order order = lastOrder();
        // The backend already holds orders 1 and 2, so this one is 3; status 1 is the same value a
        // paid online order gets.
        assertEquals(3, order.order_id);
        assertEquals(1, order.order_status_id);
        assertEquals("Cash on Delivery", order.payment_method);
        // Two lines, because the two rice adds became one line of quantity 2.
        assertEquals(2, order.lines.size());
        assertEquals(2, order.lines.get(0).quantity);
        assertEquals(1080, order.sub_total, 0.001);
        assertEquals(355.6, order.total, 0.001);
        assertEquals(54, order.tax, 0.001);
        assertEquals(21.6, order.tax1, 0.001);
        assertEquals("SAVE50", order.coupon_code);
        assertEquals(50, order.coupon_discount, 0.001);
        assertEquals(750, order.redeem_discount, 0.001);
        assertEquals(1, order.address_id);
        assertEquals("Anna Nagar", order.store_name);
        // Placing the order empties the local cart.
        assertEquals(0, new AIE_D_CART_QRY().getCartCount(app));
        assertTrue(AppRun.waitFor(() -> !run.backend.data.loyalty_transactions.isEmpty()));
        Data.LoyaltyTransaction loyalty = run.backend.data.loyalty_transactions.get(0);
        assertEquals("3", loyalty.billNumber);
        // 1105.6 = 1080 + 54 + 21.6 - 50, which is the order total before the 750 e-Cash comes off
        // (355.6 + 750).
        assertEquals(1105.6, loyalty.billAmtbefTax, 0.001);
        // The first loyalty card reads 0 points after the redemption.
        assertEquals(0, run.backend.data.loyalty_cards.get(0).points, 0.001);
        assertTrue(AppRun.waitFor(payment::isFinishing));
    }

    @Test
    public void onlinePaymentUnpaidSetsOrderFailed() {
        Activity payment = payment();
        // No succeedNextTransaction call here, unlike the paid test.
        pay(payment, R.id.aie_payment_method_online_pymnt_rdiobtn);

        assertTrue(AppRun.toasted("Payment Failed, Please retry"));
        // Status 10 and payment id 0 mark the order unpaid; the cart keeps its 3 items and the
        // screen stays open.
        assertEquals(10, lastOrder().order_status_id);
        assertEquals(0, lastOrder().payment_id);
        assertEquals(3, new AIE_D_CART_QRY().getCartCount(app));
        assertFalse(payment.isFinishing());
    }

    @Test
    public void onlinePaymentPaidSetsOrderPaidAndConfirms() {
        Activity payment = payment();
        // Called before pay; this is the only setup step that differs from the unpaid test.
        PaytmPGService.succeedNextTransaction();
        pay(payment, R.id.aie_payment_method_online_pymnt_rdiobtn);

        Activity confirm = run.next(payment);
        assertTrue(confirm instanceof AIE_M_CONFIRM_ORDER);
        assertEquals(1, lastOrder().order_status_id);
        assertTrue(lastOrder().payment_id > 0);
        // The gateway charged the order's total, as its reply (which the app logs) says.
        assertEquals(355.6, lastOrder().total, 0.001);
        // TXNAMOUNT carries the total with two decimals, so 355.6 appears as 355.60.
        assertTrue(ShadowLog.getLogsForTag("Error").stream().anyMatch(log -> log.msg.contains("TXNAMOUNT=355.60")));
        assertEquals(0, new AIE_D_CART_QRY().getCartCount(app));
    }

    @Test
    public void confirmationShowsOrderIdAndHistoryListsIt() {
        Activity payment = payment();
        pay(payment, R.id.aie_payment_method_cash_onDlvry_rdiobtn);
        Activity confirm = run.next(payment);

        String shown = ((TextView) confirm.findViewById(R.id.aie_confirm_order_txt)).getText().toString();
        // The new order's id, 3, ends the confirmation text.
        assertTrue(shown, shown.endsWith("Order id: 3"));
        Activity history = run.start(new Intent(app, AIE_M_ORDER_HISTORY_LIST.class));
        // The history screen lists the order by its invoice number, not its order id.
        String invoice = String.valueOf(lastOrder().invoice_no);
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(history).toString().contains(invoice)));
    }
}
