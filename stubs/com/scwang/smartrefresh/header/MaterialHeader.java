/*
 * Stand-in for the pull-to-refresh library's MaterialHeader: a plain holder the app configures.
 */
package com.scwang.smartrefresh.header;

import android.content.Context;

public class MaterialHeader {

    public MaterialHeader(Context context) {
    }

    public MaterialHeader setShowBezierWave(boolean show) {
        return this;
    }
}
