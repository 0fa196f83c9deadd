/*
 * Looks up the platform flashlight switch once, in the static initializer, through reflection, and
 * exposes the service and setter for invoke to call. service is assigned only after the method is
 * found, so either both fields hold values or, after any failure, both are null.
 */
package camera;

import android.os.IBinder;

import java.lang.reflect.Method;

/** The old platform flashlight switch (hardware service, setFlashlightEnabled) found by reflection; both stay null where the platform has none. */
public final class FlashControl {
    public static Object service;
    public static Method setEnabledMethod;

    static {
        try {
            Object binder = Class.forName("android.os.ServiceManager")
                    .getMethod("getService", String.class).invoke(null, "hardware");
            if (binder != null) {
                Object hardware = Class.forName("android.os.IHardwareService$Stub")
                        .getMethod("asInterface", IBinder.class).invoke(null, binder);
                setEnabledMethod = hardware.getClass().getMethod("setFlashlightEnabled", boolean.class);
                service = hardware;
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // No flash service on this platform.
            service = null;
            setEnabledMethod = null;
        }
    }

    /** Calls method on target; returns false when the call failed. */
    public static boolean invoke(Method method, Object target, Object[] args) {
        // A null method or target, a wrong argument list or an exception thrown inside the called
        // method all land in the catch, so callers only ever see true or false.
        try {
            method.invoke(target, args);
            return true;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }
}
