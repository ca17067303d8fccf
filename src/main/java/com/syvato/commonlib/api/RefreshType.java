/*
 * Source-retained IntDef that limits an annotated int to these five refresh and load codes.
 */
package com.syvato.commonlib.api;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef(value = {
        RefreshType.REFRESH_FINISH,
        RefreshType.LOAD_NOT_MORE,
        RefreshType.LOAD_FINISH,
        RefreshType.LOAD_ERROR,
        RefreshType.REFRESH_EMPTY,
})
public @interface RefreshType {
    int REFRESH_FINISH = -0x01;
    int LOAD_NOT_MORE = -0x02;
    int LOAD_FINISH = -0x03;
    int LOAD_ERROR = -0x04;
    // This is zero while the other four codes are negative, so a sign test alone does not separate
    // it.
    int REFRESH_EMPTY = 0x00;
}
