/*
 * Exercises the home screen's side menu, the navigation icon that opens it, and the screens its
 * entries start, then checks each screen's own behavior. The screens are the order list, the
 * feedback form, FAQs and the about page. setUp launches the app, follows on to home and waits
 * until the side menu version saved in Prefs is 1, so every test can open the menu at once.
 * Helpers press the toolbar's navigation icon, tap a menu group or child by its text, fill the
 * feedback form and read fields, colors, the icon state and view intents.
 */
package com.telsanor.nalaas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.google.gson.JsonObject;
import com.pixplicity.easyprefs.library.Prefs;
import com.telsanor.nalaas.Constants.AIE_APP_CONSTANTS;
import com.telsanor.nalaas.DA.AIE_D_SIDEMENU_QRY;
import com.telsanor.nalaas.M.Activities.AIE_M_ABOUT_US;
import com.telsanor.nalaas.M.Activities.AIE_M_CATEGORY_T1;
import com.telsanor.nalaas.M.Activities.AIE_M_FAQS;
import com.telsanor.nalaas.M.Activities.AIE_M_FEEDBACK;
import com.telsanor.nalaas.M.Activities.AIE_M_MAIN_T1;
import com.telsanor.nalaas.M.Activities.AIE_M_OFFER_T1;
import com.telsanor.nalaas.M.Activities.AIE_M_ORDER_HISTORY_LIST;
import com.telsanor.nalaas.M.Activities.AIE_M_STORE_LIST;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.Data;

/** The home screen's side menu and what it opens: order history, feedback, FAQs, about us. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {
    private AppRun run;
    /**
     * The home screen reached in setUp; tests open the menu from here or start new screens from
     * it.
     */
    private Activity home;

    @Before
    public void setUp() {
        run = new AppRun();
        home = run.next(run.launch());
        // Waiting for version 1 means the downloaded menu has been saved before a test opens it.
        assertTrue(AppRun.waitFor(() -> Prefs.getInt(AIE_APP_CONSTANTS.slidmenu_version, 0) == 1));
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void navIconOpensTheDownloadedMenuAndAnEntryOpensItsScreen() {
        assertEquals(1, Prefs.getInt(AIE_APP_CONSTANTS.slidmenu_version, 0));
        // Nine menu rows are stored locally, though only the visible group texts are checked
        // below.
        assertEquals(9, new AIE_D_SIDEMENU_QRY().getSideMenu(RuntimeEnvironment.getApplication()).size());
        ExpandableListView menu = openMenu(home);
        // While the menu is open, the navigation icon shows an arrow.
        assertEquals(MaterialMenuDrawable.IconState.ARROW, icon(home));
        assertTrue(AppRun.visibleTexts(home).containsAll(List.of("Home", "Stores", "Offers", "Sign In", "My Orders", "Feedback", "Help")));

        Activity stores = tap(home, menu, "Stores", -1);
        assertTrue(stores instanceof AIE_M_STORE_LIST);
        // Starting a screen from the menu closes the menu and turns the icon back into a burger.
        assertFalse(menu.isShown());
        assertEquals(MaterialMenuDrawable.IconState.BURGER, icon(home));

        Activity categories = run.pickStore(stores, 0, 0);
        assertTrue(categories instanceof AIE_M_CATEGORY_T1);
        openMenu(categories);
        // Pressing the icon while the menu is open closes it again before it is reopened for
        // Offers.
        pressNavigationIcon(categories);
        assertEquals(MaterialMenuDrawable.IconState.BURGER, icon(categories));
        assertTrue(tap(categories, openMenu(categories), "Offers", -1) instanceof AIE_M_OFFER_T1);
    }

    @Test
    public void aHomeWhoseMenuDownloadFailedIgnoresTheNavIcon() {
        // Setting the version back to 0 and making the menu request fail gives the new home below
        // no menu.
        Prefs.putInt(AIE_APP_CONSTANTS.slidmenu_version, 0);
        run.backend.replies.put("/api/sidemenu", AppRun.code(500));
        Activity again = run.start(new Intent(home, AIE_M_MAIN_T1.class));
        // The footer button shows that home has been laid out before the icon is pressed.
        assertTrue(AppRun.waitFor(() -> again.findViewById(R.id.btn1_aie_foot1) != null));

        pressNavigationIcon(again);

        assertFalse(again.isFinishing());
        // No menu list view exists at all, so pressing the icon opened nothing and did not close
        // the screen.
        assertNull(again.findViewById(R.id.aie_slidingmenu_list));
    }

    @Test
    public void myOrdersListsTheCustomersOrdersWithStatusAndPayment() {
        // Order index 1 becomes cash on delivery with payment id 0, which the list is expected to
        // show as unpaid.
        Data.Order pending = run.backend.data.orders.get(1);
        pending.payment_method = "Cash on Delivery";
        pending.payment_id = 0;
        // Customer id 1 makes the list request that customer's orders.
        Prefs.putString(AIE_APP_CONSTANTS.shared_customer_id, "1");

        Activity orders = tap(home, openMenu(home), "My Orders", -1);

        assertTrue(orders instanceof AIE_M_ORDER_HISTORY_LIST);
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(orders).contains("1001")));
        List<String> shown = AppRun.visibleTexts(orders);
        // Labels ending in ": " are dropped so that only the values remain to compare.
        shown.removeIf(label -> label.endsWith(": "));
        // Each order shows its number, date, status and paid state in that order. The sublist runs
        // from the first order number to the last "paid".
        assertEquals(List.of("1002", "2024-06-12", "Pending", "unpaid", "1001", "2024-05-01", "Completed", "paid"),
                shown.subList(shown.indexOf("1002"), shown.indexOf("paid") + 1));
        // The status text is colored by value: Pending red and Completed green.
        assertEquals(orders.getColor(R.color.aie_grd_ttl_bckgr_red), text(orders, "Pending").getCurrentTextColor());
        assertEquals(orders.getColor(R.color.aie_order_smry_txt_green), text(orders, "Completed").getCurrentTextColor());
    }

    @Test
    public void myOrdersWithoutOrdersSaysNoOrdersFound() {
        // With no customer id stored, the request goes to customer 0, whose order list is empty.
        Activity orders = tap(home, openMenu(home), "My Orders", -1);

        assertTrue(AppRun.toasted("No Orders Found"));
        assertEquals(View.VISIBLE, orders.findViewById(R.id.aie_order_list_empty_txt).getVisibility());
    }

    @Test
    public void myOrdersLeftBeforeTheirReplyAskAgainOnReturn() {
        // My Orders is left before its reply and then shown again, and it must still report that
        // no orders exist.
        run.leftAndReturned(AIE_M_ORDER_HISTORY_LIST.class);

        assertTrue(AppRun.toasted("No Orders Found"));
    }

    @Test
    public void myOrdersReplyWithoutCodeSaysSoAndCloses() {
        run.backend.replies.put("/api/customer/0/orderhistory", new JsonObject());

        Activity orders = tap(home, openMenu(home), "My Orders", -1);

        assertTrue(AppRun.toasted("Technical error, please retry"));
        assertTrue(orders.isFinishing());
    }

    @Test
    public void feedbackIsPostedAndTheFormClears() {
        // Customer id 1 is sent along with the feedback and saved by the backend.
        Prefs.putString(AIE_APP_CONSTANTS.shared_customer_id, "1");
        Activity feedback = tap(home, openMenu(home), "Feedback", -1);
        assertTrue(feedback instanceof AIE_M_FEEDBACK);
        fill(feedback, "Priya", "Raman", "priya@example.com", "9876543210", "Quick delivery, thanks");
        feedback.findViewById(R.id.aie_feedback_submit_btn).performClick();

        assertTrue(AppRun.toasted("Feedback Inserted!!!"));
        Data.Feedback kept = run.backend.data.feedback.get(0);
        // The backend keeps the five form fields exactly as typed.
        assertEquals("Priya Raman priya@example.com 9876543210 Quick delivery, thanks",
                String.join(" ", kept.first_name, kept.last_name, kept.email_id, kept.contact_no, kept.comments));
        assertEquals(1, kept.customer_id);
        // After a successful post, the comment field is emptied.
        assertEquals("", field(feedback, R.id.aie_feedback_coment_edttxt).getText().toString());
    }

    @Test
    public void feedbackThatCannotBeSentSaysSoAndKeepsTheForm() {
        Activity feedback = tap(home, openMenu(home), "Feedback", -1);
        fill(feedback, "Priya", "Raman", "priya@example.com", "9876543210", "Quick delivery, thanks");
        // Stopping the backend makes the post fail, so the form keeps its text.
        run.backend.stop();
        feedback.findViewById(R.id.aie_feedback_submit_btn).performClick();

        assertTrue(AppRun.toasted("Technical error, please retry"));
        assertEquals("Quick delivery, thanks", field(feedback, R.id.aie_feedback_coment_edttxt).getText().toString());
    }

    @Test
    public void feedbackWithBadFieldsShowsTheirMessagesAndSendsNothing() {
        Activity feedback = tap(home, openMenu(home), "Feedback", -1);
        // The first name is empty, the email has no domain and the number holds a dash; only the
        // last name is valid.
        fill(feedback, "", "Raman", "priya@", "98765-4321", "Hello");
        feedback.findViewById(R.id.aie_feedback_submit_btn).performClick();
        // A wait that never succeeds gives any queued work time to run, so a request that went out
        // would show up in the backend before the checks.
        AppRun.waitFor(() -> false);

        assertEquals("required", field(feedback, R.id.aie_feedback_fname_edttxt).getError().toString());
        assertEquals("enter 10 digit number", field(feedback, R.id.aie_feedback_cntct_edttxt).getError().toString());
        assertEquals("invalid email", field(feedback, R.id.aie_feedback_email_edttxt).getError().toString());
        // The valid last name must carry no error message.
        assertNull(field(feedback, R.id.aie_feedback_lname_edttxt).getError());
        assertTrue(run.backend.data.feedback.isEmpty());
    }

    @Test
    public void faqsShowsItsTwoTexts() {
        // Child 0 of the Help group opens FAQs.
        Activity faqs = tap(home, openMenu(home), "Help", 0);

        assertTrue(faqs instanceof AIE_M_FAQS);
        assertTrue(AppRun.visibleTexts(faqs).containsAll(List.of(faqs.getString(R.string.aie_faq_sub_txt_bulletin1),
                faqs.getString(R.string.aie_faq_sub_txt_bulletin2))));
    }

    @Test
    public void aboutUsHasItsToolbarAndOpensItsLinks() {
        // Child 1 of the Help group opens About Us.
        Activity about = tap(home, openMenu(home), "Help", 1);

        assertTrue(about instanceof AIE_M_ABOUT_US);
        assertEquals("About Us", ((Toolbar) about.findViewById(R.id.aie_tool_bar)).getTitle().toString());
        // Each link icon starts an ACTION_VIEW intent that carries the link's address.
        about.findViewById(R.id.aie_aboutus_connect_fb_imgvw).performClick();
        assertEquals("https://www.facebook.com/example.shop", viewed(about));
        about.findViewById(R.id.aie_aboutus_connect_web_imgvw).performClick();
        assertEquals("http://www.shop.example/", viewed(about));
    }

    // ---------------------------------------------------------------- steps a user takes

    /** Taps the toolbar's navigation icon and returns the menu list it shows. */
    private static ExpandableListView openMenu(Activity activity) {
        // Waits until the list is shown and has rows, since the menu can fill after the tap.
        pressNavigationIcon(activity);
        ExpandableListView menu = activity.findViewById(R.id.aie_slidingmenu_list);
        assertTrue(AppRun.waitFor(() -> menu.isShown() && menu.getChildCount() > 0));
        return menu;
    }

    private static void pressNavigationIcon(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.aie_tool_bar);
        // The navigation button is found as the ImageButton whose drawable is the toolbar's
        // navigation icon. If no button matches, nothing is clicked.
        for (ImageButton button : AppRun.views(activity, ImageButton.class)) {
            if (button.getDrawable() == toolbar.getNavigationIcon()) {
                button.performClick();
            }
        }
    }

    /** Taps the menu entry with this text (or, for child >= 0, that child of it) and returns the screen it starts. */
    private Activity tap(Activity activity, ExpandableListView menu, String text, int child) {
        // The last group whose text matches is kept; group stays -1 only when no group matches.
        int group = -1;
        for (int i = 0; i < menu.getExpandableListAdapter().getGroupCount(); i++) {
            if (groupText(menu, i).equals(text)) {
                group = i;
            }
        }
        // The group's packed position becomes a flat list position, and subtracting the first
        // visible position gives the index of the row view that performItemClick needs.
        int flat = menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        menu.performItemClick(menu.getChildAt(flat - menu.getFirstVisiblePosition()), flat, 0);
        if (child >= 0) {
            // Clicking the group expands it, and the short wait lets the child rows be laid out
            // before the child's flat position is computed.
            AppRun.waitFor(() -> true);
            flat = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
            menu.performItemClick(menu.getChildAt(flat - menu.getFirstVisiblePosition()), flat, 0);
        }
        return run.next(activity);
    }

    private static String groupText(ExpandableListView menu, int group) {
        // A new group view is built from the adapter instead of reading a shown row, so groups
        // that are off screen are matched too.
        View row = menu.getExpandableListAdapter().getGroupView(group, false, null, menu);
        return ((TextView) row.findViewById(R.id.aie_slidingmenu_group_txt)).getText().toString();
    }

    private static void fill(Activity form, String first, String last, String email, String contact, String comment) {
        field(form, R.id.aie_feedback_fname_edttxt).setText(first);
        field(form, R.id.aie_feedback_lname_edttxt).setText(last);
        field(form, R.id.aie_feedback_email_edttxt).setText(email);
        field(form, R.id.aie_feedback_cntct_edttxt).setText(contact);
        field(form, R.id.aie_feedback_coment_edttxt).setText(comment);
    }

    // ---------------------------------------------------------------- what the user sees

    private static EditText field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static TextView text(Activity activity, String text) {
        // Returns the first TextView whose text equals the given one exactly, or null when there
        // is none.
        for (TextView view : AppRun.views(activity, TextView.class)) {
            if (view.getText().toString().equals(text)) {
                return view;
            }
        }
        return null;
    }

    private static MaterialMenuDrawable.IconState icon(Activity activity) {
        // The navigation icon is a MaterialMenuDrawable, and its state tells whether it shows a
        // burger or an arrow.
        return ((MaterialMenuDrawable) ((Toolbar) activity.findViewById(R.id.aie_tool_bar)).getNavigationIcon()).getIconState();
    }

    /** The address of the ACTION_VIEW intent the screen started last. */
    private static String viewed(Activity activity) {
        // Takes the next started intent from the shadow activity, so each call sees only the
        // intent started since the previous call.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }
}
