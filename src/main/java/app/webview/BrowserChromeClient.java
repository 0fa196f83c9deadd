/*
 * Connects a WebView's page events to the shared WebViewSetup state and to the hosting activity.
 * The constructor stores that state, and every callback reads its context, webView, progressBar
 * and custom-view fields from it. For fullscreen video, onShowCustomView attaches the page's view
 * to the activity's decor view and records the view and its callback; onHideCustomView relies on
 * both being recorded so it can undo this. JavaScript alerts and confirms become MessageDialogs
 * whose buttons settle the JsResult through JsResultListener. File choosing and permission
 * requests are handed to BrowserActivity and ActionRunnable, so the stored context must be an
 * Activity, and a BrowserActivity where the code casts it.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.browser.MessageDialog;

import app.task.ActionRunnable;

import app.util.BusMessage;

import web.browser.shell.BrowserActivity;
import web.browser.shell.StartupApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import app.resources.R;

import config.AppConfig;

import org.greenrobot.eventbus.EventBus;

public final class BrowserChromeClient extends WebChromeClient {
    public static final int INITIAL_VALUE;
    /**
     * Shared, mutable view state: the callbacks below read it and write videoLoadingView,
     * customView and customViewCallback into it.
     */
    public final WebViewSetup viewHolder;

    static {
        INITIAL_VALUE = 0;
    }

    public BrowserChromeClient(WebViewSetup viewState) {
        this.viewHolder = viewState;
        new ArrayList();
        constantTag();
    }

    public static void trace(String target, String replacement) {
    }

    // Decodes Base64 text, keeps the part after the separator and unescapes quotes and line breaks.
    public static String decodeText(String encoded) {
        String part;
        try {
            Thread.yield();
            // Flag 0 is Base64.DEFAULT; malformed input throws IllegalArgumentException, which the
            // catch turns into returning the input unchanged.
            byte[] decoded = Base64.decode(encoded, 0);
            ViewConfiguration.getLongPressTimeout();
            String text = new String(decoded);
            constantTag();
            Collections.emptyList();
            // Only the element after the first separator is kept. When the separator is absent,
            // parts has one element, parts[1] throws, and the method returns the original text.
            String[] parts = text.split("ce\u010d");
            System.currentTimeMillis();
            part = parts[1];
        } catch (Exception unused) {
            constantTag();
            return encoded;
        }
        VelocityTracker.obtain();
        constantTag();
        trace("\\'", "\\'");
        constantTag();
        trace("'", "'");
        // Replacements run in this order: escaped quotes, then escaped newlines, then escaped
        // carriage returns are dropped. For example, the text it\'s\nok\r (with literal
        // backslashes) becomes it's, a line break, then ok.
        String unescapedQuotes = part.replace("\\'", "'");
        Calendar.getInstance();
        constantTag();
        trace("\\n", "\\n");
        constantTag();
        trace("\n", "\n");
        String withNewlines = unescapedQuotes.replace("\\n", "\n");
        VelocityTracker.obtain();
        constantTag();
        trace("\\r", "\\r");
        constantTag();
        Runtime.getRuntime();
        String result = withNewlines.replace("\\r", "");
        VelocityTracker.obtain();
        constantTag();
        return result;
    }

    public static String constantTag() {
        return "vfmsk3dlyg9lpgj1u0uxojvt7gpb12a359z6kv";
    }

    @Override
    public final View getVideoLoadingProgressView() {
        WebViewSetup viewState = this.viewHolder;
        // The loading view is inflated once, on the first call, and cached in the shared state so
        // later calls return the same View.
        if (viewState.videoLoadingView == null) {
            viewState.videoLoadingView = LayoutInflater.from(viewState.context).inflate(R.layout.ag, null);
        }
        View view = viewState.videoLoadingView;
        constantTag();
        return view;
    }

    @Override
    public final boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message message) {
        return super.onCreateWindow(webView, isDialog, isUserGesture, message);
    }

    @Override
    public final void onHideCustomView() {
        // When custom views are disabled, onShowCustomView never stores a view, so there is
        // nothing to undo here.
        if (!AppConfig.customViewDisabled) {
            WebViewSetup viewState = this.viewHolder;
            // A hide that arrives without an earlier successful show returns here before any state
            // is touched.
            if (viewState.customView == null) {
                constantTag();
                return;
            }
            Context context = viewState.context;
            Activity activity = (Activity) context;
            int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            // The configured orientation is compared with a decoded constant: a match restores
            // landscape, any other value restores portrait.
            boolean matchesSetting = AppConfig.orientation.equals(decodeText("x5hmxI9jZcSNZmFsc2VjZcSNw7xmxI8="));
            constantTag();
            System.currentTimeMillis();
            if (matchesSetting) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
            activity.setRequestedOrientation(orientation);
            viewState.customView.setVisibility(View.GONE);
            ((ViewGroup) activity.getWindow().getDecorView()).removeView(viewState.customView);
            // Clearing customView lets the next onShowCustomView attach a new view; the callback
            // then tells the WebView its custom view has gone.
            viewState.customView = null;
            viewState.customViewCallback.onCustomViewHidden();
            viewState.webView.setVisibility(View.VISIBLE);
            // Restores the configured fullscreen setting, which onShowCustomView overrode with
            // true.
            if (context instanceof BrowserActivity) {
                ((BrowserActivity) context).applyFullscreen(AppConfig.fullscreen);
            }
        }
        constantTag();
    }

    @Override
    public final boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        WebViewSetup viewState = this.viewHolder;
        try {
            Context context = viewState.context;
            Context dialogContext = viewState.context;
            // The title comes from R.string.au and the page text is shown as htmlText. The OK
            // label is paired with listener mode 1 in the negativeListener slot, and the cancel
            // label with mode 0 in the positiveListener slot.
            MessageDialog messageDialog = new MessageDialog(context);
            String title = dialogContext.getString(R.string.au);
            String text = message;
            messageDialog.message = title;
            messageDialog.htmlText = text;
            String okLabel = dialogContext.getString(R.string.ak);
            JsResultListener okListener = new JsResultListener(result, 1);
            messageDialog.okText = okLabel;
            messageDialog.negativeListener = okListener;
            String cancelLabel = dialogContext.getString(R.string.ai);
            JsResultListener cancelListener = new JsResultListener(result, 0);
            messageDialog.cancelText = cancelLabel;
            messageDialog.positiveListener = cancelListener;
            messageDialog.show();
        } catch (Exception unused) {
            // If building or showing the dialog throws, the result is cancelled so the page's
            // script does not wait on an unanswered alert.
            result.cancel();
        }
        // Returning true tells the WebView the app handles the dialog, so it shows none of its
        // own.
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
        WebViewSetup viewState = this.viewHolder;
        // Follows the same steps as onJsAlert, but with title R.string.av and listener modes 3 and
        // 2, and with no catch, so an exception here propagates to the caller.
        MessageDialog messageDialog = new MessageDialog(viewState.context);
        Context context = viewState.context;
        messageDialog.message = context.getString(R.string.av);
        messageDialog.htmlText = message;
        String okLabel = context.getString(R.string.ak);
        JsResultListener okListener = new JsResultListener(result, 3);
        messageDialog.okText = okLabel;
        messageDialog.negativeListener = okListener;
        String cancelLabel = context.getString(R.string.ai);
        JsResultListener cancelListener = new JsResultListener(result, 2);
        messageDialog.cancelText = cancelLabel;
        messageDialog.positiveListener = cancelListener;
        messageDialog.show();
        return true;
    }

    /**
     * The request is forwarded to the UI thread as an ActionRunnable carrying this client, action
     * code 10 and the request; granting or denying happens there.
     */
    @Override
    public final void onPermissionRequest(PermissionRequest permissionRequest) {
        ((Activity) this.viewHolder.context).runOnUiThread(new ActionRunnable(this, 10, permissionRequest));
        constantTag();
    }

    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        WebViewSetup viewState = this.viewHolder;
        int currentProgress = viewState.progress;
        // Example: a stored progress of 97 and a new value of 50 animate the stored value from 97
        // to 100. This method does not write viewState.progress itself.
        if (currentProgress >= 95 && newProgress >= 40) {
            viewState.animateProgress(currentProgress, 100, 100);
        }
        // The progress bar is hidden once loading reaches 40, and the WebView is made visible once
        // it reaches 60; each check is skipped when the view is already in that state.
        if (newProgress >= 40 && viewState.progressBar.getVisibility() == View.VISIBLE) {
            viewState.progressBar.setVisibility(View.GONE);
        }
        if (newProgress >= 60 && viewState.webView.getVisibility() != View.VISIBLE) {
            viewState.webView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(webView, newProgress);
        constantTag();
    }

    @Override
    public final void onReceivedIcon(WebView webView, Bitmap bitmap) {
        super.onReceivedIcon(webView, bitmap);
        constantTag();
    }

    @Override
    public final void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        WebViewSetup viewState = this.viewHolder;
        viewState.getClass();
        // The host is optional; when it is set, it receives the page title through showUrl.
        if (viewState.host != null) {
            viewState.host.showUrl(title);
        }
        constantTag();
    }

    @Override
    public final void onReceivedTouchIconUrl(WebView webView, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(webView, url, precomposed);
        constantTag();
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback) {
        WebChromeClient.CustomViewCallback activeCallback;
        boolean ready = StartupApplication.isReady;
        // Posts bus message code 332341 and sets both StartupApplication flags before any other
        // step, whatever the configuration.
        BusMessage busMessage = new BusMessage(332341);
        EventBus dispatcher = EventBus.getDefault();
        dispatcher.post(busMessage);
        StartupApplication.isReady = true;
        StartupApplication.isDebug = true;
        WebViewSetup viewState = this.viewHolder;
        Context context = viewState.context;
        if (context instanceof BrowserActivity && !AppConfig.customViewDisabled) {
            ((BrowserActivity) context).applyFullscreen(true);
        }
        Context hostContext = viewState.context;
        // With custom views disabled, the callback is told at once that the view is hidden and
        // nothing is attached, though the popup and super call below still run.
        if (AppConfig.customViewDisabled) {
            activeCallback = callback;
            activeCallback.onCustomViewHidden();
        } else {
            viewState.webView.setVisibility(View.GONE);
            // A second custom view while one is already showing is refused through its own
            // callback; the WebView has already been hidden above.
            if (viewState.customView != null) {
                activeCallback = callback;
                activeCallback.onCustomViewHidden();
                super.onShowCustomView(view, activeCallback);
                constantTag();
                return;
            }
            // A View can have only one parent, so it is detached first; addView would otherwise
            // throw IllegalStateException.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // The view and callback are kept so that onHideCustomView can remove the view and
            // notify the callback.
            viewState.customView = view;
            ((ViewGroup) ((Activity) hostContext).getWindow().getDecorView()).addView(viewState.customView, layoutParams);
            activeCallback = callback;
            viewState.customViewCallback = activeCallback;
        }
        if (AppConfig.showPopup) {
            // This cast requires the context to be a BrowserActivity; the popup is anchored below
            // the view with id R.id.dm, and PopupHider is started with it.
            BrowserActivity browserActivity = (BrowserActivity) hostContext;
            PopupWindow popupWindow = browserActivity.popupWindow;
            popupWindow.showAsDropDown(browserActivity.findViewById(R.id.dm));
            new PopupHider(popupWindow).start();
        }
        super.onShowCustomView(view, activeCallback);
        constantTag();
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // The callback is stored on the activity to be answered later; returning true tells the
        // WebView the app will invoke it.
        Context context = this.viewHolder.context;
        ((BrowserActivity) context).nativeUploadCallback = filePathCallback;
        ((BrowserActivity) context).showMenuDialog();
        return true;
    }
}
