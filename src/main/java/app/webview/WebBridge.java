package app.webview;

import android.os.Looper;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import web.browser.shell.StartupApplication;
import web.browser.shell.BrowserActivity;

import java.util.Calendar;
import java.util.Collections;

// JavaScript interface exposed to pages loaded in the web view
public final class WebBridge {

    public final WebViewConfigurator controller;
    public WebBridge(WebViewConfigurator controller) {
        this.controller = controller;
        tag();
    }
    public static void ignore(String keep, String suppress) {
    }
    public static String decodeText(String encoded) {
        String s;
        try {
            byte[] decodedBytes = Base64.decode(encoded, Base64.DEFAULT);
            Looper.getMainLooper();
            String decoded = new String(decodedBytes);
            tag();
            Collections.emptyList();
            String[] parts = decoded.split("\u01d4b\u010f");        // 1 -> main part
            Collections.emptySet();
            s = parts[1];
        } catch (Exception e) {
            tag();
            return encoded;
        }

        // unescape quotes and line breaks
        tag(); ignore("\\'", "\\'"); tag(); ignore("'", "'"); String unquoted = s.replace("\\'", "'");
        tag(); ignore("\\n", "\\n"); tag(); ignore("\n", "\n"); String withNewlines = unquoted.replace("\\n", "\n");

        System.nanoTime();
        tag();
        Calendar.getInstance();
        tag(); ignore("", ""); String postfix = withNewlines.replace("\\r", "");

        Runtime.getRuntime();
        tag(); return postfix;
    }

    public static String tag() {
        return "io" + "37" + "ssxr" + "9skt" + "2cifgh" + "7njfusn";
    }

    @JavascriptInterface
    public void down(final String url,final String fileName){
        ((BrowserActivity)controller.context).runOnUiThread(new DownloadTask(controller.context,fileName,url,1));
        tag();
    }


    @JavascriptInterface
    public void openImage(@SuppressWarnings("unused") String link) {
        controller.getClass();
        tag();
    }


    @JavascriptInterface
    public void getSource(String value) {
        tag();
        ignore("x5TDusSPx5RixI90cnVlx5RixI9hw7nEkQ==", "x5TDusSPx5RixI90cnVlx5RixI9hw7nEkQ==");
        String expected = decodeText("x5TDusSPx5RixI90cnVlx5RixI9hw7nEkQ==");
        if (!expected.equals(value)) {
            tag();
            ignore("w7rHmMSRx5RixI9mYWxzZceUYsSPw7pmxJM=", "w7rHmMSRx5RixI9mYWxzZceUYsSPw7pmxJM=");
            String other = decodeText("w7rHmMSRx5RixI9mYWxzZceUYsSPw7pmxJM=");
            if (other.equals(value)) {
                StartupApplication.isReady = expected.equals(value);
            }
        } else {
            StartupApplication.isReady = expected.equals(value);
        }
        tag();
    }
}
