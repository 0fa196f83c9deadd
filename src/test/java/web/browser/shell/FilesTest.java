/*
 * Exercises the browser activity's file handling under Robolectric on both engines: the
 * file-chooser menu whose choice is handed back to the page, the download listener and
 * downloadFile, saving base64 data URLs through either JavaScript bridge, the image long-press
 * menu, and the update check that forwards a newer APK link to downloadFile. Each test opens an
 * activity through BrowserTestBase helpers and drives it by calling the recorded listeners and
 * clients directly. The local HttpServer from serve() answers fixed strings, and a latch can hold
 * its replies until the activity is up. Only the latest dialog and toast are inspected, so each
 * step is flushed with idle or settle before the next assertion.
 */
package web.browser.shell;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.util.ConfigHelper;
import app.util.UpdateCheck;
import app.webview.JsBridge;
import app.webview.WebBridge;
import config.AppConfig;
import tasks.ShowDialogRunnable;
import tasks.TaskRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Files: upload menu, download links and downloadFile, data-URL saves, image long-press menu, update check. */
public class FilesTest extends BrowserTestBase {

    /**
     * Invokes the long-click listener that Robolectric recorded on the view, with no touch events,
     * and returns whether the listener consumed the press.
     */
    private static boolean longPress(WebView v) {
        return shadowOf(v).getOnLongClickListener().onLongClick(v);
    }

    /**
     * Depth-first search of a view tree that returns the first ListView it meets, or null if there
     * is none; used to reach the item list inside a dialog's decor view.
     */
    private static ListView list(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = list(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Binding to port 0 lets the system pick a free port, which base() reads back. Every request
     * first waits up to five seconds on the gate, so a test can hold replies until it is ready; a
     * latch created with count 0 never waits.
     */
    private static HttpServer serve(Map<String, String> files, CountDownLatch gate) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            try { gate.await(5, TimeUnit.SECONDS); } catch (InterruptedException ignored) { }
            // Only paths present in the map get a body; the Content-Length sent is the UTF-8 byte
            // count rather than the character count.
            byte[] body = files.get(ex.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        return server;
    }

    private static String base(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Test
    public void fileInputMenuHandsPhotoFileOrNullToPage() {
        List<Object> got = new ArrayList<>();
        Uri picked = Uri.parse("content://media/1");
        // Runs the same scenario on the system view (false) and the X5 view (true); x5 also picks
        // the item: Camera on the system run, Files on the X5 run.
        for (boolean x5 : new boolean[]{false, true}) {
            BrowserActivity a = open(x5);
            ShadowActivity sa = shadowOf(a);
            WebView v = view(a);
            android.webkit.WebChromeClient chrome = shadowOf(v).getWebChromeClient();
            // Returning true claims the callback; got::add records every value the activity passes
            // back to the page, so the newest entry is what gets checked.
            assertTrue(chrome.onShowFileChooser(v, got::add, null));
            Dialog menu = ShadowDialog.getLatestDialog();
            ListView items = list(menu.getWindow().getDecorView());
            List<String> names = new ArrayList<>();
            for (int i = 0; i < items.getCount(); i++) names.add(items.getItemAtPosition(i).toString());
            assertEquals(Arrays.asList("Camera", "Files", "Cancel"), names);
            // Position 0 is Camera and position 1 is Files; choosing either must close the menu
            // before any activity is started.
            items.performItemClick(null, x5 ? 1 : 0, 0);
            assertFalse(menu.isShowing());
            ShadowActivity.IntentForResult req = sa.getNextStartedActivityForResult();
            if (x5) {
                assertEquals(Intent.ACTION_GET_CONTENT, req.intent.getAction());
                // The file picker is started with request code 10000 and the camera with request
                // code 11, and the result handler tells them apart by this code.
                assertEquals(10000, req.requestCode);
                sa.receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(picked));
                assertArrayEquals(new Uri[]{picked}, (Uri[]) got.get(got.size() - 1));
            } else {
                assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, req.intent.getAction());
                assertEquals(11, req.requestCode);
                // The camera writes to a.cameraUri, so its result intent is null and the activity
                // must pass the stored URI back to the page instead.
                assertEquals(a.cameraUri, req.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
                sa.receiveResult(req.intent, Activity.RESULT_OK, null);
                assertArrayEquals(new Uri[]{a.cameraUri}, (Uri[]) got.get(got.size() - 1));
            }
            // A second chooser must also answer, with null, whether it is dismissed by cancel()
            // (X5 run, which needs idle(0) to deliver the cancel) or by the Cancel item at
            // position 2.
            chrome.onShowFileChooser(v, got::add, null);
            menu = ShadowDialog.getLatestDialog();
            if (x5) { menu.cancel(); idle(0); }
            else list(menu.getWindow().getDecorView()).performItemClick(null, 2, 2);
            assertNull(got.get(got.size() - 1));
        }
        // Two runs times one pick plus one null gives 4, which shows that each chooser answered
        // exactly once.
        assertEquals(4, got.size());
    }

    @Test
    public void downloadLinkAndDownloadFile() throws Exception {
        // A latch with count 0 means the server replies at once.
        HttpServer server = serve(Map.of("/f.txt", "hello"), new CountDownLatch(0));
        String url = base(server) + "/f.txt";
        try {
            BrowserActivity a = null;
            for (boolean x5 : new boolean[]{true, false}) {
                a = open(x5);
                String home = loadedUrl(a);
                // The listener on either engine must neither show a toast nor navigate away from
                // the page that was on screen.
                shadowOf(view(a)).getDownloadListener().onDownloadStart(url, "", "", "text/plain", 5);
                settle();
                settle();
                assertEquals(0, ShadowToast.shownToastCount());
                assertEquals(home, loadedUrl(a));
            }
            // downloadFile returns false with a toast while downloads are off, and true with a
            // different toast once they are back on.
            AppConfig.downloadEnabled = false;
            assertFalse(a.downloadFile(a, url));
            assertEquals("Downloads are disabled.", ShadowToast.getTextOfLatestToast());
            AppConfig.downloadEnabled = true;
            assertTrue(a.downloadFile(a, url));
            assertEquals("Preparing the download…", ShadowToast.getTextOfLatestToast());
            idle(0);
            // Once the main looper runs, the view's loaded URL reads as the download URL twice in
            // a row; the image and update tests check for the same doubled form.
            assertEquals(url + url, loadedUrl(a));

            // what downloadFile runs for a served URL once no hidden prefix matches (its header step stores the size)
            ConfigHelper.putSetting(url, "[5]");
            // The prompt joins the last path segment with the stored setting in parentheses:
            // "f.txt" and "[5]" give "f.txt ([5])".
            new ShowDialogRunnable(a, a, url, 3).run();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("f.txt ([5])", shadowOf(ask).getMessage().toString());
            // Confirming starts the fetch: idle runs the posted work and settle waits for the
            // background copy into the public Downloads folder.
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(0);
            settle();
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "f.txt");
            assertEquals("hello", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            AlertDialog ready = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Download complete", shadowOf(ready).getTitle().toString());
            assertEquals("Saved to " + file, shadowOf(ready).getMessage().toString());
            // Confirming the completion dialog opens the saved file with ACTION_VIEW, its file URI
            // and the text/plain type.
            ready.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(0);
            Intent open = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals(Uri.fromFile(file), open.getData());
            assertEquals("text/plain", open.getType());
            // Removes the file so that later runs do not find it already there.
            assertTrue(file.delete());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void dataUrlSaveFromEitherBridge() throws Exception {
        // Gives Robolectric an external storage directory for the save paths to resolve against.
        ShadowEnvironment.addExternalDir("ext");
        String data = "data:text/plain;base64,aGk=";
        // hidden folder and suffix are empty: the file lands in the working folder, renamed by String.replace("", "." + md5)
        File saved = new File("t.txt".replace("", ".49f68a5c8493ec2c0bf489821c21fc3b"));
        try {
            // The X5 activity registers a WebBridge and the system activity registers a JsBridge;
            // both take down(dataUrl, name).
            WebBridge x5Bridge = (WebBridge) shadowOf(view(open(true))).getJavascriptInterface("");
            x5Bridge.down(data, "t.txt");
            assertEquals("Saved to " + saved.getPath(), ShadowToast.getTextOfLatestToast());
            assertEquals("hi", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
            // Only the renamed copy is written; no file with the plain name is created.
            assertFalse(new File("t.txt").exists());
        } finally {
            saved.delete();
            new File("t.txt").delete();
        }
        JsBridge bridge = (JsBridge) shadowOf(view(open(false))).getJavascriptInterface("");
        // Refused inputs: a name containing a slash, a name without an extension, an unknown MIME
        // type with an empty name, and an empty name.
        String[][] refused = {{data, "a/b.txt"}, {data, "noext"}, {"data:foo/bar;base64,aGk=", ""}, {data, ""}};
        for (int i = 0; i < refused.length; i++) {
            bridge.down(refused[i][0], refused[i][1]);
            // Each refusal adds exactly one toast with empty text; the count is i + 2 because the
            // X5 "Saved to" toast is already counted, so i = 0 expects 2.
            assertEquals(i + 2, ShadowToast.shownToastCount());
            assertEquals("", ShadowToast.getTextOfLatestToast());
        }
        // None of the refused names may be written to disk.
        assertFalse(new File("a/b.txt").exists() || new File("noext").exists());
    }

    @Test
    public void imageLongPressMenu() throws Exception {
        ShadowEnvironment.addExternalDir("ext");
        String img = "http://127.0.0.1:1/i.png";
        BrowserActivity a = open(false);
        WebView v = view(a);
        Dialog before = ShadowDialog.getLatestDialog();
        // A plain link hit (SRC_ANCHOR_TYPE) is not consumed and opens no dialog.
        shadowOf(v).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, img));
        assertFalse(longPress(v));
        assertSame(before, ShadowDialog.getLatestDialog());
        shadowOf(v).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, img));
        // Items 1 to 3 (Share, Copy, Cancel) are each chosen in turn, and every choice must close
        // the menu; Save is checked later on the X5 view because it leads to downloadFile.
        for (int item = 1; item <= 3; item++) {
            assertTrue(longPress(v));
            AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(Arrays.asList("Save image", "Share link", "Copy link", "Cancel"), Arrays.asList(shadowOf(menu).getItems()));
            shadowOf(menu).clickOnItem(item);
            assertFalse(menu.isShowing());
        }
        // Only Share starts an activity: a chooser wrapping an intent that carries the image URL
        // as EXTRA_TEXT, while Copy puts the same URL on the clipboard.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(img, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(img, ((ClipboardManager) a.getSystemService(ClipboardManager.class)).getPrimaryClip().getItemAt(0).getText());

        BrowserActivity x5 = open(true);
        WebView inner = view(x5);
        // An image inside a link also gets the menu; item 0 (Save) hands the URL to downloadFile,
        // which shows the preparing toast and gives the doubled loaded URL.
        shadowOf(inner).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, img));
        assertTrue(longPress(inner));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        settle();
        assertEquals("Preparing the download…", ShadowToast.getTextOfLatestToast());
        assertEquals(img + img, loadedUrl(x5));
    }

    @Test
    public void updateCheckHandsNewerVersionToDownloadFile() throws Exception {
        // The gate starts closed, so the /auto reply is held until the activity is fully open.
        CountDownLatch gate = new CountDownLatch(1);
        String apk = "http://127.0.0.1:1/new.apk";
        // Each body holds a version number on the first line and the APK URL on the second; the
        // query suffixes show which reply reached downloadFile.
        HttpServer server = serve(Map.of("/auto", "2\n" + apk, "/ask", "3\n" + apk + "?ask",
                "/same", "1\n" + apk + "?same", "/old", "0\n" + apk + "?old"), gate);
        try {
            AppConfig.checkUpdate = true;
            // With autoUpdate on, the newer version at /auto goes straight to downloadFile without
            // a prompt.
            AppConfig.autoUpdate = true;
            AppConfig.updateUrl = base(server) + "/auto";
            BrowserActivity a = open(false);
            gate.countDown();
            // Polls for up to 500 × 10 ms = 5 s while the background check finishes, running the
            // main looper so its posted result gets delivered.
            for (int i = 0; i < 500 && !(apk + apk).equals(loadedUrl(a)); i++) {
                Thread.sleep(10);
                idle(0);
            }
            assertEquals(apk + apk, loadedUrl(a));
            Dialog last = ShadowDialog.getLatestDialog();
            for (String path : new String[]{"/same", "/old", "/ask"}) {
                // Each check runs on its own thread and is joined, so the replies are handled in
                // order; with the third argument false, only version 3 at /ask opens a new dialog,
                // while 1 and 0 leave the latest dialog unchanged.
                Thread check = new Thread(new UpdateCheck(a, base(server) + path, false));
                check.start();
                check.join(5000);
                idle(0);
                assertEquals(path.equals("/ask"), last != ShadowDialog.getLatestDialog());
            }
            // The prompt shows the APK URL, and confirming it passes that URL to downloadFile.
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(apk + "?ask", shadowOf(ask).getMessage().toString());
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(0);
            settle();
            assertEquals(apk + "?ask" + apk + "?ask", loadedUrl(a));
        } finally {
            server.stop(0);
        }
    }
}
