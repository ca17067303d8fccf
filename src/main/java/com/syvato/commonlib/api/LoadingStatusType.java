/*
 * Source-retained IntDef that limits an annotated int to the five negative loading-status
 * constants below. Lint checks it, and nothing is kept at runtime.
 */
package com.syvato.commonlib.api;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef(value = {
    LoadingStatusType.NORMAL,
    LoadingStatusType.PROGRESS,
    LoadingStatusType.EMPTY,
    LoadingStatusType.ERROR,
    LoadingStatusType.ERROR_NET
})
public @interface LoadingStatusType {
    int NORMAL = -0x01;
    int PROGRESS = -0x02;
    int EMPTY = -0x03;
    int ERROR = -0x04;
    int ERROR_NET = -0x05;
}
