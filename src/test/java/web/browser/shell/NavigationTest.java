/*
 * Drives BrowserActivity's navigation UI with Robolectric's native graphics: the bar buttons by
 * resource id, the address field, the back key with its confirm-dialog and double-press exits,
 * launch and new-intent URLs, page-finished handling (script injection, button tint, status-bar
 * colour), the allowed-URL list, the config panel and the helper dialogs. startWithHistory gives
 * the X5 view's inner WebView two history entries so that back and forward have somewhere to go.
 * pixel() samples a button as it draws itself. The static AppConfig, BrowserActivity.launchTime,
 * SessionHolder and ConfigHelper.settings values are set directly, so each test sets every value
 * it relies on.
 */
package web.browser.shell;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.browser.MessageDialog;
import app.client.main.ui.activity.CameraActivity;
import app.resources.R;
import app.util.ConfigHelper;
import config.AppConfig;
import session.SessionHolder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Bars, address field, back key, intents, page finished, panel and helper dialogs. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NavigationTest extends BrowserTestBase {
    /**
     * The exact URL the activity loads as its home page, compared after the home button is
     * pressed.
     */
    static final String HOME = "https://example.org/?nullweb.browser.shellunknown";

    /**
     * Turns the splash off so start() returns with the page already loaded, then pushes two
     * entries so the current page is /2 with /1 behind it.
     */
    private BrowserActivity startWithHistory() {
        AppConfig.splashEnabled = false;
        BrowserActivity a = start();
        ShadowWebView inner = shadowOf((WebView) a.x5WebView.getView());
        inner.pushEntryToHistory("https://h.test/1");
        inner.pushEntryToHistory("https://h.test/2");
        return a;
    }

    /**
     * Sends both the down and the up event, as a real key press does, so a handler that acts on
     * either one fires.
     */
    private static void pressBack(BrowserActivity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void bottomAndTopBarButtons() {
        BrowserActivity a = startWithHistory();
        WebView inner = (WebView) a.x5WebView.getView();
        ShadowWebView s = shadowOf(inner);
        // Forward on the newest entry must not call goForward; back then forward moves between the
        // two pushed entries.
        a.findViewById(R.id.cy).performClick();
        assertEquals(0, s.getGoForwardInvocations());
        a.findViewById(R.id.cv).performClick();
        assertEquals("https://h.test/1", inner.getUrl());
        a.findViewById(R.id.cy).performClick();
        assertEquals("https://h.test/2", inner.getUrl());

        a.x5WebView.loadUrl("https://h.test/3");
        // cz loads the home URL and d0 reloads exactly once.
        a.findViewById(R.id.cz).performClick();
        assertEquals(HOME, loadedUrl(a));
        a.findViewById(R.id.d0).performClick();
        assertEquals(1, s.getReloadInvocations());

        // cx opens the leave prompt; its e0 button only dismisses it, and the activity keeps
        // running.
        a.findViewById(R.id.cx).performClick();
        MessageDialog leave = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals("Leave the app?", ((TextView) leave.findViewById(R.id.d2)).getText().toString());
        leave.findViewById(R.id.e0).performClick();
        assertFalse(leave.isShowing());
        assertFalse(a.isFinishing());

        // cs starts CameraActivity.
        a.findViewById(R.id.cs).performClick();
        assertEquals(CameraActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void enterInAddressFieldLoadsIt() {
        AppConfig.splashEnabled = false;
        BrowserActivity a = start();
        a.urlInput.setText("https://typed.test/x");
        a.urlInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        a.urlInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("https://typed.test/x", loadedUrl(a));
    }

    @Test
    public void backKeyGoesBackThenAsksToLeave() {
        // launchTime is cleared so the last assertion can see the back handler write the current
        // time into it.
        BrowserActivity.launchTime = 0;
        BrowserActivity a = startWithHistory();
        pressBack(a);
        assertEquals("https://h.test/1", a.x5WebView.getUrl());

        // Once there is no history behind the page, back opens the leave prompt, and its d1 OK
        // button finishes the activity.
        pressBack(a);
        MessageDialog leave = (MessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(leave.isShowing());
        assertEquals("OK", ((TextView) leave.findViewById(R.id.d1)).getText().toString());
        leave.findViewById(R.id.d1).performClick();
        assertTrue(a.isFinishing());

        // With confirmExit off, back shows a toast and stamps launchTime instead, so a second
        // press within the 2000 ms window can leave.
        AppConfig.confirmExit = false;
        pressBack(a);
        assertEquals("Press back again to leave", ShadowToast.getTextOfLatestToast());
        assertTrue(System.currentTimeMillis() - BrowserActivity.launchTime < 2000);
    }

    @Test
    public void launchAndNewIntentUrlsLoad() {
        AppConfig.splashEnabled = false;
        BrowserActivity a = start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://launch.test/a")));
        assertEquals("https://launch.test/a", loadedUrl(a));
        // controller is the activity controller from BrowserTestBase; a new VIEW intent loads its
        // URL into the running activity.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://new.test/b")));
        assertEquals("https://new.test/b", loadedUrl(a));
    }

    @Test
    public void pageFinishedAndLinksOutsideTheAllowedList() {
        // With X5 off, systemWebView is the engine, and its client is reached through the shadow.
        AppConfig.useX5 = false;
        AppConfig.splashEnabled = false;
        AppConfig.statusBarColor = "#1565C0";
        AppConfig.customScript = "document.title='x'";
        AppConfig.allowedUrlParts = "example.org,Good.Test";
        BrowserActivity a = start();
        // "#1565C0" is parsed to the opaque colour 0xFF1565C0.
        assertEquals(0xFF1565C0, a.getWindow().getStatusBarColor());
        WebView view = a.systemWebView;
        ShadowWebView s = shadowOf(view);
        WebViewClient client = s.getWebViewClient();
        s.pushEntryToHistory("https://example.org/1");
        s.pushEntryToHistory("https://example.org/2");
        // The current page is /2 with /1 behind it: onPageFinished runs customScript, draws back
        // in 0xFF42A5F5 and dims forward to alpha about 120 (±1), since there is nothing ahead.
        client.onPageFinished(view, "https://example.org/2");
        assertEquals("document.title='x'", s.getLastEvaluatedJavascript());
        assertEquals(0xFF42A5F5, pixel(a.navBackButton));
        assertEquals(120, Color.alpha(pixel(a.navForwardButton)), 1);

        assertFalse(client.shouldOverrideUrlLoading(view, "https://www.GOOD.test/p"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "other.browser";
        browser.activityInfo.name = "other.browser.Main";
        browser.activityInfo.applicationInfo = new ApplicationInfo();
        browser.activityInfo.applicationInfo.packageName = "other.browser";
        // Registers another app as the resolve target for the intent the activity queries, so that
        // a URL outside the list is taken over (true) and sent to that app with the URL as its
        // data.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent("").addCategory(""), browser);
        assertTrue(client.shouldOverrideUrlLoading(view, "https://bad.test/p"));
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals("other.browser.Main", sent.getComponent().getClassName());
        assertEquals("https://bad.test/p", sent.getDataString());
    }

    // The button as it draws itself, one pixel from its top edge.
    private static int pixel(View button) {
        // The button must already be laid out, because createBitmap fails on a zero width or
        // height.
        Bitmap b = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(b));
        return b.getPixel(button.getWidth() / 2, 1);
    }

    @Test
    public void statusBarTakesThePageTopPixelOnlyWithoutCustomColor() {
        BrowserActivity a = open(true);
        WebView inner = view(a);
        // Robolectric's web view draws nothing: a coloured view beneath it stands in for the page.
        View page = new View(a);
        ((ViewGroup) a.x5WebView).addView(page, 0);
        // Inserted at index 0, so it sits behind the web view and supplies the top pixel that
        // onPageFinished samples.
        page.layout(0, 0, 320, 100);
        page.setBackgroundColor(0xFF2E7D32);
        shadowOf(inner).getWebViewClient().onPageFinished(inner, HOME);
        assertEquals(0xFF2E7D32, a.getWindow().getStatusBarColor());
        // Once customColor is set, the page's top pixel is no longer used: the bar stays green
        // after the page turns red, and #000000 is not applied on page finish either.
        AppConfig.customColor = "#000000";
        page.setBackgroundColor(0xFFC62828);
        shadowOf(inner).getWebViewClient().onPageFinished(inner, HOME);
        assertEquals(0xFF2E7D32, a.getWindow().getStatusBarColor());
    }

    @Test
    public void configPanelShowsTitleAndItsButtonsResetIt() {
        BrowserActivity a = start();
        // showPanel shows its title and stores it in SessionHolder, enables forward and disables
        // back.
        ConfigHelper.showPanel(a, "Panel");
        assertEquals("Panel", a.titleView.getText().toString());
        assertEquals("Panel", SessionHolder.title);
        assertTrue(a.forwardButton.isEnabled());
        assertFalse(a.backButton.isEnabled());
        // Forward clears the title, swaps which of back and forward is enabled, and leaves the
        // loading view visible; reload also clears the title but hides the loading view.
        a.forwardButton.performClick();
        assertNull(SessionHolder.title);
        assertTrue(a.backButton.isEnabled());
        assertFalse(a.forwardButton.isEnabled());
        assertEquals(android.view.View.VISIBLE, a.loadingView.getVisibility());

        ConfigHelper.showPanel(a, "Again");
        a.reloadButton.performClick();
        assertNull(SessionHolder.title);
        assertEquals(android.view.View.GONE, a.loadingView.getVisibility());
    }

    @Test
    public void messagesSettingsAndErrorDialog() {
        BrowserActivity a = start();
        ConfigHelper.showMessage(a, "on the screen");
        assertEquals("on the screen", ShadowToast.getTextOfLatestToast());
        // showMessage shows a toast both from the activity and from the application context.
        ConfigHelper.showMessage(a.getApplicationContext(), "from the app");
        assertEquals("from the app", ShadowToast.getTextOfLatestToast());

        // Clearing settings makes putSetting start a fresh map.
        ConfigHelper.settings = null;
        ConfigHelper.putSetting("u1", "[size=\"12\"]");
        ConfigHelper.putSetting("u1", "99");
        ConfigHelper.putSetting("u2", "a=");
        ConfigHelper.putSetting("u3", "[345]");
        ConfigHelper.putSetting("u4", null);
        // u1 keeps "12", taken from the bracketed size value, even after "99" is put; "a=" for u2
        // is not stored; "[345]" is stored as given; a null value still creates its key.
        assertEquals("12", ConfigHelper.settings.get("u1"));
        assertFalse(ConfigHelper.settings.containsKey("u2"));
        assertEquals("[345]", ConfigHelper.settings.get("u3"));
        assertTrue(ConfigHelper.settings.containsKey("u4"));

        // showError builds an AlertDialog titled "Message", and its positive button dismisses it
        // once the looper runs.
        MessageDialog.showError(a, "boom");
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Message", shadowOf(error).getTitle().toString());
        assertEquals("boom", shadowOf(error).getMessage().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(error.isShowing());
    }
}
