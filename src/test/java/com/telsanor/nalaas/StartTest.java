package com.telsanor.nalaas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.JsonObject;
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

import java.util.List;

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
        Activity home = run.next(run.launch());

        assertTrue(home instanceof AIE_M_MAIN_T1);
        Application app = RuntimeEnvironment.getApplication();
        AIE_M_Settings splash = new AIE_D_SETTINGS_QRY().getSettings(new AIE_M_Settings("AIE_splash", "layout"), app);
        assertEquals("backgroundcolor|imagecenter", splash.getValue());
        String regid = AIE_U_Pushnotification_Register.getRegistrationId(app);
        assertFalse(regid.isEmpty());
        assertTrue(AppRun.waitFor(() -> !run.backend.data.registrations.isEmpty()));
        assertEquals(regid, run.backend.data.registrations.get(0).regid);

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
        run.backend.data.banners.removeIf(banner -> banner.row == 1);
        Activity home = run.next(run.launch());

        assertTrue(AppRun.toasted("No Images Found"));
        assertFalse(home.isFinishing());
        assertTrue(AppRun.views(home, TextView.class).size() > 0);
    }

    @Test
    public void bannerReplyWithoutCodeSaysSoAndClosesHome() {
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
        run.backend.replies.put("/api/settings", AppRun.code(500));

        Activity splash = run.launch();

        assertTrue(AppRun.toasted("Server not responding,  please try after sometime"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineSplashShowsInternetFailMessage() {
        AppRun.setNetwork(-1);
        Activity splash = run.launch();

        ShadowAlertDialog dialog = org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(splash.getString(R.string.internet_fail_msg), dialog.getMessage().toString());
    }
}
