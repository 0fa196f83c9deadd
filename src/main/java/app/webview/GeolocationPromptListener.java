/*
 * Answers an X5 geolocation request for one origin when the user allows it.
 */
package app.webview;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

/** The location prompt's allow button: grants the origin (and remembers it), then closes. */
public final class GeolocationPromptListener implements DialogInterface.OnClickListener {
    public final WebChromeClientImpl client;
    public final GeolocationPermissionsCallback callback;
    public final String origin;

    public GeolocationPromptListener(WebChromeClientImpl client, GeolocationPermissionsCallback callback, String origin) {
        this.client = client;
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The second argument grants access and the third keeps the decision, so this origin is
        // not asked again; the callback is answered before the dialog closes.
        callback.invoke(origin, true, true);
        dialog.dismiss();
    }
}
