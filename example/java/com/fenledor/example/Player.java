package com.fenledor.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Plays the player's part on the screens the SDK opens: answers the permission request, opens the
 * activities the SDK starts, types into fields and taps buttons by their text, and waits (bounded)
 * for the server's answers to reach the main thread.
 */
public final class Player {
    private Player() {
    }

    /** Runs the main looper (its clock keeping pace) until done() holds, for at most 20 s of real time. */
    public static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The player taps "allow" (or "deny") on the activity's last permission request. */
    public static void answerPermissions(Activity activity, boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Opens the next activity the SDK started, or returns null when it started none. */
    @SuppressWarnings("unchecked")
    public static Activity openNext() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            String url = intent.getStringExtra("url");
            System.out.println("[player] sees " + type.getSimpleName() + (url == null ? "" : " " + url));
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The view of the dialog showing last (a dialog fragment's too). */
    public static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : dialog.getWindow().getDecorView();
    }

    /** The first shown view under root whose text or hint is the given one. */
    public static TextView find(View root, String text) {
        if (root instanceof TextView && root.isShown()) {
            TextView view = (TextView) root;
            if (text.contentEquals(view.getText()) || (view.getHint() != null && text.contentEquals(view.getHint()))) {
                return view;
            }
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void type(View root, String hint, String text) {
        EditText field = (EditText) require(root, hint);
        field.setText(text);
    }

    public static void tap(View root, String text) {
        require(root, text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView require(View root, String text) {
        TextView view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view shows \"" + text + "\"");
        }
        return view;
    }

    /** Waits for a callback starting with prefix among those after the first seen ones. */
    public static void waitForCallback(int seen, String prefix) {
        waitFor(prefix, () -> {
            synchronized (GameActivity.callbacks) {
                return GameActivity.callbacks.subList(seen, GameActivity.callbacks.size()).stream().anyMatch(c -> c.startsWith(prefix));
            }
        });
    }

    /** Starts the game, allows its permissions and waits for init's answer. */
    public static GameActivity startGame() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        answerPermissions(game, true);
        waitFor("init", () -> !GameActivity.callbacks.isEmpty());
        return game;
    }

    public static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        System.out.println("[player] sees \"" + text + "\"");
    }
}
