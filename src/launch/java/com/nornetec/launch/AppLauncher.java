package com.nornetec.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornetec.R;
import com.nornetec.backend.BackendServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: launches the app as a user would (launcher activity from the manifest) under
 * Robolectric, against the backend stand-in at the address of the app's setting (started here
 * unless one already answers there), and follows a script of user actions. Not a test: skipped
 * unless -Dlaunch.script is given.
 *
 * <pre>
 * mvn -B test -Plaunch -Dlaunch.script="dump;click:tv_LogIn;type:edtEmail=fan@example.com;shot:target/screens/login.png"
 * </pre>
 *
 * Commands: click:ID, longclick:ID, clicktext:TEXT (text or content description, any case), type:ID=TEXT
 * (appends), settext:ID=TEXT, back, wait:MS, dump, shot:FILE.png. IDs are resource entry names
 * (R.id.NAME), looked up in a showing dialog first. Clicks call performClick() on the view: no
 * touch routing, so a modal dialog does not block clicks on the activity behind it. The graphics mode comes from -Drobolectric.graphicsMode (set by the launch profile):
 * NATIVE (real Skia drawing, needed for a meaningful PNG) exists in nativeruntime-dist-compat
 * 1.0.19 for Linux x86_64 only; on other CPUs pom.xml falls back to LEGACY (driving and dump
 * work, screenshots are blank).
 *
 * <p>The launcher drives each activity's lifecycle as a device would: the screen below is paused
 * and stopped when another opens over it, and restarted, started and resumed when that one
 * finishes. Frames come from the main looper's clock (Choreographer paused), which moves on with
 * the real time that passes, so a screen that animates without end still settles in bounded time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** real time (System.nanoTime) up to which the main looper's clock has been moved on */
    private long clockSynced = System.nanoTime();

    @Test
    public void launch() throws Exception {
        String script = System.getProperty("launch.script");
        Assume.assumeTrue("launcher only: set -Dlaunch.script=...", script != null && !script.isEmpty());
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            System.out.println("[launch] WARNING: graphics mode is not NATIVE, screenshots will be blank");
        }
        // a device has its ANDROID_ID (the app's device id); Robolectric's settings start without one
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "launcher-device");
        // a frame is drawn only when the clock reaches the next vsync, not at once on every request
        ShadowChoreographer.setPaused(true);
        BackendServer backend = startBackendUnlessAnswering(new URL(app.getString(R.string.base_url)));
        try {
            start(intent);
            for (String c : script.split(";")) {
                if (!c.trim().isEmpty()) System.out.println("[launch] " + c.trim() + " -> " + run(c.trim()));
            }
        } finally {
            if (backend != null) backend.stop();
        }
    }

    /** The backend stand-in on the setting's port, unless a server already answers there. */
    private static BackendServer startBackendUnlessAnswering(URL setting) throws Exception {
        try (Socket ignored = new Socket(setting.getHost(), setting.getPort())) {
            System.out.println("[launch] a server answers at " + setting + ", using it");
            return null;
        } catch (java.io.IOException notAnswering) {
            System.out.println("[launch] starting the backend stand-in at " + setting);
            return BackendServer.start(setting.getPort());
        }
    }

    private Activity current() {
        return stack.peek().get();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> below = stack.peek();
        if (below != null) below.pause();
        stack.push(Robolectric.buildActivity(cls, intent));
        stack.peek().create().start().postCreate(null).resume().visible().topActivityResumed(true);
        if (below != null) below.stop();
        idle();
    }

    /** Runs the main looper for a while in real time, so that the backend's answers arrive. */
    private void idle() throws InterruptedException {
        idleFor(Long.getLong("launch.settleMillis", 1500));
    }

    private void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            catchUp();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Moves the main looper's clock on by the real time passed since it last moved, running what falls due. */
    private void catchUp() {
        long millis = (System.nanoTime() - clockSynced) / 1_000_000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        clockSynced += millis * 1_000_000;
    }

    /** Runs one command on the main (test) thread; returns a one-line result. */
    String run(String cmd) throws Exception {
        int colon = cmd.indexOf(':');
        String verb = colon < 0 ? cmd : cmd.substring(0, colon);
        String arg = colon < 0 ? "" : cmd.substring(colon + 1);
        String result;
        catchUp(); // the time since the last command passes for the app too
        switch (verb) {
            case "click": result = String.valueOf(view(arg).performClick()); break;
            case "longclick": result = String.valueOf(view(arg).performLongClick()); break;
            case "clicktext": {
                Dialog dlg = showingDialog();
                View v = dlg == null ? null : findByText(dlg.getWindow().getDecorView(), arg);
                if (v == null) v = findByText(current().getWindow().getDecorView(), arg);
                if (v == null) throw new IllegalArgumentException("no view with text " + arg);
                while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
                result = String.valueOf(v.performClick());
                break;
            }
            case "type":
            case "settext": {
                int eq = arg.indexOf('=');
                TextView t = (TextView) view(arg.substring(0, eq));
                t.requestFocus();
                if (verb.equals("type")) t.append(arg.substring(eq + 1)); else t.setText(arg.substring(eq + 1));
                result = t.getText().toString();
                break;
            }
            case "back": { // like a device: BACK goes to the focused window (a showing dialog first)
                Dialog dlg = showingDialog();
                if (dlg != null) dlg.onBackPressed(); else current().onBackPressed();
                result = "ok";
                break;
            }
            case "wait": {
                idleFor(Long.parseLong(arg));
                result = "ok";
                break;
            }
            case "dump": result = "\n" + dump(current().getWindow().getDecorView(), 0); break;
            case "shot": {
                File f = new File(arg);
                if (f.getParentFile() != null) f.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(f)) { os.write(screenshot()); }
                result = f.getAbsolutePath();
                break;
            }
            default: throw new IllegalArgumentException("unknown command " + cmd);
        }
        idle();
        followActivityChanges();
        return result;
    }

    /**
     * An activity started by the current one becomes current; a finished one below it is stopped
     * and destroyed. A finished current one is popped: the one below is restarted, gets the result
     * when it started the finished one for a result, and is resumed; then the finished one is
     * stopped and destroyed.
     */
    private void followActivityChanges() throws Exception {
        Intent next = shadowOf(current()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            start(next);
            for (Iterator<ActivityController<? extends Activity>> it = stack.iterator(); it.hasNext(); ) {
                ActivityController<? extends Activity> c = it.next();
                if (c != stack.peek() && c.get().isFinishing()) {
                    c.destroy();
                    it.remove();
                }
            }
        }
        while (stack.size() > 1 && current().isFinishing()) {
            ActivityController<? extends Activity> done = stack.pop().pause();
            Activity finished = done.get();
            stack.peek().restart();
            try {
                shadowOf(current()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            } catch (RuntimeException notStartedForResult) {
                // started with startActivity: no result to hand back
            }
            stack.peek().resume().topActivityResumed(true);
            done.stop().destroy();
            idle();
        }
    }

    private static Dialog showingDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** the view with R.id.NAME, looked up in a showing dialog first, then in the activity */
    private View view(String idName) {
        Activity a = current();
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        if (id == 0) id = a.getResources().getIdentifier(idName, "id", "android");
        if (id == 0) throw new IllegalArgumentException("no id " + idName);
        Dialog d = showingDialog();
        View v = d == null ? null : d.findViewById(id);
        if (v == null) v = a.findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view with id " + idName + " on screen");
        return v;
    }

    private static View findByText(View v, String text) {
        // case-insensitive: what a screenshot shows may be textAllCaps ("TAB 2" for "Tab 2")
        if (v instanceof TextView && text.equalsIgnoreCase(((TextView) v).getText().toString())) return v;
        if (v.getContentDescription() != null && text.equalsIgnoreCase(v.getContentDescription().toString())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = findByText(g.getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }

    private String dump(View v, int depth) {
        StringBuilder sb = new StringBuilder();
        sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try { sb.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (Exception ignored) { }
        }
        if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
        sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v.getVisibility() != View.VISIBLE) sb.append(" hidden");
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) sb.append(dump(g.getChildAt(i), depth + 1));
        }
        return sb.toString();
    }

    /** PNG of the activity window, with a showing dialog drawn centred on top (dimmed background). */
    byte[] screenshot() {
        View root = current().getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        Dialog d = showingDialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            canvas.drawColor(Color.argb(0x99, 0, 0, 0));
            canvas.save();
            canvas.translate((bmp.getWidth() - dv.getWidth()) / 2f, (bmp.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
