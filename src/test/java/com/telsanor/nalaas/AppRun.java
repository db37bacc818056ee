package com.telsanor.nalaas;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.telsanor.nalaas.Constants.AIE_APP_CONSTANTS;
import com.telsanor.nalaas.DA.AIE_D_DCL;
import com.telsanor.nalaas.M.Activities.AIE_M_STORE_LIST;
import com.telsanor.nalaas.U.Activities.AIE_U_NEW_REQUEST;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Runs the app as the manifest joins it, against the backend stand-in, inside Robolectric. */
public class AppRun {
    public final Backend backend;

    public AppRun() {
        // Statics left by the previous test are cleared before the backend starts, so this run
        // begins as a new process would.
        freshProcess();
        backend = Backend.start();
        // Set before any screen is built, so anything reading this property sees this run's
        // backend address.
        System.setProperty("nalaas.hostname", backend.url());
        Application app = RuntimeEnvironment.getApplication();
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            // Grants every permission the manifest requests, so runtime permission checks pass
            // without a dialog.
            shadowOf(app).grantPermissions(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Starts online; tests that need no network call setNetwork(-1).
        setNetwork(ConnectivityManager.TYPE_WIFI);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
    }

    /** Puts the device on a connected network of the given type, or offline for -1. */
    public static void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Robolectric keeps static fields from one test to the next; a new process starts without them. */
    private static void freshProcess() {
        // Unless the field is dropped, the next test would reuse the instance built against the
        // previous test's application.
        dropStatic(AIE_D_DCL.class, "mInstance");
        AIE_APP_CONSTANTS.setAccessToken(null);
    }

    /** Empties a static field of the app, as a new process has it, and returns what it held. */
    private static Object dropStatic(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            // The old value is read before the field is cleared, so the caller can still shut it
            // down.
            Object held = field.get(null);
            field.set(null, null);
            return held;
        } catch (ReflectiveOperationException e) {
            // A renamed or removed field ends up here and fails every test that builds an AppRun.
            throw new IllegalStateException(e);
        }
    }

    /** Stops the backend and the app's request queue; the next test's application makes its own queue. */
    public void stop() {
        // The backend stops first, so requests still queued get no reply rather than reaching a
        // backend that outlives the test.
        backend.stop();
        RequestQueue queue = (RequestQueue) dropStatic(AIE_U_NEW_REQUEST.class, "requestQueue");
        // The field is null if no request was made during the test.
        if (queue != null) {
            queue.stop();
        }
    }

    /** The manifest's launcher activity, created, started and resumed. */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(launcher);
    }

    public Activity start(Intent intent) {
        try {
            // The intent must name a component; an intent carrying only an action throws a
            // NullPointerException here.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() creates, starts, resumes and makes the activity visible before returning.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen started, then left and returned to before the backend replies (it serves under its lock). */
    public Activity leftAndReturned(Class<? extends Activity> cls) {
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
        // While this lock is held the backend cannot answer, so requests made in onCreate and
        // onResume are answered only after the screen has stopped.
        synchronized (backend) {
            screen.setup().pause().stop();
        }
        // Runs a single 100 ms looper step with the screen stopped and the lock released.
        waitFor(() -> true);
        return screen.restart().resume().get();
    }

    /** Runs the main looper (and its clock) until the condition holds; the backend answers on other threads. */
    public static boolean waitFor(BooleanSupplier condition) {
        // Wall-clock deadline of 20 s, independent of the looper clock that idleFor moves forward.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // The looper runs before the first check, so even an already true condition gets one
            // 100 ms step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // Gives the backend's threads time to reply before the next step.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored, so later sleeps throw at once and the loop spins
                // until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        // Timed out; callers that need the condition wrap the call in assertTrue.
        return false;
    }

    /** Waits until the activity starts another, then builds and returns that one (null if none). */
    public Activity next(Activity from) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent, so it is kept in the array rather than read
        // a second time.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0] == null ? null : start(started[0]);
    }

    /** Every view of the given type on the screen, in layout order. */
    public static <T extends View> List<T> views(Activity activity, Class<T> type) {
        List<T> found = new ArrayList<>();
        find(activity.getWindow().getDecorView(), type, found);
        return found;
    }

    private static <T extends View> void find(View view, Class<T> type, List<T> found) {
        // Hidden views are included; only visibleTexts skips them.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** The texts the user can see on the screen, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE hides its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews, so their texts are collected too; empty texts are
        // skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    // ---------------------------------------------------------------- steps several tests take

    /** The launcher followed to the home screen, once its banners are loaded and its footer built. */
    public Activity home() {
        Activity home = next(launch());
        // The footer is built only after the home screen loads, so its absence within 20 s fails
        // the test.
        assertTrue(waitFor(() -> home.findViewById(R.id.btn1_aie_foot1) != null));
        return home;
    }

    /** The home footer's first button: the store list. */
    public Activity storeList(Activity home) {
        home.findViewById(R.id.btn1_aie_foot1).performClick();
        Activity stores = next(home);
        assertTrue(stores instanceof AIE_M_STORE_LIST);
        return stores;
    }

    public Activity pickStore(Activity stores, int city, int store) {
        tapStore(stores.findViewById(R.id.aie_store_list_rv), city, store);
        return next(stores);
    }

    /** Once the cities from the backend are listed, expands the city and taps the store row. */
    public static void tapStore(ExpandableListView list, int city, int store) {
        // city and store are group and child indexes within the adapter, not ids.
        assertTrue(waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0));
        list.expandGroup(city);
        // The result is ignored; a row not yet laid out shows up as a null view at the next line.
        waitFor(() -> list.getChildCount() > 0);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(city, store));
        // getChildAt counts only attached rows, so the flat position is shifted by the first
        // visible one. The row must be on screen.
        View row = list.getChildAt(flat - list.getFirstVisiblePosition());
        list.performItemClick(row, flat, list.getExpandableListAdapter().getChildId(city, store));
    }

    /** Taps the category tile with this title once the categories are shown. */
    public Activity tile(Activity categories, String title) {
        // Looked up again below because the lookup inside the lambda cannot be returned from it.
        assertTrue(waitFor(() -> textView(categories, R.id.aie_cat_title, title) != null));
        textView(categories, R.id.aie_cat_title, title).performClick();
        return next(categories);
    }

    /** The product card with this title, once the products are shown. */
    public static View card(Activity products, String title) {
        assertTrue(title, waitFor(() -> textView(products, R.id.aie_product_title_txt, title) != null));
        View view = textView(products, R.id.aie_product_title_txt, title);
        // Climbs to the RecyclerView's direct child, the whole card. A title outside a
        // RecyclerView fails with a cast error once the climb passes the root view.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    public static void click(View card, int id) {
        card.findViewById(id).performClick();
        // One looper step, so the click's immediate effects show before the caller checks.
        waitFor(() -> true);
    }

    public static TextView textView(Activity activity, int id, String text) {
        for (TextView view : views(activity, TextView.class)) {
            // Exact text match; the first such view in layout order wins.
            if (view.getId() == id && view.getText().toString().equals(text)) {
                return view;
            }
        }
        return null;
    }

    /** A reply with only this code, for {@code backend.replies}. */
    public static JsonObject code(int code) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        return reply;
    }

    /** Waits for this text to be the latest toast. */
    public static boolean toasted(String text) {
        // Only the latest toast counts; a matching toast followed by another one is not seen.
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
