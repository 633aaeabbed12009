/*
 * Stand-in for the pull-to-refresh library's footer spinner styles.
 */
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Scale
}
