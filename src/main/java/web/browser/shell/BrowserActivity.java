/*
 * Runs a single-activity web browser whose page view is either an X5 web view or a system web
 * view, chosen by the runtime type of currentContainer. onCreate applies the AppConfig window
 * settings, binds the toolbar views to numbered listener classes, shows the optional notice,
 * update and activation dialogs, and sets up the optional splash screen. loadHomeUrl builds the
 * start address and loadUrl routes it to the active view, while back presses and event-bus
 * messages drive navigation afterwards. Pending file-upload callbacks are held in fields until
 * onActivityResult answers them or cancelFileCallbacks clears them. Storage, startup and update
 * permission requests run as separate paths.
 */
package web.browser.shell;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.browser.ActionClickListener;
import app.browser.CountdownTicker;
import ui.DialogCancelListener;
import app.browser.EnterKeyListener;
import app.browser.MessageDialog;
import app.browser.BrowserDialogListener;
import app.browser.SplashClickListener;

import app.task.ActionRunnable;
import app.task.FocusChangeListener;
import app.task.TextWatcherAdapter;
import app.task.TouchListener;

import app.util.BusMessage;
import app.util.ConfigHelper;
import app.util.DialogNoListener;
import app.util.UpdateCheck;
import util.OpenUrlListener;
import app.util.PreferenceCache;

import app.webview.ExitDialogListener;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.ValueCallback;
import com.umeng.commonsdk.UMConfigure;

import common.Constants;

import compat.ApiCompat;

import dialog.ListAlertDialog;
import ui.AlertDialogBuilder;
import dialog.DelayedHandler;

import app.client.main.widget.ClickableWebView;
import web.browser.shell.webview.SystemWebView;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.resources.R;

import app.sdk.CompatHelper;

import org.greenrobot.eventbus.ThreadMode;

import app.util.BrowserUtils;

import tasks.ShowDialogRunnable;

import config.AppConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BrowserActivity extends Activity {

	/**
	 * Time of the last back press that started the exit window. It starts at class-load time and
	 * handleBackExit resets it, so a back press within two seconds of the class loading quits at
	 * once.
	 */
	public static long launchTime = System.currentTimeMillis();
	/**
	 * Two strings filled once, in order, by the static block.
	 */
	public static final String[] shortcutStrings;

	static {
		emptyString();
		System.nanoTime();
		String[] strings = new String[2];
		strings[0] = StringDecoder.decodeText(decodeString(""));
		noOp(emptyString(),emptyString());
		strings[1] = StringDecoder.decodeText(decodeString(""));
		shortcutStrings = strings;
		emptyString();
	}

	/**
	 * Address taken from the launch intent's data in onCreate; when set, loadHomeUrl loads it
	 * instead of the built home URL.
	 */
	public URL url;
	/**
	 * Used only while currentContainer is a ClickableWebView; otherwise systemWebView handles
	 * every call.
	 */
	public ClickableWebView x5WebView;
	/**
	 * Set to this at the start of onCreate so dialogs and listeners can reach the activity.
	 */
	public BrowserActivity self;
	public SystemWebView systemWebView;
	public ViewGroup containerLayout;
	public LinearLayout loadingLayout;
	public ImageButton navBackButton;
	public ImageButton navForwardButton;
	public ImageButton navRefreshButton;
	public ImageButton homeButton;
	public FrameLayout videoContainer;
	public EditText urlInput;
	public ImageButton searchButton;
	public ImageView logoView;
	public TextView titleTextView;
	/**
	 * Result of the last storage check or of permission request code 1; checkStoragePermission
	 * resets it to false on each call.
	 */
	public boolean permissionGranted;

	/**
	 * At most one permission dialog is kept; any earlier one is closed before a new one is built.
	 */
	public ListAlertDialog permissionDialog;

	public PopupWindow popupWindow;
	/**
	 * Final, so the constructor creates it. onCreate queues message 1 after 10 ms, and onDestroy
	 * drops all pending messages.
	 */
	public final DelayedHandler delayedHandler;
	/**
	 * Null until a page view is attached; loadUrl does nothing while it is null, and instanceof on
	 * it picks the X5 or system branch throughout.
	 */
	public ViewGroup currentContainer;
	/**
	 * Pending X5 upload answer that takes an array of Uris; filePathCallback below takes a single
	 * Uri.
	 */
	public ValueCallback uploadCallback;
	public ValueCallback filePathCallback;

	public final Handler mainHandler = StartupApplication.mainHandler;
	/**
	 * Camera output address that is delivered to the pending callback when request code 11 returns
	 * RESULT_OK.
	 */
	public Uri cameraUri;
	public TextView titleView;
	public Button backButton;
	public Button forwardButton;
	public Button reloadButton;
	public View loadingView;

	/**
	 * Empty until loadHomeUrl replaces it with the built start address.
	 */
	public String currentUrl;
	public ProgressBar progressBar;
	public WebView webView;
	/**
	 * Pending upload answer for the system web view path, answered with a Uri array.
	 */
	public android.webkit.ValueCallback nativeUploadCallback;
	public FrameLayout fullscreenContainer;

	/**
	 * delayedHandler is final, so it must be created here with this activity as its owner.
	 */
	public BrowserActivity() {
		emptyString();
		VelocityTracker.obtain();
		currentUrl = "";
		progressBar = null;
		permissionGranted = false;
		delayedHandler = new DelayedHandler(this);
		emptyString();
	}

	/**
	 * Returns true when the link starts with any of four prefixes, tested in order, and false only
	 * when none matches. Calling getClass on the activity throws at once if it is null.
	 */
	public static boolean isSupportedScheme(BrowserActivity activity, String link) {
		activity.getClass();
		noOp(emptyString(),emptyString());
		if (!link.startsWith(StringDecoder.decodeText(decodeString("")))) {
			noOp(emptyString(),emptyString());
			if (!link.startsWith(StringDecoder.decodeText(decodeString("")))) {
				emptyString();
				System.nanoTime();
				if (!link.startsWith(StringDecoder.decodeText(decodeString("")))) {
					noOp(emptyString(),emptyString());
					if (!link.startsWith(StringDecoder.decodeText(decodeString("")))) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Parses the link as an intent URI and starts whatever activity matches it; any failure, such
	 * as a malformed URI or no matching activity, is only logged.
	 */
	public static void openExternalUrl(BrowserActivity activity, String link) {
		activity.getClass();
		try {
			Intent intent = Intent.parseUri(link, Intent.URI_INTENT_SCHEME);
			// Forces the browsable category and clears the explicit component and selector, so the
			// parsed link cannot name a specific target activity.
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setComponent(null);
			intent.setSelector(null);
			// Masks out every URI grant flag, so the started activity receives no read, write,
			// persistable or prefix URI access from this intent.
			intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
					| Intent.FLAG_GRANT_WRITE_URI_PERMISSION
					| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
					| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));

			// When nothing resolves the parsed intent, a plain intent is rebuilt from the raw
			// link, with the action chosen by whether the link contains a given marker.
			if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
				noOp(emptyString(),emptyString());
				if (link.contains(StringDecoder.decodeText(decodeString("")))) {
					noOp(emptyString(),emptyString());
					String action = StringDecoder.decodeText(decodeString(""));
					intent = new Intent(action);
					intent.setData(Uri.parse(link));
				} else {
					noOp(emptyString(),emptyString());
					String action = StringDecoder.decodeText(decodeString(""));
					Uri uri = Uri.parse(link);
					intent = new Intent(action, uri);
				}
			}
			activity.startActivity(intent);
		} catch (Exception e) {
			emptyString();
			noOp("==", "==");
			Log.e("==", e.getMessage());
		}
		emptyString();
	}

	public static String emptyString() {
		return "";
	}

	/**
	 * Opens the link in a browser chosen by app label. The first installed match whose lowercased
	 * label contains any of three substrings gets an explicit intent. Otherwise a system chooser
	 * is shown, but only if some activity can handle the view intent.
	 */
	public static void openInOtherBrowser(BrowserActivity activity, String link) {
		PackageManager packageManager = activity.getPackageManager();
		emptyString();
		System.nanoTime();
		Intent queryIntent = new Intent(StringDecoder.decodeText(decodeString("")), null);
		emptyString();
		queryIntent.addCategory(StringDecoder.decodeText(decodeString("")));
		List<ResolveInfo> list = packageManager.queryIntentActivities(queryIntent, PackageManager.MATCH_DEFAULT_ONLY);
		emptyString();
		TimeUnit.values();
		String viewAction = StringDecoder.decodeText(decodeString(""));
		// queryIntentActivities can return an empty list; both null and empty fall through to the
		// chooser.
		if (list != null && list.size() > 0) {
			for (ResolveInfo resolveInfo : list) {
				String label = packageManager.getApplicationLabel(resolveInfo.activityInfo.applicationInfo).toString()
						.toLowerCase(Locale.ROOT);
				emptyString();
				Runtime.getRuntime();
				// A label that contains none of the three substrings is skipped, so only the first
				// listed app that matches is used.
				if (!label.contains(StringDecoder.decodeText(decodeString("")))) {
					noOp(emptyString(),emptyString());
					if (!label.contains(StringDecoder.decodeText(decodeString("")))) {
						emptyString();
						if (!label.contains(StringDecoder.decodeText(decodeString("")))) {
							continue;
						}
					}
				}
				// a preferred browser was found, open the link there
				Intent browserIntent = new Intent();
				browserIntent.setAction(viewAction);
				browserIntent.setData(Uri.parse(link));
				ActivityInfo activityInfo = resolveInfo.activityInfo;
				browserIntent.setClassName(activityInfo.packageName, activityInfo.name);
				activity.startActivity(browserIntent);
				emptyString();
				return;
			}
		}
		// Fallback when no preferred browser matched. Nothing is started when no activity resolves
		// the intent, which avoids the exception startActivity would throw.
		Intent chooserIntent = new Intent();
		chooserIntent.setAction(viewAction);
		chooserIntent.setData(Uri.parse(link));
		if (chooserIntent.resolveActivity(activity.getPackageManager()) != null) {
			chooserIntent.resolveActivity(activity.getPackageManager());
			activity.startActivity(Intent.createChooser(chooserIntent, activity.getString(R.string.aj)));
		}
		emptyString();
	}

	// Base64-decodes the text, takes the second split part and unescapes it
	public static String decodeString(String encoded) {
		String decoded;
		// Any failure in decoding or splitting, including fewer than two parts, returns the input
		// unchanged.
		try {
			System.nanoTime();
			byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
			String text = new String(bytes);
			noOp(emptyString(),emptyString());
			String[] parts = text.split("");
			Collections.emptySet();
			decoded = parts[1];
		} catch (Exception e) {
			emptyString();
			return encoded;
		}

		VelocityTracker.obtain();
		emptyString();
		noOp("\\'", "\\'");
		emptyString();
		noOp("'", "'");
		// Turns each escaped single quote back into a plain quote before the remaining
		// replacements.
		String unescaped = decoded.replace("\\'", "'");
		Locale.getDefault();
		noOp(emptyString(),emptyString());
		emptyString();
		Looper.getMainLooper();
		String withNewlines = unescaped.replace("", "\n");
		noOp(emptyString(),emptyString());
		emptyString();
		Collections.emptyList();
		String result = withNewlines.replace("", "");
		emptyString();
		return result;
	}

	public static void noOp(String first, String second) {}

	/**
	 * Dims the back and forward buttons to alpha 120 when the active view has no history in that
	 * direction and shows them at 255 otherwise. For example, on the first page with nothing
	 * ahead, both buttons are dimmed.
	 */
	public final void updateNavButtons() {
		if (currentContainer instanceof ClickableWebView) {
			if (x5WebView.canGoBack()) {
				navBackButton.setAlpha(255);
			} else {
				navBackButton.setAlpha(120);
			}
			if (!x5WebView.canGoForward()) {
				navForwardButton.setAlpha(120);
			} else {
				navForwardButton.setAlpha(255);
			}
		} else {
			if (systemWebView.canGoBack()) {
				navBackButton.setAlpha(255);
			} else {
				navBackButton.setAlpha(120);
			}
			if (!systemWebView.canGoForward()) {
				navForwardButton.setAlpha(120);
			} else {
				navForwardButton.setAlpha(255);
			}
		}
		emptyString();
	}

	/**
	 * Returns true only when access is already present. Otherwise it shows a dialog and returns
	 * false, and the answer arrives later through the dialog listeners or
	 * onRequestPermissionsResult.
	 */
	public final boolean checkStoragePermission() {
		permissionGranted = false;
		// API 30 and above use all-files access. The dialog there has a negative button (listener
		// code 1) and a positive button (listener code 0).
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			if (Environment.isExternalStorageManager()) {
				permissionGranted = true;
			} else {
				if (permissionDialog != null) {
					permissionDialog.close();
					permissionDialog = null;
				}

				AlertDialogBuilder alertBuilder = new AlertDialogBuilder(this);

				alertBuilder.params.title = alertBuilder.params.context.getText(R.string.b6);
				alertBuilder.params.message = alertBuilder.params.context.getText(R.string.as);
				BrowserDialogListener negativeListener = new BrowserDialogListener(this, 1);
				alertBuilder.params.negativeButtonText = alertBuilder.params.context.getText(R.string.ai);
				alertBuilder.params.negativeButtonListener = negativeListener;
				alertBuilder.setPositiveListener(new BrowserDialogListener(this, 0));
				permissionDialog = alertBuilder.create();
				permissionDialog.show();
			}
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
			permissionGranted = true;
		} else {
			noOp(emptyString(),emptyString());

			// API levels 24 to 29 check one runtime permission; the dialog shown on denial has
			// only a positive button, with listener code 2.
			if (CompatHelper.checkPermission(this, StringDecoder.decodeText(decodeString("")))
					== PackageManager.PERMISSION_GRANTED) {
				permissionGranted = true;
			} else {
				if (permissionDialog != null) {
					permissionDialog.close();
					permissionDialog = null;
				}
				AlertDialogBuilder alertBuilder = new AlertDialogBuilder(this);
				alertBuilder.params.title = alertBuilder.params.context.getText(R.string.b6);
				alertBuilder.params.message = alertBuilder.params.context.getText(R.string.as);
				alertBuilder.setPositiveListener(new BrowserDialogListener(this, 2));
				permissionDialog = alertBuilder.create();
				permissionDialog.show();
			}
		}
		return permissionGranted;
	}

	/**
	 * Only applies when the X5 extension is present. It packs two booleans and an int into a
	 * Bundle and passes them to the extension under a fixed method name.
	 */
	public final void configureX5Extension() {
		if (x5WebView != null && x5WebView.getX5WebViewExtension() != null) {
			Bundle browserCfg = new Bundle();

			emptyString();
			System.currentTimeMillis();
			browserCfg.putBoolean(StringDecoder.decodeText(decodeString("")), true);

			emptyString();
			browserCfg.putBoolean(StringDecoder.decodeText(decodeString("")), false);

			emptyString();
			ViewConfiguration.getLongPressTimeout();
			browserCfg.putInt(StringDecoder.decodeText(decodeString("")), 2);
			IX5WebViewExtension extension = x5WebView.getX5WebViewExtension();
			noOp(emptyString(),emptyString());
			extension.invokeMiscMethod(StringDecoder.decodeText(decodeString("")), browserCfg);
		}
		emptyString();
	}

	/**
	 * Quits on a second back press within two seconds unless exit confirmation is configured. For
	 * example, presses at t=0 and t=1500 ms exit, while presses at t=0 and t=2500 ms only show the
	 * toast twice.
	 */
	public final void handleBackExit() {
		// without exit confirmation, a second back press within two seconds quits the app
		if (!AppConfig.confirmExit) {
			if ((System.currentTimeMillis() - launchTime) > 2000) {
				Toast.makeText(getApplicationContext(), getString(R.string.b3),
						Toast.LENGTH_SHORT).show();
				launchTime = System.currentTimeMillis();
			} else {
				finish();
				// System.exit ends the whole process after finish, not just this activity.
				System.exit(0);
			}
			emptyString();
			return;
		}
		// With confirmation on, the exit choice is left to a message dialog whose buttons use
		// listener codes 5 and 4.
		MessageDialog exitDialog = new MessageDialog(this);
		exitDialog.message = self
				.getString(R.string.b6);
		exitDialog.htmlText = getString(R.string.an);
		exitDialog.cancelText = self.getString(R.string.ak);
		exitDialog.positiveListener = new BrowserDialogListener(this, 5);

		exitDialog.okText = getString(R.string.az);
		exitDialog.negativeListener = new BrowserDialogListener(this, 4);

		exitDialog.show();
		emptyString();
	}

	/**
	 * Starts analytics when a key is configured and may ask for runtime permissions at startup.
	 * Permissions are requested only on API levels above 21 and only when the startup flag is set.
	 */
	public final void requestStartupPermissions() {
		String umengKey = AppConfig.umengKey;
		noOp(emptyString(),emptyString());
		if (!umengKey.equals("")) {
			UMConfigure.init(this, 1, null);
		}
		if (AppConfig.requestPermissionsOnStart) {
			boolean requestPermission = false;
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
				String permissionFlags = AppConfig.permissionFlags;
				emptyString();
				SystemClock.uptimeMillis();
				// The flags must be exactly four comma-separated values, one per permission group;
				// any other count requests nothing. For example, "true,false,false,true" selects
				// groups 0 and 3.
				String permissionsToCheck[] = permissionFlags.split(",");
				ArrayList<String> permissionList = new ArrayList<String>();
				String permission1, permission2;
				if (permissionsToCheck.length == 4) {
					boolean required[] = new boolean[4];
					for (int i = 0; i < required.length; i++) {
						// parseBoolean treats any value other than "true" (ignoring case) as
						// false, so a mistyped flag leaves that group off.
						required[i] = Boolean.parseBoolean(permissionsToCheck[i]);
					}

					if (required[0]) {
						emptyString();
						Executors.defaultThreadFactory();
						permission1 = StringDecoder.decodeText(decodeString(""));
						int firstResult = CompatHelper.checkPermission(this, permission1);
						emptyString();
						Thread.currentThread();
						permission2 = StringDecoder.decodeText(decodeString(""));
						// The first group assigns the flag directly; the later groups OR into it,
						// so one missing permission anywhere triggers the request.
						requestPermission = firstResult != PackageManager.PERMISSION_GRANTED
								|| CompatHelper.checkPermission(this, permission2) != PackageManager.PERMISSION_GRANTED;

						permissionList.add(permission1);
						permissionList.add(permission2);
					}

					if (required[1]) {
						emptyString();
						Thread.yield();
						permission1 = StringDecoder.decodeText(decodeString(""));
						requestPermission = requestPermission
								|| CompatHelper.checkPermission(this, permission1) != PackageManager.PERMISSION_GRANTED;
						permissionList.add(permission1);
					}

					if (required[2]) {
						noOp(emptyString(),emptyString());
						permission1 = StringDecoder.decodeText(decodeString(""));
						requestPermission = requestPermission
								|| CompatHelper.checkPermission(this, permission1) != PackageManager.PERMISSION_GRANTED;
						permissionList.add(permission1);
					}

					if (required[3]) {
						noOp(emptyString(),emptyString());
						permission1 = StringDecoder.decodeText(decodeString(""));

						noOp(emptyString(),emptyString());
						permission2 = StringDecoder.decodeText(decodeString(""));
						requestPermission = requestPermission
								|| CompatHelper.checkPermission(this, permission2) != PackageManager.PERMISSION_GRANTED
								|| CompatHelper.checkPermission(this, permission1) != PackageManager.PERMISSION_GRANTED;

						// Every selected permission is put in the list, including ones already
						// granted, so the system dialog covers the whole selected set.
						permissionList.add(permission2);
						permissionList.add(permission1);
					}
				}

				if (requestPermission) {
					CompatHelper.requestPermissions(
							this,
							permissionList.toArray(new String[0]));
				}
			}
		}
		emptyString();
	}

	/**
	 * Looks up the page progress bar and sets its range to 0–100, so percentages apply directly. A
	 * failure loading the custom drawable is ignored and the default look stays.
	 */
	public final void initProgressBar() {
		progressBar = findViewById(R.id.dn);

		progressBar.setMax(100);

		try {
			Drawable progressDrawable = getResources()
					.getDrawable(R.drawable.cm);
			progressBar.setProgressDrawable(progressDrawable);
		} catch (Exception ignored) {
		}
		emptyString();
	}

	/**
	 * Returns false when downloads are disabled, when the header request fails, or when the
	 * response headers reject the file. Otherwise it shows the download dialog on the main thread
	 * and returns true.
	 */
	public final boolean downloadFile(Activity context, String fileUrl) {
		if (!AppConfig.downloadEnabled) {
			ConfigHelper.showMessage(context, context
					.getString(R.string.ax));
			return false;
		}

		emptyString();
		Executors.defaultThreadFactory();

		// Links with this prefix are never fetched over HTTP. The method shows a message and
		// returns true, and a narrower second prefix also runs a script in the page.
		if (fileUrl.startsWith(StringDecoder.decodeText(decodeString("")))) {

			ConfigHelper.showMessage(this,
					context.getString(R.string.bb));

			emptyString();
			Looper.getMainLooper();
			if (fileUrl.startsWith(StringDecoder.decodeText(decodeString("")))) {
				emptyString();
				Resources.getSystem();
				// The script embeds the link twice between three fixed fragments. It is then
				// posted to the page view with ActionRunnable code 7, which puts it on the view's
				// UI thread.
				StringBuilder scriptBuilder = new StringBuilder(StringDecoder.decodeText(decodeString(""))).append(fileUrl);
				noOp(emptyString(),emptyString());
				scriptBuilder.append(StringDecoder.decodeText(decodeString(""))).append(fileUrl);
				emptyString();
				System.nanoTime();
				String script = scriptBuilder.append(StringDecoder.decodeText(decodeString(""))).toString();
				emptyString();
				TimeUnit.values();
				fileUrl = StringDecoder.decodeText(decodeString("")) + script;
				currentContainer.post(new ActionRunnable(this, 7, fileUrl));
			}
			return true;
		}

		try {
			HttpURLConnection con = (HttpURLConnection) new URL(fileUrl)
					.openConnection();

			emptyString();
			noOp("GET", "GET");
			con.setRequestMethod("GET");
			// Only the response headers are read. A missing first header, or one whose text
			// contains the marker, ends the method with false.
			Map<String, List<String>> mapHeaders = con.getHeaderFields();
			emptyString();
			ViewConfiguration.getPressedStateDuration();
			List<String> listMeta = mapHeaders.get(
					StringDecoder.decodeText(decodeString("")));
			if (listMeta == null) {
				con.disconnect();
				return false;
			}
			String sMeta = listMeta.toString();
			noOp(emptyString(),emptyString());

			if (sMeta.contains(StringDecoder.decodeText(decodeString("")))) {
				con.disconnect();
				return false;
			}
			emptyString();
			List<String> listCL = mapHeaders.get(
					StringDecoder.decodeText(decodeString("")));
			// The second header is stored under the file URL, so the later dialog can look it up
			// by that key.
			if (listCL != null)
				ConfigHelper.putSetting(fileUrl, listCL
						.toString());
			con.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		ShowDialogRunnable showDialog = new ShowDialogRunnable(this, context, fileUrl, 3);
		// Runs the dialog directly when already on the main thread; from any other thread it is
		// posted to the main handler.
		if (StartupApplication.mainThreadId == android.os.Process.myTid()) {
			showDialog.run();
		} else {
			StartupApplication.mainHandler.post(showDialog);
		}
		return true;
	}

	/**
	 * Builds the start address from the configured home URL plus a parameter carrying a short
	 * device tag, then loads the launch-intent URL if one was given, or this address.
	 */
	public final void loadHomeUrl() {
		currentUrl = AppConfig.homeUrl;
		emptyString();
		noOp(",", ",");
		// several home URLs: pick one at random
		if (currentUrl.contains(",")) {
			String urls[];
			urls = currentUrl.split(",");
			currentUrl = urls[new Random().nextInt(urls.length)];
		}

		StringBuilder urlBuilder = new StringBuilder().append(currentUrl);
		emptyString();
		Collections.emptySet();
		String separator = "?";
		// Uses "&" when the URL already has a query and "?" otherwise; for example, "x?y=1" gets
		// "&" appended.
		if (currentUrl.contains("?")) {
			emptyString();
			ViewConfiguration.getPressedStateDuration();
			separator = "&";
		}
		urlBuilder.append(separator);
		emptyString();
		Parcel.obtain();
		urlBuilder.append(StringDecoder.decodeText(decodeString("")));
		int mode = Constants.mode;
		ContentResolver cr = getContentResolver();

		emptyString();
		Thread.yield();
		// The tag source joins a secure-settings value, the package name and the build serial.
		String deviceId = Settings.Secure.getString(cr,
				StringDecoder.decodeText(decodeString("")))
				+ getPackageName() + Build.SERIAL;

		try {
			emptyString();
			SystemClock.elapsedRealtime();
			SystemClock.uptimeMillis();
			MessageDigest digest = MessageDigest.getInstance("");
			byte[] input = deviceId.getBytes();
			Resources.getSystem();
			byte[] hash = digest.digest(input);
			StringBuilder hex = new StringBuilder();
			// Masks each byte with 0xff so negative bytes become 0–255, and pads single hex digits
			// with a zero; byte 10 becomes "0a". The first ten hex characters, five bytes, are
			// kept.
			for (int i = 0; i < hash.length; i++) {
				String part = Integer.toHexString(hash[i] & 0xff);
				if (part.length() < 2) {
					hex.append(0);
				}
				hex.append(part);
			}
			deviceId = hex.toString().substring(0, 10);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		currentUrl = urlBuilder.append(deviceId).toString();
		// Shows the loading layout and hides the container layout while the page loads.
		loadingLayout.setVisibility(View.VISIBLE);
		loadUrl(url == null ? currentUrl : url.toString());
		containerLayout.setVisibility(View.GONE);
		emptyString();
	}

	/**
	 * Routes the address to whichever view is active and gives it focus. Nothing happens while no
	 * container is attached, and any exception from loading is swallowed.
	 */
	public final void loadUrl(String url) {
		try {
			if (currentContainer == null) {
				emptyString();
				return;
			}
			if (currentContainer instanceof ClickableWebView) {
				x5WebView.loadUrl(url);
			} else {
				systemWebView.loadUrl(url);
			}
			currentContainer.requestFocus();
		} catch (Exception unused_ex) {
		}
		emptyString();
	}

	/**
	 * Answers a pending chooser request (code 10000) for the active view with the picked Uris, or
	 * null when the pick failed. The callback is cleared afterwards so a new chooser can register.
	 */
	public final void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
		if (currentContainer instanceof ClickableWebView) {
			if (requestCode == 10000 && uploadCallback != null) {
				Uri[] uris = null;
				if (resultCode == Activity.RESULT_OK && intent != null) {
					String dataString = intent.getDataString();
					ClipData clipData = intent.getClipData();
					// Several picked files arrive as ClipData; for example, three items give an
					// array of length 3.
					if (clipData != null) {
						uris = new Uri[clipData.getItemCount()];
						for (int i = 0; i < clipData.getItemCount(); i++) {
							ClipData.Item item = clipData.getItemAt(i);
							uris[i] = item.getUri();
						}
					}
					// A single data string replaces any ClipData array, so only that one Uri is
					// delivered when both are present.
					if (dataString != null) {
						uris = new Uri[]{Uri.parse(dataString)};
					}
				}
				uploadCallback.onReceiveValue(uris);
				uploadCallback = null;
			}
		} else {
			if (requestCode == 10000 && nativeUploadCallback != null) {
				Uri[] uris = null;
				if (resultCode == Activity.RESULT_OK && intent != null) {
					String dataString = intent.getDataString();
					ClipData clipData = intent.getClipData();
					if (clipData != null) {
						uris = new Uri[clipData.getItemCount()];
						for (int i = 0; i < clipData.getItemCount(); i++) {
							ClipData.Item item = clipData.getItemAt(i);
							uris[i] = item.getUri();
						}
					}
					if (dataString != null) {
						uris = new Uri[]{Uri.parse(dataString)};
					}
				}
				nativeUploadCallback.onReceiveValue(uris);
				nativeUploadCallback = null;
			}
		}
		emptyString();
	}

	/**
	 * Puts the address in the URL field, then loads one of four fixed targets, chosen by the first
	 * marker the address contains. If it contains none, nothing is loaded.
	 */
	public final void showUrl(String url) {
		urlInput.setText(url);
		emptyString();
		if (url.contains(StringDecoder.decodeText(decodeString("")))) {
			noOp(emptyString(),emptyString());
			loadUrl(StringDecoder.decodeText(decodeString("")));
		} else {
			noOp(emptyString(),emptyString());
			if (url.contains(StringDecoder.decodeText(decodeString("")))) {
				noOp(emptyString(),emptyString());
				loadUrl(StringDecoder.decodeText(decodeString("")));
			} else {
				emptyString();
				VelocityTracker.obtain();
				if (url.contains(StringDecoder.decodeText(decodeString("")))) {
					noOp(emptyString(),emptyString());
					loadUrl(StringDecoder.decodeText(decodeString("")));
				} else {
					emptyString();
					Parcel.obtain();
					if (url.contains(StringDecoder.decodeText(decodeString("")))) {
						noOp(emptyString(),emptyString());
						loadUrl(StringDecoder.decodeText(decodeString("")));
					}
				}
			}
		}
		emptyString();
	}

	/**
	 * Runs on the main thread. Code 33221 loads the String carried in the message data; code
	 * 332341 starts a ticker built with 1500, 500 and mode 1.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void message(final BusMessage state) {
		int code = state.code;
		boolean ready = StartupApplication.isReady;
		if (code == 33221)
			loadUrl((String) state.data);
		if (state.code == 332341) {
			CountdownTicker ticker = new CountdownTicker(this, 1500, 500, 1);
			ticker.start();
		}
		emptyString();
	}

	/**
	 * Prepares the configuration and shows a three-item list dialog. Item clicks go to listener
	 * code 3, and cancelling goes to DialogCancelListener.
	 */
	public final void showMenuDialog() {
		AppConfig.prepare(this);
		String items[] = {getString(R.string.ag),
				getString(R.string.at),
				getString(R.string.ae) };
		AlertDialogBuilder alertBuilder = new AlertDialogBuilder(this);
		BrowserDialogListener itemListener = new BrowserDialogListener(this, 3);

		alertBuilder.params.items = items;
		alertBuilder.params.itemsListener = itemListener;
		alertBuilder.params.onCancelListener = new DialogCancelListener(this);
		alertBuilder.create().show();
		emptyString();
	}

	/**
	 * Logs the result and then answers any pending upload callback. A camera capture (code 11) and
	 * a file pick (code 10000) are handled separately, and a cancel answers every pending callback
	 * with null.
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {

		noOp(emptyString(),emptyString());
		StringBuilder sb = new StringBuilder(StringDecoder.decodeText(decodeString(""))).append(requestCode);
		emptyString();
		Resources.getSystem();
		sb.append(StringDecoder.decodeText(decodeString(""))).append(resultCode);
		noOp(emptyString(),emptyString());
		String logMessage = sb.append(StringDecoder.decodeText(decodeString(""))).append(data).toString();
		emptyString();
		noOp("==", "==");
		Log.e("==", logMessage);
		if (resultCode == Activity.RESULT_OK) {

			if (currentContainer instanceof ClickableWebView) {
				if (requestCode != 0) {
					if (requestCode == 11) {
						// For X5, a camera result goes to the array callback first and only
						// otherwise to the single-Uri callback.
						if (uploadCallback != null) {
							uploadCallback.onReceiveValue(new Uri[] { cameraUri });
							uploadCallback = null;
						} else if (filePathCallback != null) {
							filePathCallback.onReceiveValue(cameraUri);
							filePathCallback = null;
						}
					}
				}
			} else {
				if (requestCode != 0) {
					if (requestCode == 11) {
						if (nativeUploadCallback != null) {
							nativeUploadCallback.onReceiveValue(new Uri[]{cameraUri});
							nativeUploadCallback = null;
						}
					}
				}
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			// Cancelling clears all pending callbacks, so a cancelled 10000 request finds none
			// left and returns early below.
			cancelFileCallbacks();
		}

		// Only the file chooser request continues past this point.
		if (requestCode != 10000) {
			emptyString();
			return;
		}

		if (currentContainer instanceof ClickableWebView) {
			if (filePathCallback == null && uploadCallback == null) {
				emptyString();
				return;
			}

			Uri result = null;
			if (data != null && resultCode == Activity.RESULT_OK) {
				result = data.getData();
			}

			// With only the single-Uri callback pending, it gets the one data Uri, or null when
			// the pick failed. The array callback is answered by handleFileChooserResult instead.
			if (uploadCallback == null) {
				if (filePathCallback != null) {
					filePathCallback.onReceiveValue(result);
					filePathCallback = null;
				}
			} else {
				handleFileChooserResult(requestCode, resultCode, data);
			}
		} else {
			if (nativeUploadCallback == null) {
				emptyString();
				return;
			}

			if (data != null && resultCode == Activity.RESULT_OK) {
				data.getData();
			}

			if (nativeUploadCallback != null) {
				handleFileChooserResult(requestCode, resultCode, data);
			}
		}
		emptyString();
	}

	/**
	 * Goes back in the active view's history when possible, and otherwise hands over to the exit
	 * handling.
	 */
	@Override
	public final void onBackPressed() {
		// instanceof is false for null, so a missing container reaches the else branch, where the
		// null check avoids touching systemWebView.
		if (currentContainer instanceof ClickableWebView) {
			if (currentContainer != null && x5WebView.canGoBack()) {
				x5WebView.goBack();
			} else {
				handleBackExit();
			}
		} else {
			if (currentContainer != null && systemWebView.canGoBack()) {
				systemWebView.goBack();
			} else {
				handleBackExit();
			}
		}
		emptyString();
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		emptyString();
	}

	/**
	 * Sets up the window and views, the listeners and the optional startup dialogs. The order
	 * matters: window flags are applied before setContentView, and the splash setup runs last and
	 * only when the splash is enabled.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;
		if (AppConfig.fullscreen) {
			// Lets the layout extend past the screen limits; on API 28 and above the display
			// cutout mode is also set.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			WindowManager.LayoutParams attrs = getWindow().getAttributes();

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				ApiCompat.setCutoutMode(attrs);
			}
			getWindow().setAttributes(attrs);
		}
		emptyString();
		if (!"".equals(AppConfig.statusBarColor)) {
			// parseColor throws on a malformed color string, so the configured value must be a
			// valid color.
			BrowserUtils.setStatusBarColor(self, Color.parseColor(AppConfig.statusBarColor));
		}
		emptyString();
		if (!"".equals(AppConfig.orientation)) {
			emptyString();
			Executors.defaultThreadFactory();
			setRequestedOrientation(decodeString("").equals(AppConfig.orientation) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
					: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		// A launch that brought an existing task to the front finishes this new instance before
		// any view is created.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			emptyString();
			return;
		}

		Hashtable cache = PreferenceCache.values;
		noOp(emptyString(),emptyString());
		String cacheKey = StringDecoder.decodeText(decodeString(""));
		String cachedValue;
		if (cache.containsKey(cacheKey)) {
			cachedValue = (String) cache.get(cacheKey);
		} else {
			emptyString();
			Calendar.getInstance();
			cachedValue = decodeString("");
		}
		emptyString();
		// Startup permissions are requested here only when the ad is skipped, either through the
		// cached value or because the splash is off.
		boolean skipAd = cachedValue.equals(decodeString(""));
		if (!AppConfig.splashEnabled) {
			skipAd = true;
		}
		if (skipAd) {
			requestStartupPermissions();
		}

		setContentView(R.layout.aa);
		{
			LayoutInflater inflater = getLayoutInflater();
			View menu = inflater.inflate(R.layout.ae, null);
			// Builds a popup menu that is dismissed by outside touches; its two items use action
			// codes 3 and 6.
			popupWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setOutsideTouchable(true);
			menu.findViewById(R.id.e5).setOnClickListener(new ActionClickListener(this, 3));
			menu.findViewById(R.id.e6).setOnClickListener(new ActionClickListener(this, 6));
		}

		// register with the event bus only once
		EventBus eventBus = EventBus.getDefault();
		boolean registered;
		// Registers only once, because EventBus rejects a second registration of the same
		// subscriber.
		synchronized (eventBus) {
			registered = eventBus.isRegistered(this);
		}
		if (!registered) {
			EventBus.getDefault().register(this);
		}

		Intent launchIntent = getIntent();
		if (launchIntent != null) {
			try {
				// Intent data may be null; the resulting exception is ignored and url stays null.
				String data = launchIntent.getData().toString();
				url = new URL(data);
			} catch (MalformedURLException urlException) {
				urlException.printStackTrace();
			} catch (Exception unusedException) {
			}
		}
		try {
			if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB)
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		} catch (Exception e) {
		}

		containerLayout = findViewById(R.id.d9);
		loadingLayout = findViewById(R.id.d8);
		if (!AppConfig.allowScreenshots) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		navBackButton = findViewById(R.id.cv);
		navForwardButton = findViewById(R.id.cy);
		navRefreshButton = findViewById(R.id.cx);
		homeButton = findViewById(R.id.cz);
		urlInput = findViewById(R.id.dy);
		searchButton = findViewById(R.id.d0);
		logoView = findViewById(R.id.cs);
		// The top and bottom bars are shown or hidden from configuration; applyFullscreen later
		// toggles them only if they are configured to show.
		findViewById(R.id.e2).setVisibility(AppConfig.showTopBar ? View.VISIBLE : View.GONE);
		findViewById(R.id.cu).setVisibility(AppConfig.showBottomBar ? View.VISIBLE : View.GONE);

		navBackButton.setOnClickListener(new ActionClickListener(this, 4));
		navForwardButton.setOnClickListener(new ActionClickListener(this, 5));

		urlInput.setOnKeyListener(new EnterKeyListener(this));

		searchButton.setOnClickListener(new ActionClickListener(this, 7));

		urlInput.setOnFocusChangeListener(new FocusChangeListener(this, 1));

		urlInput.addTextChangedListener(new TextWatcherAdapter(this, 1));

		homeButton.setOnClickListener(new ActionClickListener(this, 8));
		navRefreshButton.setOnClickListener(new ActionClickListener(this, 9));
		logoView.setOnClickListener(new ActionClickListener(this, 10));

		// Sends message 1 to the delayed handler after 10 ms, once the views above are bound.
		delayedHandler.sendEmptyMessageDelayed(1, 10);
		// Shows a notice dialog that cannot be cancelled. The positive button opens the configured
		// URL, and the negative listener receives the cancelable setting.
		if (AppConfig.showNotice) {
			final String visitMessage = AppConfig.noticeMessage;
			final String visitUrl = AppConfig.noticeUrl;
			final boolean status = AppConfig.noticeCancelable;
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this).setTitle(getString(R.string.b6))
					.setMessage(visitMessage)
					.setCancelable(false)
					.setNegativeButton(getString(R.string.ai),
							new DialogNoListener(status))
					.setPositiveButton(getString(R.string.ak),
							new OpenUrlListener(self, visitUrl));

			AlertDialog dialog = dialogBuilder.create();
			if (!status) {
				dialog.setCancelable(false);
			}
			dialog.show();
		}
		// Checks for updates on a new background thread. On API levels above 21 it first asks for
		// two permissions when the checked one is missing, without waiting for the answer.
		if (AppConfig.checkUpdate) {
			String info = AppConfig.updateUrl;
			boolean autoOpen = AppConfig.autoUpdate;
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
				emptyString();
				SystemClock.elapsedRealtime();
				String checkedPermission = StringDecoder.decodeText(decodeString(""));
				if (CompatHelper.checkPermission(this, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
					noOp(emptyString(),emptyString());
					String otherPermission = StringDecoder.decodeText(decodeString(""));
					String cmds[] = new String[]{otherPermission, checkedPermission};
					CompatHelper.requestPermissions(this, cmds);
				}
			}
			UpdateCheck updateCheck = new UpdateCheck(this, info, autoOpen);
			new Thread(updateCheck).start();
		}

		// The label lets an expired activation leave the whole block early and skip the toast and
		// session checks.
		activation:
		if (AppConfig.activationEnabled) {
			String promotionMessage = AppConfig.activationMessage;
			String promotionUrl = AppConfig.activationUrl;
			int mode = Constants.mode;
			SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
			emptyString();
			Locale.getDefault();
			String prefKey = StringDecoder.decodeText(decodeString(""));
			emptyString();
			Looper.getMainLooper();
			if (!sharedPreferences.getString(prefKey, "").equals("")) {
				// The stored date is parsed with the Date(String) constructor, so the stored text
				// must be in a format that constructor accepts.
				String dateString = getPreferences(MODE_PRIVATE).getString(prefKey, "");
				// the stored date has passed
				if (new Date(dateString).compareTo(new Date()) <= 0) {
					AlertDialog alertDialog = new AlertDialog.Builder(this)
							.create();
					emptyString();
					VelocityTracker.obtain();
					alertDialog.setMessage(
							StringDecoder.decodeText(decodeString("")));
					emptyString();
					Locale.getDefault();
					alertDialog.setTitle(
							StringDecoder.decodeText(decodeString("")));
					alertDialog.setCancelable(false);
					ExitDialogListener exitListener = new ExitDialogListener(self, promotionMessage, promotionUrl);
					noOp(emptyString(),emptyString());
					alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
							StringDecoder.decodeText(decodeString("")),
							exitListener);
					alertDialog.show();
					break activation;
				}
				noOp(emptyString(),emptyString());
				// A stored date still in the future only produces a long toast showing the
				// formatted date.
				StringBuilder expiryText = new StringBuilder(StringDecoder.decodeText(decodeString("")));
				emptyString();
				DateFormat dateFormat = new SimpleDateFormat(StringDecoder.decodeText(decodeString("")));
				String storedDate = getPreferences(MODE_PRIVATE).getString(prefKey, "");
				expiryText.append(dateFormat.format(new Date(storedDate)));
				emptyString();
				Thread.yield();
				Toast.makeText(self, expiryText.append(StringDecoder.decodeText(decodeString(""))).toString(),
						Toast.LENGTH_LONG).show();
			}
			SharedPreferences sessionPreferences = getPreferences(MODE_PRIVATE);
			emptyString();
			Executors.defaultThreadFactory();
			String sessionValue = sessionPreferences.getString(StringDecoder.decodeText(decodeString("")), "");
			noOp(emptyString(),emptyString());
			// When the session value equals the marker, the dialog appears only if the stored code
			// differs from the device code. Any other session value shows the activation dialog at
			// once.
			if (sessionValue.equals(decodeString(""))) {
				SharedPreferences codePreferences = getPreferences(MODE_PRIVATE);
				emptyString();
				TimeUnit.values();
				if (!codePreferences.getString(StringDecoder.decodeText(decodeString("")), "")
						.equals(AppConfig.deviceCode(this))) {
					AppConfig.showActivationDialog(this, promotionMessage, promotionUrl);
				}
			} else {
				AppConfig.showActivationDialog(this, promotionMessage, promotionUrl);
			}
		}

		// Shows the container layout for the splash screen or hides it when the splash is off.
		if (AppConfig.splashEnabled) {
			containerLayout.setVisibility(View.VISIBLE);
		} else {
			containerLayout.setVisibility(View.GONE);
		}

		EditText editX = new EditText(this);
		editX.setOnTouchListener(new TouchListener(1, this));

		titleView = findViewById(R.id.dj);
		backButton = findViewById(R.id.dh);
		forwardButton = findViewById(R.id.dk);
		reloadButton = findViewById(R.id.di);
		loadingView = findViewById(R.id.d7);

		if (!AppConfig.allowScreenshots) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		// Without a splash screen, setup ends here and none of the splash views are bound.
		if (!AppConfig.splashEnabled) {
			emptyString();
			return;
		}

		RelativeLayout rootLayout = findViewById(R.id.ds);
		ImageView adImage = findViewById(R.id.dd);

		webView = findViewById(R.id.eb);

		fullscreenContainer = findViewById(R.id.dc);
		TextView termsTitle = findViewById(R.id.e4);
		TextView body = findViewById(R.id.e3);
		videoContainer = findViewById(R.id.db);
		titleTextView = findViewById(R.id.d3);
		// With an ad to show, the countdown text is hidden and the ad container is shown.
		if (!skipAd && AppConfig.adEnabled) {
			if (titleTextView != null) {
				titleTextView.setVisibility(View.GONE);
			}
			if (fullscreenContainer != null) {
				fullscreenContainer.setVisibility(View.VISIBLE);
			}
		} else {
			if (fullscreenContainer != null) {
				fullscreenContainer.setVisibility(View.GONE);
			}
			if (AppConfig.adEnabled) {
				Hashtable adCache = PreferenceCache.values;
				emptyString();
				Resources.getSystem();
				String adKey = StringDecoder.decodeText(decodeString(""));
				String adValue;
				if (adCache.containsKey(adKey)) {
					adValue = (String) adCache.get(adKey);
				} else {
					emptyString();
					Locale.getDefault();
					adValue = decodeString("");
				}
				emptyString();
				// When the ad is skipped but ads are enabled and the cached ad value differs from
				// the marker, a fresh instance of this activity is started and this one finishes.
				if (!adValue.equals(decodeString(""))) {
					startActivity(new Intent(self, BrowserActivity.class));
					finish();
				}
			}
		}

		termsTitle.setOnClickListener(new ActionClickListener(this, 11));
		body.setOnClickListener(new ActionClickListener(this, 12));
		adImage.setOnClickListener(new SplashClickListener(this, skipAd, 0));

		findViewById(R.id.d3).setOnClickListener(new SplashClickListener(this, skipAd, 1));
		findViewById(R.id.df).setOnClickListener(new ActionClickListener(this, 13));
		findViewById(R.id.dg).setOnClickListener(new ActionClickListener(this, 14));
		findViewById(R.id.cw).setOnClickListener(new ActionClickListener(this, 0));

		// The countdown text starts hidden and is shown only when no ad is displayed and the skip
		// button is enabled.
		titleTextView.setVisibility(View.GONE);
		if (!AppConfig.adEnabled || skipAd) {
			titleTextView.setVisibility(AppConfig.showSkipButton ? View.VISIBLE : View.GONE);
			// The splash ticker is built with 3000, 1000 and mode 0, and runs only when no ad is
			// displayed.
			CountdownTicker splashTicker = new CountdownTicker(this, 3000, 1000, 0);
			splashTicker.start();
		}
		emptyString();
	}

	/**
	 * Drops pending handler messages first, so no delayed work reaches this activity after it is
	 * torn down. It then destroys the active page view and leaves the event bus.
	 */
	@Override
	public final void onDestroy() {

		if (delayedHandler != null)
			delayedHandler.removeCallbacksAndMessages(null);
		if (currentContainer != null) {
			if (currentContainer instanceof ClickableWebView) {
				x5WebView.destroy();
			} else {
				systemWebView.destroy();
			}
		}
		EventBus.getDefault().unregister(this);

		super.onDestroy();

		emptyString();
	}

	/**
	 * While the one-shot debug flag is set, Back clears the flag, restores the configured
	 * orientation and fullscreen state, and may step back in history. Every other key goes to the
	 * default handling.
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && StartupApplication.isDebug) {
			StartupApplication.isDebug = false;
			String orientation = AppConfig.orientation;
			emptyString();
			if (!"".equals(orientation)) {
				noOp(emptyString(),emptyString());
				setRequestedOrientation(decodeString("").equals(AppConfig.orientation) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
						ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			applyFullscreen(AppConfig.fullscreen);
			if (AppConfig.backNavigation) {
				if (currentContainer instanceof ClickableWebView) {
					if (currentContainer != null && x5WebView.canGoBack()) {
						x5WebView.goBack();
						if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN)
							updateNavButtons();
						// Returning true consumes the key, so the default handling does not also
						// finish the activity.
						return true;
					}

				} else {

					if (currentContainer != null && systemWebView.canGoBack()) {
						systemWebView.goBack();
						if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN)
							updateNavButtons();
						return true;
					}
				}
			}
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Loads the new intent's data address in the existing page view; an intent without data, or no
	 * container, is ignored.
	 */
	@Override
	public final void onNewIntent(Intent intent) {
		if (intent != null) {
			if (currentContainer != null) {
				Uri u = intent.getData();
				if (u != null) {
					loadUrl(u.toString());
				}
			}
		}
		emptyString();
	}

	@Override
	public final void onPause() {
		super.onPause();
		emptyString();
	}

	/**
	 * Only request code 1 updates permissionGranted, and only its first result counts. An empty
	 * result array, as after an interrupted request, counts as denied.
	 */
	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 1: {
				permissionGranted = (grantResults.length > 0)
						&& (grantResults[0] == PackageManager.PERMISSION_GRANTED);
				break;
			}
		}
		emptyString();
	}

	@Override
	public final void onResume() {
		super.onResume();
		emptyString();
	}

	/**
	 * Answers every pending callback of the active view with null, so the page is not left waiting
	 * on an unanswered chooser.
	 */
	public final void cancelFileCallbacks() {
		if (currentContainer instanceof ClickableWebView) {
			if (uploadCallback != null) {
				uploadCallback.onReceiveValue(null);
				uploadCallback = null;
			}

			if (filePathCallback != null) {
				filePathCallback.onReceiveValue(null);
				filePathCallback = null;
			}
		} else {
			if (nativeUploadCallback != null) {
				nativeUploadCallback.onReceiveValue(null);
				nativeUploadCallback = null;
			}
		}
		emptyString();
	}

	/**
	 * Hides or shows the configured bars and the progress bar. The mask limits setFlags to the
	 * fullscreen bit, so other window flags such as FLAG_SECURE stay as they are.
	 */
	public final void applyFullscreen(boolean hide) {
		if (AppConfig.showTopBar) {
			findViewById(R.id.e2)
					.setVisibility(hide ? View.GONE : View.VISIBLE);
		}
		if (AppConfig.showBottomBar) {
			findViewById(R.id.cu)
					.setVisibility(hide ? View.GONE : View.VISIBLE);
		}
		findViewById(R.id.dn).setVisibility(hide ? View.GONE : View.VISIBLE);
		int flag = hide ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0;
		self.getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		emptyString();
	}
}
