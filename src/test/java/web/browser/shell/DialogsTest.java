/*
 * Robolectric tests of the dialogs BrowserActivity shows: page alerts and confirms through each
 * engine's chrome client, the X5 location prompt, page permission requests, the startup notice,
 * startup runtime permissions built from AppConfig.permissionFlags, the storage prompt behind a
 * long press, the activation dialog and analytics start-up. Page dialogs are MessageDialogs,
 * checked and answered through answer(). Platform AlertDialogs are found by message through
 * shown() and pressed through click(), which idles the looper so follow-up work runs.
 */
package web.browser.shell;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.view.View;
import android.widget.TextView;

import app.browser.MessageDialog;
import app.resources.R;
import app.webview.WebChromeClientImpl;
import com.umeng.commonsdk.UMConfigure;
import config.AppConfig;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Page dialogs, location and permission prompts, notice, startup permissions, storage, activation, analytics. */
public class DialogsTest extends BrowserTestBase {
    /**
     * The chrome client set on the engine's WebView; for X5 it is the one on the inner system
     * view.
     */
    private static WebChromeClient chrome(BrowserActivity a) {
        return shadowOf(view(a)).getWebChromeClient();
    }

    /**
     * Checks the latest MessageDialog's title, text and fixed button labels (e0 reads OK, d1 reads
     * Cancel). It then presses the given button and expects the dialog to close.
     */
    private static void answer(String title, String text, int button) {
        MessageDialog d = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) d.findViewById(R.id.e8)).getText().toString());
        assertEquals(text, ((TextView) d.findViewById(R.id.d2)).getText().toString());
        assertEquals("OK", ((TextView) d.findViewById(R.id.e0)).getText().toString());
        assertEquals("Cancel", ((TextView) d.findViewById(R.id.d1)).getText().toString());
        d.findViewById(button).performClick();
        assertFalse(d.isShowing());
    }

    private static AlertDialog shown(String message) {
        AlertDialog found = null;
        // Every dialog shown so far is scanned and the last matching AlertDialog is kept, so a
        // newer activity's dialog wins over an older one. If none matches, the result is null.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) found = (AlertDialog) d;
        }
        return found;
    }

    private static void click(AlertDialog d, int which) {
        d.getButton(which).performClick();
        // idle(0) runs what the button handler posted to the main thread, such as a started
        // activity or a dismissal.
        idle(0);
    }

    @Test
    public void pageAlertAndConfirmOnBothEngines() {
        // Both engines get the same script: four JsResults share one list, an OK press adds the
        // result to it, and a Cancel press cancels the result instead. In the end only r[0] and
        // r[2] must be confirmed, and only r[1] and r[3] cancelled.
        for (boolean x5 : new boolean[]{false, true}) {
            BrowserActivity a = open(x5);
            List<JsResult> confirmed = new ArrayList<>();
            JsResult[] r = {new JsResult(confirmed::add), new JsResult(confirmed::add), new JsResult(confirmed::add), new JsResult(confirmed::add)};
            assertTrue(chrome(a).onJsAlert(view(a), "https://example.org/", "Hi <b>you</b>", r[0]));
            // The system engine renders the message as HTML, so "Hi <b>you</b>" reads "Hi you",
            // while X5 shows the raw text.
            answer("Message", x5 ? "Hi <b>you</b>" : "Hi you", R.id.e0);
            assertTrue(chrome(a).onJsAlert(view(a), "https://example.org/", "a", r[1]));
            answer("Message", "a", R.id.d1);
            assertTrue(chrome(a).onJsConfirm(view(a), "https://example.org/", "Sure?", r[2]));
            answer("Confirm", "Sure?", R.id.e0);
            assertTrue(chrome(a).onJsConfirm(view(a), "https://example.org/", "Sure?", r[3]));
            answer("Confirm", "Sure?", R.id.d1);
            assertEquals(Arrays.asList(r[0], r[2]), confirmed);
            assertEquals(Arrays.asList(false, true, false, true), Arrays.asList(shadowOf(r[0]).wasCancelled(),
                    shadowOf(r[1]).wasCancelled(), shadowOf(r[2]).wasCancelled(), shadowOf(r[3]).wasCancelled()));
        }
    }

    @Test
    public void geolocationPromptOnX5() {
        BrowserActivity a = open(true);
        // A grant must call back once, with the origin, allow true and retain true.
        String allow = "https://example.org true true";
        // The prompt runs once pressing OK (e0) and once pressing Cancel (d1). No callback happens
        // before a press, and Cancel must produce none at all.
        for (int button : new int[]{R.id.e0, R.id.d1}) {
            List<String> calls = new ArrayList<>();
            chrome(a).onGeolocationPermissionsShowPrompt("https://example.org", (o, yes, retain) -> calls.add(o + " " + yes + " " + retain));
            assertTrue(calls.isEmpty());
            MessageDialog d = (MessageDialog) ShadowDialog.getLatestDialog();
            assertEquals("Message", d.message);
            // The expected texts come from WebChromeClientImpl.decode, so these checks compare
            // against what that call returns around the origin "example.org".
            assertEquals(WebChromeClientImpl.decode("YWLEhcecYsSDWThlVXhJL0htc2VheElQbnZaSG5xNWtneDVySG1zU0R4YXZIbE1TUsecYsSDw7rFq8SF") + "example.org"
                    + WebChromeClientImpl.decode("x5TDvMSHx5xixIN4NVpqeEpISG1zZWF4SU1nNksrMzVyR0M1b0tvNTVxRTVMMk41NzJ1NUwraDVvR3Z4NXJIbXNTRFlzTzV4Sk09x5xixIPDuWTEhw=="), d.htmlText);
            assertEquals(WebChromeClientImpl.decode("ZmHEicecYsSDeDVqSG1zU1R4NXJIbXNTRDVaQ001b1NQeDVySG1zU0R3N3JEdXNTVsecYsSD7p+IYsSJ"), d.okText);
            assertEquals(WebChromeClientImpl.decode("xatjxIvHnGLEg1pjZVV4SUhIbXNlYXhJUG1pNUxudTUzSG1zZWF4SVBIbG1MRWd3PT3HnGLEg8O6x5TEiw=="), d.cancelText);
            // After one looper pass, both buttons must be laid out with a non-zero width.
            idle(0);
            assertTrue(d.findViewById(R.id.d1).getWidth() > 0);
            assertTrue(d.findViewById(R.id.e0).getWidth() > 0);
            d.findViewById(button).performClick();
            assertFalse(d.isShowing());
            assertEquals(button == R.id.e0 ? List.of(allow) : List.of(), calls);
        }
    }

    @Test
    public void pagePermissionRequestGrantedOnBothEngines() {
        for (boolean x5 : new boolean[]{false, true}) {
            // Startup requests are off, so any runtime request seen afterwards could only come
            // from the page.
            AppConfig.requestPermissionsOnStart = false;
            BrowserActivity a = open(x5);
            String[] asked = {PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE};
            List<String[]> granted = new ArrayList<>();
            // Both resources must be granted at once, in the order asked, with no runtime
            // permission request and no started activity. deny() fails the test if it is reached.
            chrome(a).onPermissionRequest(new PermissionRequest() {
                public Uri getOrigin() { return Uri.parse("https://example.org"); }
                public String[] getResources() { return asked; }
                public void grant(String[] resources) { granted.add(resources); }
                public void deny() { fail(); }
            });
            assertEquals(1, granted.size());
            assertArrayEquals(asked, granted.get(0));
            assertNull(shadowOf(a).getLastRequestedPermission());
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }

    @Test
    public void noticeDialogAtStart() {
        AppConfig.requestPermissionsOnStart = false;
        AppConfig.showNotice = true;
        AppConfig.noticeMessage = "Read this";
        AppConfig.noticeUrl = "https://example.org/notice";
        // A notice with an address: OK must open that address with ACTION_VIEW and close the
        // dialog.
        BrowserActivity a = start();
        AlertDialog d = shown("Read this");
        assertEquals("Notice", shadowOf(d).getTitle().toString());
        click(d, BUTTON_POSITIVE);
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/notice", opened.getDataString());
        assertFalse(d.isShowing());
        // The dialog is never cancelable. noticeCancelable decides what Cancel does: true only
        // closes the notice, while false also finishes the activity. Either way, nothing is
        // started.
        for (boolean cancelable : new boolean[]{true, false}) {
            AppConfig.noticeCancelable = cancelable;
            a = start();
            d = shown("Read this");
            assertFalse(shadowOf(d).isCancelable());
            click(d, BUTTON_NEGATIVE);
            assertFalse(d.isShowing());
            assertEquals(!cancelable, a.isFinishing());
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }

    @Test
    public void startupPermissionsFollowTheFourFlags() {
        // Each case pairs a flags string with the number of permissions it must request, or null
        // for no request. For example, "true,true,true,true" asks 6, "false,true,true,false" asks
        // 2, all false asks nothing, and a string with only two flags asks nothing either.
        String[][] cases = {{"true,true,true,true", "6"}, {"true,false,false,false", "2"}, {"false,true,true,false", "2"},
                {"false,false,false,true", "2"}, {"false,false,false,false", null}, {"true,true", null}};
        for (String[] c : cases) {
            AppConfig.permissionFlags = c[0];
            PermissionsRequest asked = shadowOf(start()).getLastRequestedPermission();
            if (c[1] == null) {
                assertNull(c[0], asked);
            } else {
                // Every request must use code 100, and its array length must equal c[1].
                assertEquals(100, asked.requestCode);
                String[] empty = new String[Integer.parseInt(c[1])];
                Arrays.fill(empty, "");
                assertArrayEquals(c[0], empty, asked.requestedPermissions);
            }
        }
        AppConfig.permissionFlags = "true,true,true,true";
        // With requestPermissionsOnStart off, even four true flags request nothing.
        AppConfig.requestPermissionsOnStart = false;
        assertNull(shadowOf(start()).getLastRequestedPermission());
    }

    @Test
    public void storagePermissionDialogOpensAllFilesAccessSettings() {
        AppConfig.requestPermissionsOnStart = false;
        ShadowEnvironment.addExternalDir("sd");
        BrowserActivity a = open(false);
        View.OnLongClickListener press = shadowOf(a.systemWebView).getOnLongClickListener();
        // While access is allowed, a long press returns false, sets permissionGranted and builds
        // no dialog.
        assertFalse(press.onLongClick(a.systemWebView));
        assertTrue(a.permissionGranted);
        assertNull(a.permissionDialog);
        AppOpsManager ops = a.getSystemService(AppOpsManager.class);
        // Denying the all-files-access op makes the next long press show the storage dialog
        // instead.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), a.getPackageName(), AppOpsManager.MODE_ERRORED);
        assertFalse(press.onLongClick(a.systemWebView));
        AlertDialog first = a.permissionDialog;
        assertTrue(first.isShowing());
        assertEquals("Allow access to storage to save files.", shadowOf(first).getMessage().toString());
        assertEquals("Notice", shadowOf(first).getTitle().toString());
        assertEquals("OK", first.getButton(BUTTON_POSITIVE).getText().toString());
        // OK opens the all-files-access settings screen for this package.
        click(first, BUTTON_POSITIVE);
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", settings.getAction());
        assertEquals("package:web.browser.shell", settings.getDataString());
        // While access is still denied, each long press builds a fresh dialog and clears
        // permissionGranted. Cancel closes it without starting anything.
        assertFalse(press.onLongClick(a.systemWebView));
        assertNotSame(first, a.permissionDialog);
        assertFalse(a.permissionGranted);
        click(a.permissionDialog, BUTTON_NEGATIVE);
        assertFalse(a.permissionDialog.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void activationDialogOnlyLeaves() {
        AppConfig.requestPermissionsOnStart = false;
        // Runs without an activation URL and with one. Each time the message must end with the
        // device code in upper-case hex, back must leave the dialog open, and only the negative OK
        // button may show.
        for (String url : new String[]{"", "https://example.org/activate"}) {
            AppConfig.activationUrl = url;
            BrowserActivity a = start();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("This copy is not activated. Send the device code below to the publisher.\n" + AppConfig.deviceCode(a),
                    shadowOf(d).getMessage().toString());
            assertTrue(AppConfig.deviceCode(a).matches("[0-9A-F]+"));
            assertFalse(shadowOf(d).isCancelable());
            d.onBackPressed();
            assertTrue(d.isShowing());
            assertEquals(View.GONE, d.getButton(BUTTON_POSITIVE).getVisibility());
            assertEquals(View.GONE, d.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
            assertEquals("OK", d.getButton(BUTTON_NEGATIVE).getText().toString());
            click(d, BUTTON_NEGATIVE);
            // Pressing OK finishes the activity in both runs. An address is opened only when url
            // is non-empty, and the intent's data must then equal it.
            assertTrue(a.isFinishing());
            Intent opened = shadowOf(a).getNextStartedActivity();
            assertEquals(url.isEmpty() ? null : url, opened == null ? null : opened.getDataString());
        }
    }

    @Test
    public void analyticsInitOnlyWithAKey() {
        // initCount is static and keeps counting across tests, so it is compared with its earlier
        // value. A start without umengKey leaves it unchanged, and a start with a key adds exactly
        // one.
        int before = UMConfigure.initCount;
        start();
        assertEquals(before, UMConfigure.initCount);
        AppConfig.umengKey = "key";
        start();
        assertEquals(before + 1, UMConfigure.initCount);
    }
}
