package com.lannero.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.lannero.music.Network.OkHttpClientManager;
import com.lannero.music.app.AppContext;
import com.lannero.music.app.Status;
import com.lannero.music.bean.mobile_login_register_reset.MobileLoginInfo;
import com.lannero.music.core.MusicService;
import com.lannero.music.core.OnlinePlayer;
import com.lannero.music.helper.DBManager;
import com.lannero.music.helper.WxApiHelper;
import com.lannero.music.helper.http.HttpHelper;
import com.lannero.music.server.MusicServer;
import com.lannero.music.util.DataManager;
import com.lannero.music.util.TConstant;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * What the tests share: the stand-in music server that the app is pointed at, a fresh database
 * for each test's application, and waiting for callbacks posted to the main looper.
 */
public class TestSupport {

    /** Starts the stand-in server (once) and points the app's host and WeChat's sign-in API at it. */
    public static MusicServer pointAtServer() throws Exception {
        MusicServer server = MusicServer.get();
        // Restarted on every call, so a server that an earlier test stopped is running again.
        server.restart();
        // Order matters: HOSTURL is built from HOST and WX_API_URL from HOSTURL.
        TConstant.HOST = server.getHost();
        TConstant.HOSTURL = "http://" + TConstant.HOST + "/";
        WxApiHelper.WX_API_URL = TConstant.HOSTURL + "sns/";
        return server;
    }

    /** Puts the phone on wifi, where the app plays and downloads without asking. */
    public static void useWifi() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getMyContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Arguments: detailed state, network type, subtype 0, available, state.
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Registers a phone account on the stand-in server and logs in with it, keeping the login
     * as MobileLoginActivity does.
     */
    public static void loggedIn(MusicServer server, String phone) {
        // Asking for the code first makes the server issue one, which issuedCode then reads back.
        OkHttpClientManager.httpGet(HttpHelper.getRegisterGetIdentifyCodeURL(phone));
        Map<String, String> form = new HashMap<>();
        form.put("phoneNumber", phone);
        form.put("password", "secret1");
        form.put("code", server.issuedCode(phone));
        // The same form, with phone, password and code, serves for both register and login.
        OkHttpClientManager.httpPost(HttpHelper.getMobileRegisterURL(), form);
        String answer = OkHttpClientManager.httpPost(HttpHelper.getMobileLoginURl(), form).getResult();
        DataManager dataManager = DataManager.getInstance();
        dataManager.putBoolean("hasphonelogin", true);
        dataManager.putString("phoneno", phone);
        dataManager.putString("accountno", new Gson().fromJson(answer, MobileLoginInfo.class).getAccountNo());
    }

    /** The rows a RecyclerView shows. */
    public static ViewGroup rows(View recyclerView) {
        // The first LinearLayout found depth-first, the view itself included; its children are
        // taken as the rows.
        return find(recyclerView, LinearLayout.class);
    }

    /** Opens DBManager on this test's application, as the app's start does in its process. */
    public static void freshDatabase() throws Exception {
        DBManager manager = DBManager.getInstance();
        // Opens the helper so mHelper is set before it is read and closed below.
        manager.getDaoMaster();
        Field helper = DBManager.class.getDeclaredField("mHelper");
        helper.setAccessible(true);
        ((android.database.sqlite.SQLiteOpenHelper) helper.get(manager)).close();
        // With both fields null, initialize and getDaoMaster rebuild them against this test's
        // context.
        for (String name : new String[]{"mHelper", "mDaoMaster"}) {
            Field field = DBManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(manager, null);
        }
        manager.initialize(AppContext.getMyContext());
        manager.getDaoMaster();
    }

    /** Builds, shows and resumes the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        // A null intent or one for another class fails with a message showing what was started
        // instead.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
        }
        // setup() runs create, start and resume and makes the activity visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Finds the first view of that type under the given one. */
    public static <T extends View> T find(View root, Class<T> type) {
        // Pre-order search: the root counts before its children, and null comes back when nothing
        // matches.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The phone's MediaPlayer: every stream and file plays for 3:20 once prepared.
     */
    public static void mediaPlayerPlaysEverything() {
        // 200000 ms is 3:20; the second argument is a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200000, 0));
        // Leaves the shared player stopped with its resources freed and FM mode off, whatever an
        // earlier test left behind.
        OnlinePlayer.getInstance().setPlayState(OnlinePlayer.State.Stopped);
        OnlinePlayer.getInstance().relaxResources(true);
        Status.CURRENT_FM_MODE = false;
    }

    /** Runs MusicService on each intent the app started it with, as Android does. */
    public static class Service {
        private final ServiceController<MusicService> controller = Robolectric.buildService(MusicService.class).create();
        /**
         * Start ids count up from 1, one per delivered intent, as Android numbers them.
         */
        private int startId;

        public MusicService get() {
            return controller.get();
        }

        public void pump() {
            Intent intent;
            // Drains every pending start, including ones queued by commands delivered in this same
            // loop.
            while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                controller.withIntent(intent).startCommand(0, ++startId);
            }
        }

        /** Pumps the service and the main looper until the condition holds. */
        public void until(Callable<Boolean> condition) throws Exception {
            waitFor(() -> {
                // Pumping inside the condition delivers commands that main-looper callbacks
                // started in the previous round.
                pump();
                return condition.call();
            });
        }
    }

    /**
     * Lets the requests a test left running come back and their callbacks run while the test's
     * screens still exist.
     */
    public static void settle() throws Exception {
        Field field = OkHttpClientManager.class.getDeclaredField("mOkHttpClient");
        field.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) field.get(OkHttpClientManager.getInstance())).dispatcher();
        // At most ten seconds; once that passes, settle returns without failing, even if calls are
        // still running.
        long end = System.currentTimeMillis() + 10000;
        while ((dispatcher.runningCallsCount() > 0 || dispatcher.queuedCallsCount() > 0)
                && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Twenty more rounds, about 200 ms, let callbacks posted after the last call ended run.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // A condition that already holds returns at once; the deadline is checked only after a
        // false result.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            // The sleep gives background threads time to post their results.
            Thread.sleep(10);
        }
    }
}
