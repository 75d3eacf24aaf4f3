package com.zalvonix.carclub.act;

import android.app.Activity;

/**
 * Base of the plain (fragment-less) screens: the splash and the picture viewer.
 */
public class BaseActivity extends Activity {
}
