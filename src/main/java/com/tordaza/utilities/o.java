package com.tordaza.utilities;

import android.content.Context;

/**
 * Session time helpers.
 */
public final class o {

    private o() {
    }

    // The stored session start time, null when none.
    public static Long f(Context context) {
        long sessionStartTime = q.K(context);
        return sessionStartTime == 0 ? null : sessionStartTime;
    }
}
