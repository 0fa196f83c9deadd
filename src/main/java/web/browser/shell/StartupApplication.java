/*
 * On process start, this stores the application instance, a Handler on the main looper and the
 * main thread's id in statics. It then resets the two flags, relaxes the VM policy and loads the
 * settings through AppConfig.prepare.
 */
package web.browser.shell;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.StrictMode;

import config.AppConfig;

/**
 * The application: holds the main-thread handler and the video flags, and loads the settings.
 */
public class StartupApplication extends Application {
    public static StartupApplication instance;
    public static Handler mainHandler;
    public static int mainThreadId;
    public static boolean isReady;
    public static boolean isDebug;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mainHandler = new Handler(Looper.getMainLooper());
        // onCreate runs on the main thread, so Process.myTid here returns the main thread's id.
        mainThreadId = Process.myTid();
        isReady = false;
        isDebug = false;
        // The camera upload and the opened download hand other apps file:// URIs, which the
        // framework's file-URI rule (on from API 24) would stop; this VM policy leaves the rule off.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // The settings load last, after every static above has been set.
        AppConfig.prepare(this);
    }
}
