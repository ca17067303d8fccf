/*
 * A single-method callback that is invoked with no arguments.
 */
package com.syvato.commonlib.api;

public interface PageTranslucentListener {
    void onPageTranslucent();
}
