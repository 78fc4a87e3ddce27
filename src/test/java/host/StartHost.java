package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.renrofen.host.HostApplication;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowViewRootImpl;

/**
 * The start command's host (tools/start.sh): starts the stand-in server, launches the manifest's
 * launcher activity as a TV would, then takes the steps in the file named by -Dstart.steps.
 * After each step it prints the top activity, the visible texts and the focused view, and saves
 * the screen as step-N.png in -Dstart.out (default target/start). Skipped in the normal tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyLoad.ON) // the app is made after the server is up and the setting is in place
// The manifest's Application; named here because the tests' TestHostApplication would stand in for it.
@Config(qualifiers = "w960dp-h540dp-land-tvdpi", application = HostApplication.class)
public class StartHost {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Activities started for a result: who asked, with which intent (the result goes back there). */
    private final Map<Activity, ResultTo> resultTo = new HashMap<>();
    /** The services the app started, by class (each is made once, as the system does). */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private Application app;
    private File out;
    private int n;

    @Test
    public void start() throws Exception {
        String steps = System.getProperty("start.steps", "");
        Assume.assumeFalse("no -Dstart.steps", steps.isEmpty());
        out = new File(System.getProperty("start.out", "target/start"));
        out.mkdirs();
        startServer();
        run("start", () -> {
            app = RuntimeEnvironment.getApplication();
            useEthernet();
            InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a remote, no touch
            Intent main = launcherIntent(Intent.CATEGORY_LEANBACK_LAUNCHER);
            if (resolve(main) == null) main = launcherIntent(Intent.CATEGORY_LAUNCHER);
            launch(main);
            settle(1000);
        });
        for (String line : Files.readAllLines(Paths.get(steps))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String step = line;
            run(step, () -> step(step));
        }
    }

    /** Starts standin.StandInServer (written in stubs/server) when it is there. */
    private void startServer() throws Exception {
        Class<?> server;
        try {
            server = Class.forName("standin.StandInServer");
        } catch (ClassNotFoundException e) {
            System.out.println("stand-in server: none (no class standin.StandInServer)");
            return;
        }
        String base = (String) server.getMethod("start", int.class).invoke(null, 0); // 0: a free port
        System.out.println("stand-in server: " + base);
        // >>> SETTING: points the app at the stand-in (cms: BootGuide.init reads cms.bootGuideUrl) <<<
        System.setProperty("cms.bootGuideUrl", base);
    }

    /**
     * A TV on Ethernet: Robolectric's active network has no transport and the app holds no
     * ACCESS_NETWORK_STATE by default, and SplashActivity (SensorsData's NetworkUtils) would see
     * no network.
     */
    private void useEthernet() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    private Intent launcherIntent(String category) {
        return new Intent(Intent.ACTION_MAIN).addCategory(category).setPackage(app.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private interface Step { void run() throws Exception; }

    private void run(String name, Step step) {
        try {
            step.run();
        } catch (Throwable t) {
            print(t);
        }
        report(name);
    }

    private void step(String line) throws Exception {
        // {base}: the stand-in server's address (as its own data names it), e.g. for an intent's H5 address
        String[] w = line.replace("{base}", System.getProperty("cms.bootGuideUrl")).split("\\s+");
        switch (w[0].toUpperCase()) {
            case "UP": case "DOWN": case "LEFT": case "RIGHT": case "CENTER":
                key(KeyEvent.keyCodeFromString("KEYCODE_DPAD_" + w[0].toUpperCase()));
                break;
            case "BACK": case "MENU":
                key(KeyEvent.keyCodeFromString("KEYCODE_" + w[0].toUpperCase()));
                break;
            case "INTENT": { // as another app would start it
                Intent in = new Intent(w[1]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                int i = 2;
                if (w.length > 2 && !isExtra(w[2])) in.setData(Uri.parse(w[i++]));
                extras(in, w, i);
                launch(in);
                settle(500);
                break;
            }
            case "BROADCAST": {
                Intent in = new Intent(w[1]);
                extras(in, w, 2);
                app.sendBroadcast(in);
                settle(500);
                break;
            }
            case "CAST": // a phone on the network casting to the TV (tv.newtv.screening.CastPhone)
                tv.newtv.screening.CastPhone.step(app, w);
                settle(500);
                break;
            case "WAIT":
                settle((long) (Double.parseDouble(w[1]) * 1000));
                break;
            case "PHONE": { // a phone opens a path of the stand-in server (e.g. a scanned QR code's)
                java.net.URLConnection c = new java.net.URL(System.getProperty("cms.bootGuideUrl") + w[1]).openConnection();
                try (java.io.InputStream in = c.getInputStream()) {
                    System.out.println("phone: " + new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
                }
                settle(500);
                break;
            }
            default:
                System.out.println("unknown step: " + line);
        }
    }

    private static boolean isExtra(String word) {
        return word.matches("[\\w.]+(:\\w+)?=.*");
    }

    /** key=value (a string), key:int=1, key:long=1, key:bool=true. */
    private static void extras(Intent in, String[] w, int from) {
        for (int i = from; i < w.length; i++) {
            String k = w[i].substring(0, w[i].indexOf('=')), v = w[i].substring(k.length() + 1);
            String name = k.replaceFirst(":\\w+$", "");
            if (k.endsWith(":int")) in.putExtra(name, Integer.parseInt(v));
            else if (k.endsWith(":long")) in.putExtra(name, Long.parseLong(v));
            else if (k.endsWith(":bool")) in.putExtra(name, Boolean.parseBoolean(v));
            else in.putExtra(name, v);
        }
    }

    private ActivityInfo resolve(Intent intent) {
        if (intent.getComponent() != null) {
            try {
                return app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
            } catch (Exception e) {
                return null;
            }
        }
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        return found.isEmpty() ? null : found.get(0).activityInfo;
    }

    /** Starts an activity as the system would: a new one on the stack, or an existing one's onNewIntent. */
    private void launch(Intent intent) throws Exception {
        ActivityInfo info = resolve(intent);
        if (info == null) {
            System.out.println("(no activity here for " + intent + ")");
            return;
        }
        intent.setComponent(new ComponentName(info.packageName, info.name));
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> c : stack) c.get().finish();
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().getClass().getName().equals(info.name) && !c.get().isFinishing()
                    && (info.launchMode != ActivityInfo.LAUNCH_MULTIPLE
                        || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)) {
                for (int j = stack.size() - 1; j > i; j--) stack.get(j).get().finish();
                c.newIntent(intent);
                return;
            }
        }
        ActivityController<? extends Activity> below = top();
        if (below != null) below.pause();
        ActivityController<? extends Activity> c =
                Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent);
        shadowOf(c.get()).setIsTaskRoot(below == null); // one task: the first activity is its root
        stack.add(c);
        c.setup();
        if (below != null) below.stop();
    }

    private ActivityController<? extends Activity> top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** Launches what the app started and takes finished activities off the stack. */
    private void follow() throws Exception {
        for (boolean changed = true; changed; ) {
            changed = false;
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
                ActivityController<? extends Activity> caller = top();
                Intent request = new Intent(next); // as started, before launch names its component
                launch(next);
                if (started != null && started.requestCode >= 0 && caller != null && top() != caller) {
                    resultTo.put(top().get(), new ResultTo(caller, request));
                }
                changed = true;
            }
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                startService(service);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (!c.get().isFinishing() && !c.get().isDestroyed()) continue;
                if (c == top()) {
                    c.pause();
                    stack.remove(i);
                    deliverResult(c);
                    if (top() != null) top().restart().resume().windowFocusChanged(true);
                } else {
                    stack.remove(i);
                    deliverResult(c);
                }
                c.close(); // stops and destroys it, as far as it got
                changed = true;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs a service the app started, as the system would: made once, then given each start. */
    private void startService(Intent intent) throws Exception {
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        if (info == null) {
            System.out.println("(no service here for " + intent + ")");
            return;
        }
        ServiceController<? extends Service> c = services.get(info.serviceInfo.name);
        if (c == null) {
            c = Robolectric.buildService(Class.forName(info.serviceInfo.name).asSubclass(Service.class), intent).create();
            services.put(info.serviceInfo.name, c);
        }
        c.withIntent(intent).startCommand(0, services.size());
    }

    /** A finished activity's result goes to the activity that started it for one, as the system does. */
    private void deliverResult(ActivityController<? extends Activity> finished) {
        ResultTo to = resultTo.remove(finished.get());
        if (to != null && stack.contains(to.caller)) {
            ShadowActivity result = shadowOf(finished.get());
            shadowOf(to.caller.get()).receiveResult(to.request, result.getResultCode(), result.getResultIntent());
        }
    }

    private static final class ResultTo {
        final ActivityController<? extends Activity> caller;
        final Intent request;

        ResultTo(ActivityController<? extends Activity> caller, Intent request) {
            this.caller = caller;
            this.request = request;
        }
    }

    /** Lets real time pass while the main looper runs, so answers from other threads arrive. */
    private void settle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        long last = System.currentTimeMillis();
        do {
            Thread.sleep(20);
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            follow();
        } while (System.currentTimeMillis() < end);
    }

    /** Down and up through the top window's ViewRootImpl, so focus moves as on a TV. */
    private void key(int code) throws Exception {
        List<View> roots = roots();
        if (roots.isEmpty()) {
            System.out.println("(no window takes the key)");
            return;
        }
        View root = roots.get(roots.size() - 1);
        for (View v : roots) { // keys go to the top window that can take focus, not to a tip pop-up
            if (!(v.getLayoutParams() instanceof WindowManager.LayoutParams)
                    || (((WindowManager.LayoutParams) v.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) root = v;
        }
        if (!root.hasWindowFocus()) ((ShadowViewRootImpl) Shadow.extract(root.getViewRootImpl())).callWindowFocusChanged(true);
        long t = SystemClock.uptimeMillis();
        root.getViewRootImpl().dispatchInputEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0));
        shadowOf(Looper.getMainLooper()).idle();
        root.getViewRootImpl().dispatchInputEvent(new KeyEvent(t, t + 50, KeyEvent.ACTION_UP, code, 0));
        settle(600); // the main page drops presses less than 500 ms apart as double presses
    }

    /** The shown windows from the top activity's up (its dialogs, pop-ups). */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        View decor = top() == null ? null : top().get().getWindow().getDecorView();
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String name : wm.getViewRootNames()) {
            View v = wm.getRootView(name);
            if (v == decor) roots.clear();
            if (v != null && v.getVisibility() == View.VISIBLE) roots.add(v);
        }
        return roots;
    }

    private void report(String step) {
        System.out.println("== step " + n + ": " + step);
        ActivityController<? extends Activity> top = top();
        StringBuilder names = new StringBuilder();
        for (ActivityController<? extends Activity> c : stack) names.append(names.length() > 0 ? " > " : "").append(c.get().getClass().getSimpleName());
        System.out.println("activity: " + (top == null ? "(none)" : top.get().getComponentName().getClassName() + "  [" + names + "]"));
        List<View> roots = roots();
        List<String> texts = new ArrayList<>();
        View focus = null;
        for (View root : roots) {
            texts(root, texts);
            if (root.findFocus() != null) focus = root.findFocus();
        }
        System.out.println("texts: " + String.join(" | ", texts));
        System.out.println("focus: " + describe(focus));
        File png = new File(out, "step-" + n++ + ".png");
        try {
            if (!roots.isEmpty()) save(roots, png);
            System.out.println("screen: " + (roots.isEmpty() ? "(no window)" : png));
        } catch (Throwable t) {
            print(t);
        }
        System.out.println();
        System.out.flush();
    }

    private static void texts(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && v.getGlobalVisibleRect(new Rect())) {
            String t = String.valueOf(((TextView) v).getText()).trim();
            if (!t.isEmpty()) texts.add(t.replaceAll("\\s+", " "));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), texts);
        }
    }

    private static String describe(View v) {
        if (v == null) return "(none)";
        String s = v.getClass().getName();
        if (v.getId() != View.NO_ID && (v.getId() >>> 24) != 0) { // an id from resources, not generated
            try {
                s += " id/" + v.getResources().getResourceEntryName(v.getId());
            } catch (Exception e) {
                s += " id=" + v.getId();
            }
        }
        return v instanceof TextView ? s + " \"" + ((TextView) v).getText() + "\"" : s;
    }

    private static void save(List<View> roots, File png) throws Exception {
        DisplayMetrics screen = roots.get(0).getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View root : roots) { // each window where its gravity puts it, dimming what is behind
            Rect at = new Rect(0, 0, root.getWidth(), root.getHeight());
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
                Gravity.apply(lp.gravity, root.getWidth(), root.getHeight(),
                        new Rect(0, 0, screen.widthPixels, screen.heightPixels), lp.x, lp.y, at);
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
                }
            }
            canvas.save();
            canvas.translate(at.left, at.top);
            root.draw(canvas);
            canvas.restore();
        }
        try (OutputStream os = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    private static void print(Throwable t) {
        System.out.println("error: " + t);
        for (Throwable c = t; c != null; c = c.getCause() == c ? null : c.getCause()) {
            if (c != t) System.out.println("  caused by: " + c);
            int shown = 0; // the app's frames, not the host's
            for (StackTraceElement e : c.getStackTrace()) {
                if (shown < 6 && !e.getClassName().matches("(org\\.robolectric|org\\.junit|java|jdk|sun|host)\\..*")) {
                    System.out.println("    at " + e);
                    shown++;
                }
            }
        }
    }
}
