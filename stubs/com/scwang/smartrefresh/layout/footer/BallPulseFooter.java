/*
 * Stand-in for the pull-to-refresh library's BallPulseFooter: a plain holder the app configures.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class BallPulseFooter {

    public BallPulseFooter(Context context) {
    }

    public BallPulseFooter setSpinnerStyle(SpinnerStyle style) {
        return this;
    }
}
