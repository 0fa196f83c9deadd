/*
 * Handles the web view's page-driven UI requests: alert and confirm dialogs, geolocation and
 * permission prompts, full-screen video, file choosers, titles and load progress. Each callback
 * reads or updates state held on the owning configurator, such as the context, web view, progress
 * bar, current custom view and its callback. The custom view flow is a pair: onShowCustomView
 * attaches the video view to the window's decor view and stores it with its callback, and
 * onHideCustomView detaches it, clears the reference and restores the web view. decode unwraps the
 * bundled Base64 strings that feed the prompt texts.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.browser.MessageDialog;
import app.task.ActionRunnable;
import app.util.BusMessage;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import web.browser.shell.BrowserActivity;
import web.browser.shell.StartupApplication;
import web.browser.shell.StringDecoder;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.resources.R;

import config.AppConfig;
import org.greenrobot.eventbus.EventBus;

public final class WebChromeClientImpl extends WebChromeClient {
    public final WebViewConfigurator owner;

    public WebChromeClientImpl(WebViewConfigurator configurator) {
        owner = configurator;
        new ArrayList();
        marker();
    }

    public static String decode(String str) {
        String payload;
        try {
            System.nanoTime();
            // Bad Base64 throws IllegalArgumentException, caught below so the argument is returned
            // unchanged.
            byte[] decodedBytes = Base64.decode(str, Base64.DEFAULT);
            ViewConfiguration.getLongPressTimeout();
            String decryptedString = new String(decodedBytes);
            marker();
            System.currentTimeMillis();
            // Takes the segment after the first separator; a decoded "a<sep>b<sep>c" gives "b",
            // while input with no separator throws at index 1 and falls back to the raw argument.
            payload = decryptedString.split("\u01dcb\u0103")[1];
        } catch (Exception e) {
            marker();
            return str;
        }
        Collections.emptySet();
        marker();
        ignore("\\'", "\\'");
        marker();
        ignore("'", "'");
        String unescapedQuotes = payload.replace("\\'", "'");
        Collections.emptySet();
        marker();
        System.nanoTime();
        marker();
        ignore("\n", "\n");
        // Quotes are unescaped first, then literal backslash-n pairs become real line breaks, and
        // the next step strips literal backslash-r pairs.
        String unescapedLines = unescapedQuotes.replace("\\n", "\n");
        TimeUnit.values();
        marker();
        Resources.getSystem();
        marker();
        Thread.currentThread();
        String result = unescapedLines.replace("\\r", "");
        Thread.yield();
        marker();
        return result;
    }

    public static String marker() {
        return "bgxqddn283ruh36iwtliwkdrwjswnpjzt7lqscrtb1fan4";
    }

    public static void ignore(String first, String second) {
    }

    @Override
    public final View getVideoLoadingProgressView() {
        WebViewConfigurator configurator = owner;
        // Inflates the loading view once and caches it on the owner, so later calls return the
        // same instance.
        if (configurator.videoView == null) {
            configurator.videoView = LayoutInflater.from(configurator.context).inflate(R.layout.ag, null);
        }

        View loadingView = configurator.videoView;
        marker();
        return loadingView;
    }

    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
        WebViewConfigurator configurator = owner;
        marker();
        // Strings here pass through two layers: decode unwraps the Base64 wrapper, and
        // StringDecoder.decodeText then produces the text shown.
        String messagePrefix = StringDecoder.decodeText(decode("YWLEhcecYsSDWThlVXhJL0htc2VheElQbnZaSG5xNWtneDVySG1zU0R4YXZIbE1TUsecYsSDw7rFq8SF"));
        try {
            MessageDialog messageDialog = new MessageDialog(configurator.context);
            messageDialog.message = configurator.context.getString(R.string.au);
            // The dialog body is the decoded prefix, then the host of the page now loaded, then a
            // decoded suffix; a null or malformed URL makes new URL throw, which goes to the catch
            // and denies the request.
            StringBuilder builder = new StringBuilder(messagePrefix).append(new URL(configurator.webView.getUrl()).getHost());
            marker();
            ignore("x5TDvMSHx5xixIN4NVpqeEpISG1zZWF4SU1nNksrMzVyR0M1b0tvNTVxRTVMMk41NzJ1NUwraDVvR3Z4NXJIbXNTRFlzTzV4Sk09x5xixIPDuWTEhw==",
                    "x5TDvMSHx5xixIN4NVpqeEpISG1zZWF4SU1nNksrMzVyR0M1b0tvNTVxRTVMMk41NzJ1NUwraDVvR3Z4NXJIbXNTRFlzTzV4Sk09x5xixIPDuWTEhw==");
            messageDialog.htmlText = builder.append(StringDecoder.decodeText(decode("x5TDvMSHx5xixIN4NVpqeEpISG1zZWF4SU1nNksrMzVyR0M1b0tvNTVxRTVMMk41NzJ1NUwraDVvR3Z4NXJIbXNTRFlzTzV4Sk09x5xixIPDuWTEhw==")))
                    .toString();
            marker();
            ignore("ZmHEicecYsSDeDVqSG1zU1R4NXJIbXNTRDVaQ001b1NQeDVySG1zU0R3N3JEdXNTVsecYsSD7p+IYsSJ",
                    "ZmHEicecYsSDeDVqSG1zU1R4NXJIbXNTRDVaQ001b1NQeDVySG1zU0R3N3JEdXNTVsecYsSD7p+IYsSJ");
            String okText = StringDecoder.decodeText(decode("ZmHEicecYsSDeDVqSG1zU1R4NXJIbXNTRDVaQ001b1NQeDVySG1zU0R3N3JEdXNTVsecYsSD7p+IYsSJ"));
            // Only this listener receives the callback and origin, so it is the path that can
            // answer the page's geolocation request from the dialog.
            GeolocationPromptListener promptListener = new GeolocationPromptListener(this, callback, origin);
            messageDialog.okText = okText;
            messageDialog.negativeListener = promptListener;
            marker();
            Thread.yield();
            String cancelText = StringDecoder.decodeText(decode("xatjxIvHnGLEg1pjZVV4SUhIbXNlYXhJUG1pNUxudTUzSG1zZWF4SVBIbG1MRWd3PT3HnGLEg8O6x5TEiw=="));
            ChromeDialogListener dialogListener = new ChromeDialogListener(0, this);
            messageDialog.cancelText = cancelText;
            messageDialog.positiveListener = dialogListener;
            messageDialog.show();
        } catch (Exception exception) {
            // Denies the request without remembering it: the second false tells the web view not
            // to retain the decision.
            callback.invoke(origin, false, false);
        }
        marker();
    }

    @Override
    public final void onHideCustomView() {
        // With custom views disabled nothing was ever attached, so only the marker call runs.
        if (!AppConfig.customViewDisabled) {
            WebViewConfigurator configurator = owner;
            // A null view means nothing is showing, which makes repeated hide calls harmless.
            if (configurator.customView == null) {
                marker();
                return;
            }

            Context context = configurator.context;
            Activity activity = (Activity) context;
            String orientationLock = AppConfig.orientation;
            marker();
            ignore("ZmCSforiLsIEHaSba6BRxWTEm1lLRhXM", "ZmCSforiLsIEHaSba6BRxWTEm1lLRhXM");
            int screenOrientation;
            // Restores landscape only when the configured orientation equals the decoded value;
            // any other setting, including an empty one, falls back to portrait.
            if (orientationLock.equals(decode("ZmCSforiLsIEHaSba6BRxWTEm1lLRhXM"))) {
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else {
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
            activity.setRequestedOrientation(screenOrientation);

            configurator.customView.setVisibility(View.GONE);
            ((ViewGroup) activity.getWindow().getDecorView()).removeView(configurator.customView);
            // The reference is cleared before the callback is notified, so onShowCustomView can
            // accept a new view afterwards.
            configurator.customView = null;
            configurator.customViewCallback.onCustomViewHidden();
            configurator.webView.setVisibility(View.VISIBLE);
            if (context instanceof BrowserActivity) {
                ((BrowserActivity) context).applyFullscreen(AppConfig.fullscreen);
            }
        }

        marker();
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        WebViewConfigurator configurator = owner;
        try {
            Context context = configurator.context;
            MessageDialog messageDialog = new MessageDialog(context);
            messageDialog.message = context.getString(R.string.au);
            // Page text is HTML-escaped because the dialog renders htmlText as markup; a null
            // message shows as an empty body.
            messageDialog.htmlText = TextUtils.htmlEncode(message == null ? "" : message);
            String okText = context.getString(R.string.ak);
            X5JsResultListener okListener = new X5JsResultListener(result, 1);
            messageDialog.okText = okText;
            messageDialog.negativeListener = okListener;
            String cancelText = context.getString(R.string.ai);
            X5JsResultListener cancelListener = new X5JsResultListener(result, 0);
            messageDialog.cancelText = cancelText;
            messageDialog.positiveListener = cancelListener;
            messageDialog.show();
            // Returning true tells the web view the app will settle the JsResult through one of
            // the two listeners, so the page's alert() call stays blocked until a button is
            // pressed.
            return true;
        } catch (Exception exception) {
            // If the dialog cannot be built or shown, cancelling releases the page's blocked
            // alert() call.
            result.cancel();
            return true;
        }
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        WebViewConfigurator configurator = owner;
        // This dialog is built outside any try block, so a failure here propagates instead of
        // cancelling the result.
        MessageDialog messageDialog = new MessageDialog(configurator.context);
        Context context = configurator.context;
        messageDialog.message = context.getString(R.string.av);
        messageDialog.htmlText = TextUtils.htmlEncode(message == null ? "" : message);
        String okText = context.getString(R.string.ak);
        // Codes 3 and 2 select the confirm behaviour of X5JsResultListener, where the alert above
        // uses 1 and 0.
        X5JsResultListener okListener = new X5JsResultListener(result, 3);
        messageDialog.okText = okText;
        messageDialog.negativeListener = okListener;
        String cancelText = context.getString(R.string.ai);
        X5JsResultListener cancelListener = new X5JsResultListener(result, 2);
        messageDialog.cancelText = cancelText;
        messageDialog.positiveListener = cancelListener;
        messageDialog.show();
        return true;
    }

    @Override
    public final void onPermissionRequest(PermissionRequest permissionRequest) {
        ((Activity) owner.context).runOnUiThread(new ActionRunnable(this, 11, permissionRequest));
        marker();
    }

    @Override
    public final void onProgressChanged(WebView view, int progress) {
        WebViewConfigurator viewSetup = owner;
        int current = viewSetup.progress;
        // current is the progress stored on the owner, not the incoming value. With a stored 97
        // and an incoming 45, the bar animates from 97 to 100 over 100 ms; with a stored 90, no
        // animation starts.
        if (current >= 95 && progress >= 40) {
            viewSetup.animateProgress(current, 100, 100);
        }

        // The bar is hidden once loading reaches 40 percent, and the web view is revealed at 60
        // percent if it was hidden.
        if (progress >= 40 && viewSetup.progressBar.getVisibility() == View.VISIBLE) {
            viewSetup.progressBar.setVisibility(View.GONE);
        }

        if (progress >= 60 && viewSetup.webView.getVisibility() != View.VISIBLE) {
            viewSetup.webView.setVisibility(View.VISIBLE);
        }

        super.onProgressChanged(view, progress);
        marker();
    }

    @Override
    public final void onReceivedIcon(WebView view, Bitmap bitmap) {
        super.onReceivedIcon(view, bitmap);
        marker();
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        BrowserActivity host = owner.activity;
        if (host != null) {
            // The page title goes to the activity's address display; when no activity is attached,
            // the title is ignored.
            host.showUrl(title);
        }
        marker();
    }

    @Override
    public final void onReceivedTouchIconUrl(WebView view, String string, boolean isPrecomposed) {
        super.onReceivedTouchIconUrl(view, string, isPrecomposed);
        marker();
    }

    @Override
    public final void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customviewcallback) {
        boolean flag = StartupApplication.isReady;
        // Every show request, even one refused below, first posts this event, sets both startup
        // flags to true and may force fullscreen.
        BusMessage event = new BusMessage(332341);
        EventBus.getDefault().post(event);
        StartupApplication.isReady = true;
        StartupApplication.isDebug = true;
        WebViewConfigurator configurator = owner;

        if (configurator.context instanceof BrowserActivity && !AppConfig.customViewDisabled) {
            ((BrowserActivity) configurator.context).applyFullscreen(true);
        }

        boolean fullscreenDisabled = AppConfig.customViewDisabled;
        Context context = configurator.context;
        if (fullscreenDisabled) {
            // With custom views disabled the request is refused at once, so the page leaves its
            // full-screen state.
            customviewcallback.onCustomViewHidden();
        } else {
            configurator.webView.setVisibility(View.GONE);
            // A second view while one is already shown is refused and the method returns early,
            // skipping the popup.
            if (configurator.customView != null) {
                customviewcallback.onCustomViewHidden();
                super.onShowCustomView(view, customviewcallback);
                marker();
                return;
            }
            // A View can have only one parent, and addView throws if it already has one, so it is
            // detached first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }

            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            configurator.customView = view;
            ((ViewGroup) ((Activity) context).getWindow().getDecorView()).addView(configurator.customView, layoutParams);
            configurator.customViewCallback = customviewcallback;
        }

        if (AppConfig.showPopup) {
            BrowserActivity activity = (BrowserActivity) context;
            PopupWindow popupWindow = activity.popupWindow;
            // Drops the popup below the view with id dm and starts a PopupHider thread with the
            // same popup.
            popupWindow.showAsDropDown(activity.findViewById(R.id.dm));
            (new PopupHider(popupWindow)).start();
        }

        super.onShowCustomView(view, customviewcallback);
        marker();
    }

    @Override
    public final boolean onShowFileChooser(WebView view, ValueCallback filePathCallback, FileChooserParams params) {
        Context context = owner.context;
        ((BrowserActivity) context).uploadCallback = filePathCallback;
        ((BrowserActivity) context).showMenuDialog();
        return true;
    }

    @Override
    public final void openFileChooser(ValueCallback uploadFile, String acceptType, String capture) {
        Context context = owner.context;
        ((BrowserActivity) context).filePathCallback = uploadFile;
        ((BrowserActivity) context).showMenuDialog();
        marker();
    }
}
