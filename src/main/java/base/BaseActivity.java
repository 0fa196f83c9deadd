package base;

import android.app.Activity;

/** Plain base activity of the QR scanner screen. */
public class BaseActivity extends Activity {
}
