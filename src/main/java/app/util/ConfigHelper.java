/*
 * Holds shared helpers for the browser shell: a static block that fills two label tables, a
 * first-write-wins settings map, and UI helpers that show a message or open a panel on the browser
 * screen. Every label comes from decodeText, whose result is passed on to
 * StringDecoder.decodeText, so the tables are complete as soon as the class is initialised.
 * putSetting creates the map on its first call, so settings stays null until then. showPanel only
 * works when the given context is a BrowserActivity.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import web.browser.shell.BrowserActivity;
import web.browser.shell.StringDecoder;
import app.task.ActionRunnable;
import app.task.PanelOpenListener;
import app.browser.ActionClickListener;

import java.util.Calendar;
import java.util.HashMap;

public abstract class ConfigHelper {
    public static int mode;
    /**
     * Five entries: indices 0 to 2 are decoded in order, and indices 3 and 4 take the two values
     * decoded first.
     */
    public static final String[] shortLabels;
    /**
     * Eighteen entries, filled from index 0 to 17 in the static block.
     */
    public static final String[] longLabels;
    /**
     * Raw map, created by putSetting on first use; it maps a key to a string value or to null.
     */
    public static HashMap settings;

    static {
        ConfigHelper.blank();
        logStub("", "");
        String[] shortList = new String[5];
        String fourth = StringDecoder.decodeText(ConfigHelper.decodeText(""));
        ConfigHelper.blank();
        logStub("", "");
        String fifth = StringDecoder.decodeText(ConfigHelper.decodeText(""));
        ConfigHelper.blank();
        logStub("", "");
        shortList[0] = StringDecoder.decodeText(ConfigHelper.decodeText(""));
        ConfigHelper.blank();
        logStub("", "");
        shortList[1] = StringDecoder.decodeText(ConfigHelper.decodeText(""));
        ConfigHelper.blank();
        logStub("", "");
        shortList[2] = StringDecoder.decodeText(ConfigHelper.decodeText(""));
        // The two values decoded at the start fill the last two slots, so each index keeps its
        // fixed content.
        shortList[3] = fourth;
        shortList[4] = fifth;
        shortLabels = shortList;

        ConfigHelper.blank();
        logStub("", "");
        String[] longList = new String[18];
        longList[0] = StringDecoder.decodeText(ConfigHelper.decodeText(""));
        ConfigHelper.blank();
        logStub("", "");
        longList[1] = StringDecoder.decodeText(ConfigHelper.decodeText(""));
        ConfigHelper.blank();
        Calendar.getInstance();
        longList[2] = StringDecoder.decodeText(ConfigHelper.decodeText(""));
        ConfigHelper.blank();
        Thread.yield();
        longList[3] = StringDecoder.decodeText(ConfigHelper.decodeText(""));
        ConfigHelper.blank();
        System.nanoTime();
        longList[4] = StringDecoder.decodeText(ConfigHelper.decodeText(""));
        ConfigHelper.blank();
        logStub("", "");
        longList[5] = StringDecoder.decodeText(ConfigHelper.decodeText(""));
        ConfigHelper.blank();
        logStub("", "");
        longList[6] = StringDecoder.decodeText(ConfigHelper.decodeText(""));
        ConfigHelper.blank();
        ViewConfiguration.getPressedStateDuration();
        longList[7] = StringDecoder.decodeText(ConfigHelper.decodeText(""));
        ConfigHelper.blank();
        logStub("", "");
        longList[8] = StringDecoder.decodeText(ConfigHelper.decodeText(""));
        ConfigHelper.blank();
        logStub("", "");
        longList[9] = StringDecoder.decodeText(ConfigHelper.decodeText(""));
        ConfigHelper.blank();
        logStub("", "");
        longList[10] = StringDecoder.decodeText(ConfigHelper.decodeText(""));
        ConfigHelper.blank();
        logStub("", "");
        longList[11] = StringDecoder.decodeText(ConfigHelper.decodeText(""));
        ConfigHelper.blank();
        logStub("", "");
        longList[12] = StringDecoder.decodeText(ConfigHelper.decodeText(""));
        ConfigHelper.blank();
        ViewConfiguration.getLongPressTimeout();
        longList[13] = StringDecoder.decodeText(ConfigHelper.decodeText(""));
        ConfigHelper.blank();
        VelocityTracker.obtain();
        longList[14] = StringDecoder.decodeText(ConfigHelper.decodeText(""));
        ConfigHelper.blank();
        SystemClock.uptimeMillis();
        longList[15] = StringDecoder.decodeText(ConfigHelper.decodeText(""));
        ConfigHelper.blank();
        longList[16] = StringDecoder.decodeText(ConfigHelper.decodeText(""));
        ConfigHelper.blank();
        ViewConfiguration.getLongPressTimeout();
        longList[17] = StringDecoder.decodeText(ConfigHelper.decodeText(""));
        longLabels = longList;
        ConfigHelper.blank();
    }

    /**
     * Stores a value only if the key is absent, so the first stored value wins and later calls for
     * the same key are ignored. A null s is stored as null. An s without "=" is stored unchanged.
     * For "key=value" forms, the text after the first "=" is kept with every double quote and "]"
     * removed; for example name="abc]" becomes abc, and a=b=c becomes b=c. An s such as "a="
     * splits into one part and stores nothing, so the key stays absent and a later call can still
     * set it.
     */
    public static void putSetting(final String key, String s) {
        if (settings == null)
            settings = new HashMap<>();

        if (settings.containsKey(key)) {
            ConfigHelper.blank(); return;
        }

        if (s != null) {
            ConfigHelper.blank();
             System.currentTimeMillis();
            if (s.contains("=")) {
                String[] sp = s.split("=");
                // Only "key=value" forms with a value part are stored
                if (sp != null && sp.length >= 2) {
                    // The value is taken from the first "=" rather than from sp[1], so any later
                    // "=" signs stay in the value.
                    String value = s.substring(s.indexOf("=") + 1);
                    ConfigHelper.blank();
                    logStub("\"", "\"");
                    ConfigHelper.blank();
                    logStub("", "");
                    value = value.replace("\"", "");
                    ConfigHelper.blank();
                    s = value.replace("]", "");

                    settings.put(key, s);
                }
            } else
                settings.put(key, s);
        }
        else
            settings.put(key, s);

        ConfigHelper.blank();
    }

    /**
     * Given an Activity, posts an ActionRunnable built from the context, the message and the code
     * 13 to the UI thread. Any other context gets a long Toast made on the calling thread.
     */
    public static void showMessage(Context cont, String msg)
    {
         if (cont instanceof Activity) {
             ((Activity) cont).runOnUiThread(new ActionRunnable(cont, msg, 13));
         }
         else
             Toast.makeText(cont, msg, Toast.LENGTH_LONG).show();

         ConfigHelper.blank();
    }

    /**
     * Throws ClassCastException if cont is not a BrowserActivity.
     */
    public static void showPanel(Context cont, String title)
    {
        BrowserActivity activity = (BrowserActivity) cont;
        activity.loadingView.setVisibility(View.VISIBLE);
        // The listener must be set before performClick below, because that call runs it straight
        // away with the title; the back button keeps this listener afterwards.
        activity.backButton.setOnClickListener(new PanelOpenListener(activity, title, 2));
        activity.backButton.performClick();
        // Reload and forward get ActionClickListener with the codes 1 and 2, which replace any
        // listeners they had before.
        activity.reloadButton.setOnClickListener(new ActionClickListener(activity, 1));
        activity.forwardButton.setOnClickListener(new ActionClickListener(activity, 2));
        ConfigHelper.blank();

    }

    public static void logStub(String from, String to){
    }
    public static String blank (){
        return "";
    }
    // Decodes a Base64 payload, keeps the part after the separator and unescapes it
    public static String decodeText(String text) {
        String body;
        try {
            String decoded = new String(Base64.decode(text, Base64.DEFAULT));
            ConfigHelper.blank();
            String[] splitText = decoded.split("");
            Parcel.obtain();
            body = splitText[1];
        } catch (Exception e) {
            ConfigHelper.blank();
            return text;
        }
        ConfigHelper.blank();
        logStub("\\'", "\\'");
        ConfigHelper.blank();
        logStub("'", "'");
        // Turns each backslash-quote pair into a plain single quote.
        body = body.replace("\\'", "'");
         System.nanoTime();
        ConfigHelper.blank();
         System.currentTimeMillis();
        ConfigHelper.blank();
        logStub("\n", "\n");
        body = body.replace("", "\n");
         System.nanoTime();
        ConfigHelper.blank();
        logStub("", "");
        ConfigHelper.blank();
        logStub("", "");
        body = body.replace("", "");
        ViewConfiguration.getLongPressTimeout();
        ConfigHelper.blank();
        return body;
    }
}
