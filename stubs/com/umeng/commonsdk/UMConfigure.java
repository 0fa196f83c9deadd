package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for the analytics service's SDK, which no registry serves: init records the call and
 * sends nothing.
 */
public final class UMConfigure {
    public static int initCount;

    public static void init(Context context, int deviceType, String pushSecret) {
        // Arguments are ignored here, unlike the real SDK, which initialises with them.
        initCount++;
    }
}
