package web.browser.shell;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import config.AppConfig;

/**
 * The application: holds the main-thread handler and the video flags, and loads the settings.
 */
public class StartupApplication extends Application {
    public static StartupApplication instance;
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static int mainThreadId;
    public static boolean isReady;
    public static boolean isDebug;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mainHandler = new Handler(Looper.getMainLooper());
        mainThreadId = Process.myTid();
        isReady = false;
        isDebug = false;
        AppConfig.prepare(this);
    }
}
