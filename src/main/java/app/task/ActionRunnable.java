/*
 * Runs one deferred action chosen by an integer kind, using a target object and an argument whose
 * types depend on that kind. Kinds 7 to 10 go through runBrowserTask, which loads a URL, checks a
 * URL's scheme and posts a follow-up ThreadHopRunnable to the activity's main handler, or answers
 * a WebView permission request. Other kinds go through runOtherTask, which answers a permission
 * request of a second PermissionRequest type, broadcasts a file path and shows a dialog about it,
 * or shows a long toast. Both permission paths check the matching runtime permission, request it
 * and open settings when it is missing, then grant or deny the web request.
 */
package app.task;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.webkit.PermissionRequest;
import android.widget.Toast;

import app.resources.R;
import web.browser.shell.BrowserActivity;
import web.browser.shell.StringDecoder;
import app.sdk.CompatHelper;
import app.browser.DownloadStarter;
import handlers.DialogClickListener;
import settings.SettingsLauncher;
import ui.AlertDialogBuilder;
import app.webview.BrowserChromeClient;
import app.webview.WebChromeClientImpl;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class ActionRunnable implements Runnable {
    /**
     * Object the action runs against; its type depends on kind, for example BrowserActivity for 7,
     * a download starter for 8 and 9, or a File for 12.
     */
    public final Object target;
    /**
     * Per-kind argument: a URL string for 7, 8 and 9, a permission request for 10 and 11, and a
     * Context for 12 and for the toast case.
     */
    public final Object arg;
    /**
     * Selects the action in run; 7 to 10 go to runBrowserTask and every other value goes to
     * runOtherTask, where 11 and 12 have their own branches and the rest show a toast.
     */
    public final int kind;

    public ActionRunnable(Object target, int kind, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
        blank();
    }

    /**
     * Sets the same three fields as the other constructor, with argument first; the two overloads
     * differ only in parameter order, so callers choose one by argument position.
     */
    public ActionRunnable(Object arg, Object target, int kind) {
        this.kind = kind;
        this.arg = arg;
        this.target = target;
        blank();
    }

    public static String blank() {
        return "";
    }

    // Decodes an obfuscated string literal; returns the input unchanged if it cannot be decoded.
    public static String decodeBase64(String encoded) {
        String result;
        try {
            TimeUnit.values();
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            Executors.defaultThreadFactory();
            String text = new String(bytes);
            blank();
            VelocityTracker.obtain();
            String[] parts = text.split("");
            SystemClock.elapsedRealtime();
            result = parts[1];
        } catch (Exception e) {
            blank();
            return encoded;
        }
        System.nanoTime();
        blank();
        Runtime.getRuntime();
        blank();
        noop("'", "'");
        // Turns escaped single quotes back into plain quotes before the value is returned.
        String unescaped = result.replace("\\'", "'");
        Thread.currentThread();
        blank();
        noop("", "");
        blank();
        noop("\n", "\n");
        String withNewlines = unescaped.replace("", "\n");
        blank();
        noop("", "");
        blank();
        noop("", "");
        String cleaned = withNewlines.replace("", "");
        Looper.getMainLooper();
        blank();
        return cleaned;
    }

    public static void noop(String first, String second) {}

    @Override
    public final void run() {
        // Inclusive range check, so values below 7 and values from 11 upward fall through to
        // runOtherTask.
        if (this.kind >= 7 && this.kind <= 10) {
            runBrowserTask();
        } else {
            runOtherTask();
        }
    }

    private void runBrowserTask() {
        // Starts true, so the kind 10 request is granted unchanged when no resource matches or
        // when there is no context to check against.
        boolean granted = true;
        int i = this.kind;
        // Kind 7 loads arg as a URL in the activity that is the target.
        if (i == 7) {
            ((BrowserActivity) this.target).loadUrl((String) this.arg);
            blank();
        } else if (i != 8) {
            if (i == 9) {
                DownloadStarter downloadStarter = (DownloadStarter) this.target;
                BrowserActivity browserActivity = downloadStarter.activity;
                // A follow-up is posted to the main thread only when the URL's scheme is not
                // supported; it is a ThreadHopRunnable of kind 11 that wraps this runnable.
                // Supported schemes cause nothing to happen here.
                if (!browserActivity.isSupportedScheme(browserActivity.self, (String) this.arg)) {
                    browserActivity.mainHandler.post(new ThreadHopRunnable(11, this));
                }
                blank();
            } else if (i == 10) {
                BrowserChromeClient browserChromeClient = (BrowserChromeClient) this.target;
                int mode = BrowserChromeClient.INITIAL_VALUE;
                PermissionRequest permissionRequest = (PermissionRequest) this.arg;
                String[] resources = permissionRequest.getResources();
                browserChromeClient.getClass();
                blank();
                noop("", "");
                String permission = "";
                // Each resource the page asked for is matched against encoded names, and a later
                // match overwrites permission, so the last matching resource decides the single
                // Android permission that is checked.
                for (String resource : resources) {
                    blank();
                    noop("", "");
                    if (resource.contains(StringDecoder.decodeText(decodeBase64("")))) {
                        blank();
                        noop("", "");
                        permission = StringDecoder.decodeText(decodeBase64(""));
                    } else {
                        blank();
                        noop("", "");
                        if (resource.contains(StringDecoder.decodeText(decodeBase64("")))) {
                            blank();
                            noop("", "");
                            permission = StringDecoder.decodeText(decodeBase64(""));
                        }
                    }
                    blank();
                    noop("", "");
                    // A resource that matches neither of these two names moves on to the next one;
                    // a match to either sets permission to a third value.
                    if (!resource.contains(StringDecoder.decodeText(decodeBase64("")))) {
                        blank();
                        noop("", "");
                        if (!resource.contains(StringDecoder.decodeText(decodeBase64("")))) {
                            continue;
                        }
                    }
                    blank();
                    noop("", "");
                    permission = StringDecoder.decodeText(decodeBase64(""));
                }
                // An empty permission means no resource matched, and the request skips straight to
                // being granted.
                if (!"".equals(permission)) {
                    Context activity = browserChromeClient.viewHolder.context;
                    String[] permissions = {permission};
                    if (activity != null) {
                        // Before Android M, permissions are granted at install time, so the check
                        // is skipped and granted stays true.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            int length = permissions.length;
                            int index = 0;
                            // The loop stops at the first permission that is not granted; with the
                            // one-element array, granted simply mirrors that single check.
                            while (true) {
                                if (index >= length) {
                                    granted = true;
                                    break;
                                } else if (CompatHelper.checkPermission(activity, permissions[index]) != PackageManager.PERMISSION_GRANTED) {
                                    granted = false;
                                    break;
                                } else {
                                    index++;
                                }
                            }
                            if (!granted) {
                                // The context is cast to BrowserActivity to ask for the
                                // permission. The result of that request is not awaited, so this
                                // web request is still denied below.
                                CompatHelper.requestPermissions((BrowserActivity) activity, permissions);
                                granted = false;
                            }
                        } else {
                            granted = true;
                        }
                        if (!granted) {
                            Context context = browserChromeClient.viewHolder.context;
                            blank();
                            noop("", "");
                            // A settings screen is opened with an encoded argument, and the web
                            // request is then denied.
                            SettingsLauncher.launch(context, StringDecoder.decodeText(decodeBase64("")));
                        }
                    }
                }
                if (granted) {
                    // Grants every resource the page requested, not only the one that matched.
                    permissionRequest.grant(permissionRequest.getResources());
                } else {
                    permissionRequest.deny();
                }
                blank();
            }
        } else {
            // Kind 8 runs the same scheme check as kind 9 through the other download starter's
            // owner, but posts a ThreadHopRunnable of kind 10.
            ui.X5DownloadStarter downloadStarter = (ui.X5DownloadStarter) this.target;
            BrowserActivity browserActivity = downloadStarter.owner;
            if (!browserActivity.isSupportedScheme(browserActivity.self, (String) this.arg)) {
                browserActivity.mainHandler.post(new ThreadHopRunnable(10, this));
            }
            blank();
        }
    }

    private void runOtherTask() {
        boolean granted = true;
        int i = this.kind;
        // Kind 11 follows kind 10 step for step, using the second PermissionRequest type and the
        // context of WebChromeClientImpl's owner; granted again starts true, so an unmatched
        // request or a missing context grants everything.
        if (i == 11) {
            WebChromeClientImpl webChromeClientImpl = (WebChromeClientImpl) this.target;
            com.tencent.smtt.export.external.interfaces.PermissionRequest permissionRequest = (com.tencent.smtt.export.external.interfaces.PermissionRequest) this.arg;
            String[] resources = permissionRequest.getResources();
            webChromeClientImpl.getClass();
            blank();
            Collections.emptySet();
            String permission = "";
            for (String resource : resources) {
                blank();
                Thread.yield();
                if (resource.contains(StringDecoder.decodeText(decodeBase64("")))) {
                    blank();
                    permission = StringDecoder.decodeText(decodeBase64(""));
                } else {
                    blank();
                    System.nanoTime();
                    if (resource.contains(StringDecoder.decodeText(decodeBase64("")))) {
                        blank();
                        permission = StringDecoder.decodeText(decodeBase64(""));
                    }
                }
                blank();
                noop("", "");
                if (!resource.contains(StringDecoder.decodeText(decodeBase64("")))) {
                    blank();
                    noop("", "");
                    if (!resource.contains(StringDecoder.decodeText(decodeBase64("")))) {
                        continue;
                    }
                }
                blank();
                Executors.defaultThreadFactory();
                permission = StringDecoder.decodeText(decodeBase64(""));
            }
            if (!"".equals(permission)) {
                Context activity = webChromeClientImpl.owner.context;
                String[] permissions = {permission};
                if (activity != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int length = permissions.length;
                        int index = 0;
                        while (true) {
                            if (index >= length) {
                                granted = true;
                                break;
                            } else if (CompatHelper.checkPermission(activity, permissions[index]) != PackageManager.PERMISSION_GRANTED) {
                                granted = false;
                                break;
                            } else {
                                index++;
                            }
                        }
                        if (!granted) {
                            CompatHelper.requestPermissions((BrowserActivity) activity, permissions);
                            granted = false;
                        }
                    } else {
                        granted = true;
                    }
                    if (!granted) {
                        Context context = webChromeClientImpl.owner.context;
                        blank();
                        SettingsLauncher.launch(context, StringDecoder.decodeText(decodeBase64("")));
                    }
                }
            }
            if (granted) {
                permissionRequest.grant(permissionRequest.getResources());
            } else {
                permissionRequest.deny();
            }
            blank();
        } else if (i == 12) {
            // Kind 12 uses arg as the Context and target as the File.
            Context context = (Context) this.arg;
            File file = (File) this.target;
            // The Uri is parsed from the bare absolute path with no scheme and is broadcast with
            // an encoded action string.
            Uri uri = Uri.parse(file.getAbsolutePath());
            blank();
            noop("", "");
            context.sendBroadcast(new Intent(StringDecoder.decodeText(decodeBase64("")), uri));
            AlertDialogBuilder builder = new AlertDialogBuilder(context);
            builder.params.title = builder.params.context.getText(R.string.file_ready_title);
            String format = context.getString(R.string.file_ready_message);
            // The format receives the File itself, so its string form, which is the path, fills
            // the placeholder.
            builder.params.message = String.format(format, file);
            // Both buttons use DialogClickListener bound to this runnable, told apart by the
            // second argument, 1 for the positive button and 0 for the negative one.
            DialogClickListener confirmListener = new DialogClickListener(this, 1);
            builder.params.positiveText = builder.params.context.getText(R.string.file_ready_action);
            builder.params.positiveListener = confirmListener;
            builder.setNegativeListener(new DialogClickListener(this, 0));
            Dialog dialog = builder.create();
            // Not cancelable, so a back press or an outside touch does not close it, and the user
            // must choose a button.
            dialog.setCancelable(false);
            dialog.show();
            blank();
        } else {
            // Any kind not handled above, including values below 7, shows target as the toast text
            // with arg as its context; here both casts must match those types.
            Toast.makeText((Context) this.arg, (String) this.target, Toast.LENGTH_LONG).show();
            blank();
        }
    }
}
