/*
 * Settles an X5 page's JavaScript dialog through the X5 JsResult using the code fixed at
 * construction; which button was pressed does not matter.
 */
package app.webview;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.JsResult;

/** Answers an X5 alert or confirm: codes 1 and 3 confirm, 0 and 2 cancel. */
public final class X5JsResultListener implements DialogInterface.OnClickListener {
    public final JsResult result;
    public final int code;

    public X5JsResultListener(JsResult result, int code) {
        this.result = result;
        this.code = code;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Because of the default branch, each click ends in exactly one of confirm or cancel,
        // which lets the waiting script continue.
        switch (code) {
            case 1:
            case 3:
                result.confirm();
                break;
            default:
                result.cancel();
                break;
        }
    }
}
