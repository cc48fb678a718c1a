/*
 * Adds nothing to android.os.Handler, so it behaves exactly like one.
 */
package com.symedex.classes;

import android.os.Handler;

public class ProgressHandler extends Handler {
}
