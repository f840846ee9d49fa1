package com.belvenor.jqgamesdk.base;

import android.app.Activity;

/**
 * Base of the SDK's screens.
 */
public class BaseActivity extends Activity {
}
