/*
 * Covers the app's start: the launch, the splash that downloads settings and registers for push,
 * and the home screen built from the banner and middle-section settings. Each test gets a new
 * AppRun; some edit run.backend's data, replies or the middle layout, or switch the network off,
 * before launching. Checks read the stored settings and the registration id through the app's own
 * classes. They also read the registrations the backend recorded, toasts, and the image and slider
 * views on home.
 */
package com.telsanor.nalaas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.daimajia.slider.library.SliderLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pixplicity.easyprefs.library.Prefs;
import com.telsanor.nalaas.Constants.AIE_APP_CONSTANTS;
import com.telsanor.nalaas.DA.AIE_D_SIDEMENU_QRY;
import com.telsanor.nalaas.DA.AIE_D_SETTINGS_QRY;
import com.telsanor.nalaas.M.Activities.AIE_M_MAIN_T1;
import com.telsanor.nalaas.Models.AIE_M_Settings;
import com.telsanor.nalaas.U.Activities.AIE_U_Pushnotification_Register;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Data;

/** The start (splash, settings, push registration) and the home screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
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
    public void freshInstallStoresSettingsRegistersAndOpensHomeWithBothBannerRows() {
        // The launch shows the splash, and run.next follows it to the screen it starts.
        Activity home = run.next(run.launch());

        assertTrue(home instanceof AIE_M_MAIN_T1);
        Application app = RuntimeEnvironment.getApplication();
        // The splash layout setting is stored locally during the start and read back through the
        // app's own settings query.
        AIE_M_Settings splash = new AIE_D_SETTINGS_QRY().getSettings(new AIE_M_Settings("AIE_splash", "layout"), app);
        assertEquals("backgroundcolor|imagecenter", splash.getValue());
        String regid = AIE_U_Pushnotification_Register.getRegistrationId(app);
        assertFalse(regid.isEmpty());
        // Registration finishes after home opens, so the test waits for the backend to record it
        // and then compares the ids.
        assertTrue(AppRun.waitFor(() -> !run.backend.data.registrations.isEmpty()));
        assertEquals(regid, run.backend.data.registrations.get(0).regid);

        // Either caption may be the one showing, so either is accepted; on failure, the message
        // lists the texts that were visible.
        assertTrue(AppRun.visibleTexts(home).toString(), AppRun.waitFor(() -> {
            List<String> texts = AppRun.visibleTexts(home);
            return texts.contains("Fresh vegetables every morning") || texts.contains("Fruits of the season");
        }));
        StringBuilder urls = new StringBuilder();
        for (NetworkImageView image : AppRun.views(home, NetworkImageView.class)) {
            urls.append(image.getImageURL()).append(' ');
        }
        assertTrue(urls.toString(), urls.toString().contains("banner3.png") && urls.toString().contains("banner4.png"));
    }

    @Test
    public void bannerReplyWithAnotherCodeStillBuildsSections() {
        // Removing the row 1 banners makes that reply carry another code. Home then shows a toast
        // but stays open and still builds its sections.
        run.backend.data.banners.removeIf(banner -> banner.row == 1);
        Activity home = run.next(run.launch());

        assertTrue(AppRun.toasted("No Images Found"));
        assertFalse(home.isFinishing());
        assertTrue(AppRun.views(home, TextView.class).size() > 0);
    }

    @Test
    public void aFullScrollSectionKeepsItsImagesWhenAOneImageSectionFollows() {
        // Places a full-width scroll section followed by a one-image section in home's middle
        // layout.
        middle("[{\"column\": \"scroll_full\", \"middlescroll\": \"type1\", \"dynamic\": true}, {\"column\": \"one\", \"dynamic\": true}]");
        Activity home = run.home();

        // The forward button moves the full-width section on to banner2, which shows that the
        // following one-image section did not take its images.
        home.findViewById(R.id.btn_forward_image).performClick();

        String shown = ((NetworkImageView) home.findViewById(R.id.image_view_full_type1)).getImageURL();
        assertTrue(shown, shown.endsWith("/images/banner2.png"));
    }

    @Test
    public void twoColumnSlidersWithAnOddNumberOfImagesLoadThemAllAndAreSetUp() {
        middle("[{\"column\": \"scroll_two\", \"middlescroll\": \"type2\", \"dynamic\": true}]");
        Data.Banner third = new Data.Banner();
        third.banner_image_id = 5;
        third.row = 1;
        third.image = "images/banner3.png";
        third.name = "Bakery";
        // A third banner in row 1 gives the two-column slider an odd number of images.
        run.backend.data.banners.add(third);
        Activity home = run.home();

        List<ImageView> slides = new ArrayList<>();
        for (SliderLayout slider : AppRun.views(home, SliderLayout.class)) {
            // Slides are FrameLayouts whose parent is a SliderLayout, and their first child is the
            // slide's image.
            for (FrameLayout slide : AppRun.views(home, FrameLayout.class)) {
                if (slide.getParent() == slider) {
                    slides.add((ImageView) slide.getChildAt(0));
                }
            }
        }
        assertEquals(3, slides.size());
        // The images load after layout, so the test waits until every slide has a drawable.
        assertTrue(AppRun.waitFor(() -> slides.stream().allMatch(slide -> slide.getDrawable() != null)));
        assertTrue(AppRun.visibleTexts(home).containsAll(List.of("\u25CF\u25CB", "\u25CF")));
    }

    @Test
    public void theSideMenuAndTheBannersAreBothFetchedAgainAfterTheirTokenExpires() {
        Activity splash = run.launch();
        Intent[] started = new Intent[1];
        // The intent the splash starts is captured but not followed, so the tokens can be cleared
        // before home starts.
        assertTrue(AppRun.waitFor(() -> (started[0] = shadowOf(splash).getNextStartedActivity()) != null));
        run.backend.data.tokens.clear();

        // With no tokens left, home's side menu and banner requests must both get a new token
        // before they can succeed.
        Activity home = run.start(started[0]);

        assertTrue(AppRun.waitFor(() -> home.findViewById(R.id.btn1_aie_foot1) != null));
        assertTrue(AppRun.waitFor(() -> Prefs.getInt(AIE_APP_CONSTANTS.slidmenu_version, 0) == 1));
        assertEquals(9, new AIE_D_SIDEMENU_QRY().getSideMenu(home).size());
    }

    @Test
    public void bannerReplyWithoutCodeSaysSoAndClosesHome() {
        // Each banner path in turn answers with an empty object, and each pass clears earlier
        // overrides and toasts first.
        for (String path : new String[] {"/api/banner/1", "/api/banner/2"}) {
            run.backend.replies.clear();
            run.backend.replies.put(path, new JsonObject());
            ShadowToast.reset();

            Activity home = run.next(run.launch());

            assertTrue(path, AppRun.toasted("Technical error, please retry"));
            assertTrue(home.isFinishing());
        }
    }

    @Test
    public void settingsDownloadFailingWithACodeSaysSoAndClosesTheSplash() {
        // A 500 on the settings request makes the splash show a toast and finish.
        run.backend.replies.put("/api/settings", AppRun.code(500));

        Activity splash = run.launch();

        assertTrue(AppRun.toasted("Server not responding,  please try after sometime"));
        assertTrue(splash.isFinishing());
    }

    /** Sets the home screen's middle sections, as the settings download will hand them to the app. */
    private void middle(String sections) {
        // Only the home middle-layout setting is replaced; the others stay as the backend data
        // holds them.
        for (Data.Setting setting : run.backend.data.settings) {
            if (setting.skey.equals("AIE_mainactivity") && setting.stype.equals("layout_middle")) {
                setting.svalue = JsonParser.parseString("{\"middle\": " + sections + "}");
            }
        }
    }

    @Test
    public void offlineSplashShowsInternetFailMessage() {
        // The network is switched off before launch, so the splash shows an alert with the
        // internet failure message.
        AppRun.setNetwork(-1);
        Activity splash = run.launch();

        ShadowAlertDialog dialog = org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(splash.getString(R.string.internet_fail_msg), dialog.getMessage().toString());
    }
}
