/*
 * A Robolectric walkthrough of a first launch, a one-key sign-in and a relaunch, built on
 * AppTestBase's helpers and its local ApiServer. Each step waits through idleUntil for the next
 * dialog, permission request or started activity, then starts it with open or shows it with
 * prompt. show prints the visible texts collected by texts and saves a numbered PNG of the view
 * tree. The counter sets the file order, so screens are numbered in the order the flow reaches
 * them.
 */
package com.lordavio.qujingcai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.lordavio.qujingcai.act.LoginActivity;
import com.lordavio.qujingcai.act.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false): a user opens
 * the app against the API stand-in, signs in with one key and opens it again. Each screen is printed
 * with its visible texts and saved as target/screens/NN-name.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {
    /**
     * This counts the screens saved so far; show pre-increments it, so the first file is 01.
     */
    private int screen;

    @Test
    public void start() throws Exception {
        System.out.println("API stand-in at " + server.baseUrl());
        Activity splash = launch();
        Dialog prompt = prompt(null);
        prompt.findViewById(R.id.btn_close).performClick();
        idleUntil("the phone-state request", () -> shadowOf(splash).getLastRequestedPermission() != null);
        System.out.println("-- permission asked: " + shadowOf(splash).getLastRequestedPermission().requestedPermissions[0] + " -> allowed");
        allowPhoneState(splash);

        Activity login = open(nextStarted(splash));
        // The one-key page is drawn by the SDK rather than by an activity, so its texts are read
        // from the SDK's theme config and custom views instead of through show, and no PNG is
        // saved for it.
        StringBuilder page = new StringBuilder("  [button] " + OneKeyLoginManager.getInstance().getAuthThemeConfig().getLogBtnText() + "\n");
        for (View v : OneKeyLoginManager.getInstance().getCustomViews()) texts(v, page);
        System.out.print("-- one-key auth page (SDK stand-in) over it:\n" + page);
        System.out.println("-- the user taps the one-key button (carrier number 13812345678)");
        // Code 1000 with a JSON token plays a successful one-key result; the token is the phone
        // number, for which the local server issues a sign-in ticket.
        OneKeyLoginManager.getInstance().getOneKeyLoginListener().getOneKeyLoginStatus(1000, "{\"token\":\"13812345678\"}");
        // The activity that login starts after this result is opened next, and any token extra it
        // carries appears in its printed name.
        open(nextStarted(login));

        System.out.println("-- the app is opened again");
        Activity again = launch();
        // prompt(prompt) waits for a dialog other than the first launch's, so the old dialog is
        // not mistaken for the new one.
        prompt(prompt).findViewById(R.id.btn_close).performClick();
        open(nextStarted(again));
    }

    /** Waits for an update prompt other than the last one, then shows it. */
    private Dialog prompt(Dialog last) throws Exception {
        // ShadowDialog reports only the latest dialog, so comparing it with the previous one is
        // what tells a new prompt from the old one.
        idleUntil("the update prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != last);
        Dialog d = ShadowDialog.getLatestDialog();
        show("NewUpdateDialog", d.getWindow().getDecorView());
        return d;
    }

    /** Starts the activity the app asked for, as the system does, and shows it once loaded. */
    private Activity open(Intent intent) throws Exception {
        // The intent only names a class, so the class is resolved by reflection and built with
        // that intent, the way the system would start it.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        // MainActivity loads its page asynchronously, so its screen is shown only once the WebView
        // has a loaded URL; otherwise the [web] line would print null.
        if (a instanceof MainActivity) {
            WebView web = a.findViewById(R.id.web_view);
            idleUntil("the page URL", () -> shadowOf(web).getLastLoadedUrl() != null);
        }
        show(cls.getSimpleName() + (intent.hasExtra("token") ? " (token extra \"" + intent.getStringExtra("token") + "\")" : ""),
                a.getWindow().getDecorView());
        return a;
    }

    private void show(String name, View root) throws Exception {
        StringBuilder out = new StringBuilder();
        texts(root, out);
        System.out.print("== " + name + "\n" + out);
        // A view that was never laid out is measured and laid out at 480 x 800, because
        // createBitmap throws on a zero width or height.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Only the first word of the name is used, so "MainActivity (token extra …)" is saved as a
        // file such as 03-MainActivity.png.
        File file = new File("target/screens", String.format("%02d-%s.png", ++screen, name.split(" ")[0]));
        file.getParentFile().mkdirs();
        try (FileOutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("   saved " + file);
    }

    /** The visible texts of a view tree: texts, input hints, and a web view's loaded URL. */
    private static void texts(View v, StringBuilder out) {
        // A hidden view is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof WebView) {
            out.append("  [web] ").append(shadowOf((WebView) v).getLastLoadedUrl()).append('\n');
        } else if (v instanceof EditText) {
            out.append("  [input] ").append(((EditText) v).getHint()).append(" = ").append(((EditText) v).getText()).append('\n');
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // Every line of a multi-line text is indented so the printout stays aligned.
            out.append("  ").append(((TextView) v).getText().toString().replace("\n", "\n  ")).append('\n');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
