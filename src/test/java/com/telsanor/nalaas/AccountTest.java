/*
 * Drives the account screens through Robolectric against a fake backend held by AppRun, and checks
 * both what the screens show and what the backend stored. setUp creates a new AppRun for each test
 * and tearDown stops it. Helpers type into fields, tap views and poll with AppRun.waitFor;
 * run.next returns the screen an activity opened. Backend data is read and changed inside
 * synchronized blocks on run.backend, because requests are answered while a test waits. Sign-in
 * state is read back from Prefs, where the app keeps the customer id.
 */
package com.telsanor.nalaas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.gson.JsonObject;
import com.pixplicity.easyprefs.library.Prefs;
import com.telsanor.nalaas.Constants.AIE_APP_CONSTANTS;
import com.telsanor.nalaas.M.Activities.AIE_M_DELIVERY_ADDRESS;
import com.telsanor.nalaas.M.Activities.AIE_M_FORGET_PASSWORD;
import com.telsanor.nalaas.M.Activities.AIE_M_MAIN_T1;
import com.telsanor.nalaas.M.Activities.AIE_M_MOBILE_VERIFICATION;
import com.telsanor.nalaas.M.Activities.AIE_M_REGISTRATION;
import com.telsanor.nalaas.M.Activities.AIE_M_REGISTRATION_EDIT;
import com.telsanor.nalaas.M.Activities.AIE_M_SIGNIN;
import com.telsanor.nalaas.U.Activities.AIE_U_SHA;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import backend.Data;

/** Sign in, Facebook and Google+ sign-in, register, edit profile, forgot password, mobile verification. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private AppRun run;
    /**
     * Robolectric's application, used as the context for the intents built here.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        run = new AppRun();
    }

    @After
    public void tearDown() {
        // Clears any Google+ person a test set, so it cannot carry into the next test's sign-in.
        Plus.signInForTest(null, null);
        run.stop();
    }

    /** The sign-in screen as the account icon (no extras) or the checkout opens it. */
    private Activity signInScreen(boolean fromCheckout) {
        Intent intent = new Intent(app, AIE_M_SIGNIN.class);
        // The "Checkout" value under call_program is what sends a successful sign-in on to mobile
        // verification, as the checkout tests show.
        return run.start(fromCheckout ? intent.putExtra("call_program", "Checkout") : intent);
    }

    private static Activity signIn(Activity signin, String user, String password) {
        type(signin, R.id.aie_signin_email_edt_txt, user);
        type(signin, R.id.aie_signin_pwd_edt_txt, password);
        // Returns the sign-in screen itself, so callers can chain it into opened or run.next.
        return tap(signin, R.id.aie_signin_btn);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static String error(Activity activity, int id) {
        // String.valueOf turns a field with no error into "null", so a missing message fails the
        // comparison with the expected text.
        return String.valueOf(((EditText) activity.findViewById(id)).getError());
    }

    private static Activity tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return activity;
    }

    /** The class of the screen opened next, not built: the home screen needs the splash screen's settings. */
    private static Class<?> opened(Activity from) throws ClassNotFoundException {
        Intent[] next = new Intent[1];
        // Polls until the shadow records a started intent; the one-slot array lets the lambda hand
        // that intent out.
        assertTrue(AppRun.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null));
        return Class.forName(next[0].getComponent().getClassName());
    }

    private static String signedIn() {
        // An empty string means no customer is signed in.
        return Prefs.getString(AIE_APP_CONSTANTS.shared_customer_id, "");
    }

    /** The registration form as a new customer fills it, the birth date through the picker. */
    private static void fillRegistration(Activity reg, String email, String mobile) {
        int[] ids = {R.id.aie_reg_fname_edt_txt, R.id.aie_reg_lname_edt_txt, R.id.aie_reg_email_edt_txt, R.id.aie_reg_cntct_edt_txt,
                R.id.aie_reg_pswrd_edt_txt, R.id.aie_reg_cnfr_pswrd_edt_txt, R.id.aie_reg_adrs_edt_txt, R.id.aie_reg_cty_edt_txt,
                R.id.aie_reg_lndmrk_edt_txt, R.id.aie_reg_pstlcd_edt_txt};
        // Values match ids by index; both password entries are equal, so the confirm check passes.
        String[] values = {"Meena", "Iyer", email, mobile, "meena123", "meena123", "3 Lake View Road", "Chennai", "Near the lake", "600033"};
        for (int i = 0; i < ids.length; i++) {
            type(reg, ids[i], values[i]);
        }
        tap(reg, R.id.aie_reg_dob_edt_txt);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 5 is June and the field is expected to read
        // 20-06-1995.
        picker.updateDate(1995, 5, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the picker's callback to write the date into the field.
        assertTrue(AppRun.waitFor(() -> !text(reg, R.id.aie_reg_dob_edt_txt).isEmpty()));
    }

    private Activity registration() {
        // The sign-up link on the sign-in screen opens registration.
        Activity reg = run.next(tap(signInScreen(false), R.id.aie_signin_sgn_up_txt));
        assertTrue(reg instanceof AIE_M_REGISTRATION);
        return reg;
    }

    /** Signed in as Priya, the sign-in screen passes on to the account settings. */
    private Activity accountSettings() {
        // Presetting the id and mobile makes the app treat Priya, customer 1, as signed in, so the
        // sign-in screen passes straight on.
        Prefs.putString(AIE_APP_CONSTANTS.shared_customer_id, "1");
        Prefs.putString(AIE_APP_CONSTANTS.shared_customer_mobile, "9876543210");
        Activity edit = run.next(signInScreen(false));
        assertTrue(edit instanceof AIE_M_REGISTRATION_EDIT);
        return edit;
    }

    private Activity editProfile() {
        Activity edit = accountSettings();
        // The profile fills the address too; the address request ends the progress.
        assertTrue(AppRun.waitFor(() -> !edit.findViewById(R.id.google_progress).isShown()));
        // The address line shows that the address request finished, not only the customer request.
        assertEquals("12 Second Avenue", text(edit, R.id.aie_reg_adrs_edt_txt));
        return edit;
    }

    /** The code at the end of the last text message, as the customer reads it on the phone. */
    private String smsCode() {
        synchronized (run.backend) {
            String message = run.backend.data.sms.get(run.backend.data.sms.size() - 1).message;
            // The code is taken to be the final four characters of the message.
            return message.substring(message.length() - 4);
        }
    }

    private Data.Customer customer(int id) {
        synchronized (run.backend) {
            // Customer ids start at 1 and the list at 0, so id 3 is index 2.
            return run.backend.data.customers.get(id - 1);
        }
    }

    @Test
    public void signInByEmailStoresTheCustomerAndGoesHome() throws Exception {
        // Priya is customer 1 with mobile 9876543210, and both Prefs values must echo that.
        assertEquals(AIE_M_MAIN_T1.class, opened(signIn(signInScreen(false), "priya@example.com", "secret123")));
        assertEquals("1", signedIn());
        assertEquals("9876543210", Prefs.getString(AIE_APP_CONSTANTS.shared_customer_mobile, ""));
    }

    @Test
    public void tappingTheBackgroundWithNothingFocusedKeepsTheSignInScreen() {
        Activity signin = signInScreen(false);
        // Checks the background tap with no field focused; the screen must stay open.
        assertNull(signin.getCurrentFocus());
        tap(signin, R.id.aie_signin_top_rl);
        assertFalse(signin.isFinishing());
    }

    @Test
    public void wrongPasswordIsRefused() {
        signIn(signInScreen(false), "priya@example.com", "wrong");

        assertTrue(AppRun.toasted("UserName or Password Incorrect"));
        // A refused sign-in must leave no customer id stored.
        assertEquals("", signedIn());
    }

    @Test
    public void facebookLoginOfACustomerSignsInAndOpensAccountSettings() throws Exception {
        Activity signin = signInScreen(false);
        JSONObject profile = new JSONObject().put("first_name", "Arun").put("email", "arun@example.com").put("gender", "male");
        // A finished Facebook login whose profile email belongs to customer 2, so the sign-in
        // stores id 2.
        LoginManager.deliverLoginResultForTest(new LoginResult(new AccessToken(profile), Collections.singleton("email")));

        assertTrue(run.next(signin) instanceof AIE_M_REGISTRATION_EDIT);
        assertEquals("2", signedIn());
        assertEquals("arun@example.com", Prefs.getString(AIE_APP_CONSTANTS.shared_customer_email, ""));
    }

    @Test
    public void googleSignInOfANewEmailOpensRegistrationFilledFromTheProfile() {
        Activity signin = signInScreen(false);
        Plus.signInForTest(new Person() {
            public String getDisplayName() { return "Kavya"; }
            public Image getImage() { return () -> "https://example.com/kavya.png"; }
            public String getUrl() { return "https://plus.example.com/kavya"; }
            // Gender 1 is expected to show as Male in the registration spinner.
            public int getGender() { return 1; }
        }, "kavya@example.com");
        Activity reg = run.next(tap(signin, R.id.gsign_in_button));

        assertTrue(reg instanceof AIE_M_REGISTRATION);
        assertEquals("Kavya", text(reg, R.id.aie_reg_fname_edt_txt));
        assertEquals("kavya@example.com", text(reg, R.id.aie_reg_email_edt_txt));
        assertEquals("Male", ((Spinner) reg.findViewById(R.id.aie_reg_gndr_spnr)).getSelectedItem());
        // Registration is only opened with the profile filled in, so nobody is signed in yet.
        assertEquals("", signedIn());
    }

    @Test
    public void registeringStoresTheCustomerSignsInAndEnrolsAtLoyalty() throws Exception {
        Activity reg = registration();
        fillRegistration(reg, "meena@example.com", "9000011111");
        tap(reg, R.id.aie_reg_signup_btn);

        assertTrue(AppRun.waitFor(reg::isFinishing));
        Data.Customer meena = customer(3);
        assertEquals("meena@example.com", meena.email);
        // The backend keeps the SHA-256 hex of the password, so it is compared with AIE_U_SHA.hash
        // of the typed text.
        assertEquals(AIE_U_SHA.hash("meena123"), meena.password);
        assertEquals("20-06-1995", meena.cust_DOB);
        assertEquals("3", signedIn());
        synchronized (run.backend) {
            // Index 1 is the second loyalty card, which must carry Meena's mobile as card number
            // and her first name.
            Data.LoyaltyCard card = run.backend.data.loyalty_cards.get(1);
            assertEquals("9000011111 Meena", card.cardNo + " " + card.firstName);
        }
    }

    @Test
    public void registrationChecksEachFieldWithItsMessage() {
        Activity reg = registration();
        // Submitting an empty form stops at the first name, with the required message.
        tap(reg, R.id.aie_reg_signup_btn);
        assertEquals("required", error(reg, R.id.aie_reg_fname_edt_txt));

        // An email with no domain suffix and a five-digit mobile each fail their own check.
        fillRegistration(reg, "meena@example", "90000");
        tap(reg, R.id.aie_reg_signup_btn);
        assertEquals("enter 10 digit number", error(reg, R.id.aie_reg_cntct_edt_txt));
        assertEquals("invalid email", error(reg, R.id.aie_reg_email_edt_txt));

        fillRegistration(reg, "meena@example.com", "9000011111");
        // Only the confirm field now differs from the password.
        type(reg, R.id.aie_reg_cnfr_pswrd_edt_txt, "other");
        tap(reg, R.id.aie_reg_signup_btn);
        assertEquals("Retype Correct Password", error(reg, R.id.aie_reg_cnfr_pswrd_edt_txt));
    }

    @Test
    public void registeringAUsedEmailIsRefused() {
        Activity reg = registration();
        fillRegistration(reg, "arun@example.com", "9000011111");
        tap(reg, R.id.aie_reg_signup_btn);

        assertTrue(AppRun.toasted("Email-Id or Telephone already exist"));
        assertEquals("", signedIn());
    }

    @Test
    public void registrationAnsweredWithoutACodeUnlocksTheScreen() {
        Activity reg = registration();
        fillRegistration(reg, "meena@example.com", "9000011111");
        // Answers the registration POST with an empty JSON object that carries no code.
        run.backend.replies.put("/api/customer", new JsonObject());
        tap(reg, R.id.aie_reg_signup_btn);

        assertTrue(AppRun.toasted("Somethings wrong, please retry"));
        // The progress indicator must be hidden again, so the form can be sent again.
        assertFalse(reg.findViewById(R.id.google_progress).isShown());
    }

    @Test
    public void editProfileWhoseCustomerFailsToLoadCloses() {
        // HTTP 500 for Priya's customer record.
        run.backend.replies.put("/api/customer/1", AppRun.code(500));
        Activity edit = accountSettings();

        assertTrue(AppRun.toasted("Error in Retrieving customer details!!!"));
        assertTrue(edit.isFinishing());
    }

    /** A new last name saved on the account settings screen, once its requests have ended. */
    private void saveLastName(Activity edit) {
        // Waits until both loading requests have ended before editing.
        assertTrue(AppRun.waitFor(() -> !edit.findViewById(R.id.google_progress).isShown()));
        type(edit, R.id.aie_reg_lname_edt_txt, "Raman-Iyer");
        tap(edit, R.id.aie_reg_signup_btn);
        assertTrue(AppRun.toasted("Changes Saved!!!"));
        assertEquals("Raman-Iyer", customer(1).lastname);
    }

    @Test
    public void editProfileWhoseAddressFailsToLoadStillSaves() {
        // Only the address fails; the customer record still loads and can be saved.
        run.backend.replies.put("/api/customer/1/address/1", AppRun.code(500));
        saveLastName(accountSettings());
    }

    @Test
    public void editProfileSavedAfterTheTokenExpiredKeepsTheEdits() {
        Activity edit = editProfile();
        synchronized (run.backend) {
            // Dropping every token means the save goes out with a token the backend no longer
            // knows.
            run.backend.data.tokens.clear();
        }
        saveLastName(edit);
    }

    @Test
    public void editProfileLoadsTheCustomerAndSavesChanges() {
        Activity edit = editProfile();
        assertEquals("Priya", text(edit, R.id.aie_reg_fname_edt_txt));
        type(edit, R.id.aie_reg_lname_edt_txt, "Raman-Iyer");
        type(edit, R.id.aie_reg_cty_edt_txt, "Madurai");
        tap(edit, R.id.aie_reg_signup_btn);

        assertTrue(AppRun.toasted("Changes Saved!!!"));
        assertEquals("Raman-Iyer", customer(1).lastname);
        assertEquals(customer(2).password, customer(1).password);
        synchronized (run.backend) {
            // Priya's address is the first address row, so the city change must land there.
            assertEquals("Madurai", run.backend.data.addresses.get(0).city);
        }
    }

    @Test
    public void editProfileWithAnotherCustomersMobileIsRefused() {
        Activity edit = editProfile();
        // 9123456780 is customer 2's mobile, as the SMS reset test shows.
        type(edit, R.id.aie_reg_cntct_edt_txt, "9123456780");
        tap(edit, R.id.aie_reg_signup_btn);

        assertTrue(AppRun.toasted("Mobile Number or Email-id Already Registered!"));
        // The refused save leaves Priya's stored number unchanged.
        assertEquals("9876543210", customer(1).mobile_number);
    }

    /** Forgot password: the code the customer reads, a new password; returns the next screen. */
    private Activity resetPassword(String user, Supplier<String> code) {
        Activity forgot = run.next(tap(signInScreen(false), R.id.aie_signin_frgt_pwd_txt));
        assertTrue(forgot instanceof AIE_M_FORGET_PASSWORD);
        type(forgot, R.id.aie_email_verfctn_num_edttxt, user);
        tap(forgot, R.id.aie_email_verfctn_snd_vrfctncd_btn);
        // Waits for the code entry section to appear, which follows a sent code.
        assertTrue(AppRun.waitFor(() -> forgot.findViewById(R.id.aie_email_verfct_vrfctn_code_rl).isShown()));
        type(forgot, R.id.aie_email_verfctn_enter_code_edttxt, code.get());
        type(forgot, R.id.aie_email_verfctn_enter_pswrd_edttxt, "fresh456");
        type(forgot, R.id.aie_email_verfctn_re_enter_pswrd_edttxt, "fresh456");
        tap(forgot, R.id.aie_email_verfctn_enter_vrfctncd_btn);
        assertTrue(AppRun.toasted("Password Updated Successfully!!!"));
        // After the reset the app opens another screen; the email test expects the sign-in screen.
        return run.next(forgot);
    }

    @Test
    public void forgotPasswordByEmailCodeSetsANewPasswordThatSignsIn() throws Exception {
        Activity signin = resetPassword("priya@example.com", () -> {
            synchronized (run.backend) {
                Data.Mail mail = run.backend.data.mails.get(0);
                assertEquals("priya@example.com", mail.email);
                // The code is the mail body after its fixed prefix.
                return mail.body.replace("Your verification Code is :- ", "");
            }
        });

        assertTrue(signin instanceof AIE_M_SIGNIN);
        assertEquals(AIE_M_MAIN_T1.class, opened(signIn(signin, "priya@example.com", "fresh456")));
    }

    @Test
    public void forgotPasswordBySmsCodeSetsANewPassword() throws Exception {
        resetPassword("9123456780", () -> {
            // Waits for exactly one SMS, then reads the number and the code from it.
            assertTrue(AppRun.waitFor(() -> run.backend.data.sms.size() == 1));
            assertEquals("9123456780", run.backend.data.sms.get(0).mobiles);
            return smsCode();
        });

        // Customer 2 owns that mobile, so theirs is the password that was reset.
        assertEquals(AIE_U_SHA.hash("fresh456"), customer(2).password);
    }

    @Test
    public void signInFromCheckoutVerifiesTheMobileBySmsAndOpensDeliveryAddress() {
        Activity verify = mobileVerification();
        assertEquals("9876543210", text(verify, R.id.aie_mble_verfctn_num_edttxt));
        tap(verify, R.id.aie_mble_verfctn_snd_vrfctncd_btn);
        assertTrue(AppRun.toasted("Message sent"));
        assertTrue(verify.findViewById(R.id.aie_mbl_verfct_vrfctn_code_rl).isShown());
        type(verify, R.id.aie_mble_verfctn_enter_code_edttxt, smsCode());
        tap(verify, R.id.aie_mble_verfctn_enter_vrfctncd_btn);

        assertTrue(AppRun.toasted("Mobile Number Verified"));
        // The verified mobile is recorded in Prefs under pref_mbl_verified.
        assertTrue(Prefs.getBoolean("pref_mbl_verified", false));
        assertTrue(run.next(verify) instanceof AIE_M_DELIVERY_ADDRESS);
    }

    private Activity mobileVerification() {
        // From checkout, signing in with the mobile number as user name opens mobile verification.
        Activity verify = run.next(signIn(signInScreen(true), "9876543210", "secret123"));
        assertTrue(verify instanceof AIE_M_MOBILE_VERIFICATION);
        return verify;
    }

    @Test
    public void mobileVerificationChecksTheNumberTyped() {
        Activity verify = mobileVerification();
        type(verify, R.id.aie_mble_verfctn_num_edttxt, "9000000000");
        tap(verify, R.id.aie_mble_verfctn_snd_vrfctncd_btn);

        assertTrue(AppRun.toasted("Mobile no: you entered is not registered"));
        // An unregistered number must send no SMS.
        assertTrue(run.backend.data.sms.isEmpty());
    }

    @Test
    public void mobileVerificationSmsThatFailsIsNotReportedSentAndCanBeSentAgain() {
        Activity verify = mobileVerification();
        // Kept so the list can be put back after the failure.
        List<Data.Sms> sms = run.backend.data.sms;
        synchronized (run.backend) {
            // With the list null, the backend cannot record the message, so sending fails.
            run.backend.data.sms = null;
        }
        tap(verify, R.id.aie_mble_verfctn_snd_vrfctncd_btn);
        assertTrue(AppRun.toasted("Message not sent, please retry"));
        // Both controls stay enabled, so the customer can send again.
        assertTrue(verify.findViewById(R.id.aie_mble_verfctn_num_edttxt).isEnabled());
        assertTrue(verify.findViewById(R.id.aie_mble_verfctn_snd_vrfctncd_btn).isEnabled());

        synchronized (run.backend) {
            run.backend.data.sms = sms;
        }
        tap(verify, R.id.aie_mble_verfctn_snd_vrfctncd_btn);
        assertTrue(AppRun.toasted("Message sent"));
        // The restored list received the resent message.
        assertEquals("9876543210", sms.get(0).mobiles);
    }
}
