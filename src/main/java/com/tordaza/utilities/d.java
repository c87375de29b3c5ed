package com.tordaza.utilities;

import android.os.SystemClock;

/**
 * Debouncer: after an accepted call, rejects calls for waitMs, past the first maxExecutions.
 */
public class d {

    private final long mWaitMs;
    private final int mMaxExecutions;
    private boolean mAccepted;
    private long mLastAcceptedAt;
    private int mExecutions;

    public d(long waitMs, int maxExecutions) {
        mWaitMs = waitMs;
        mMaxExecutions = maxExecutions;
    }

    // Returns true when this call is rejected.
    public synchronized boolean a() {
        long now = SystemClock.uptimeMillis();
        if (mAccepted && now - mLastAcceptedAt < mWaitMs) {
            if (mExecutions >= mMaxExecutions) {
                return true;
            }
            mExecutions++;
            return false;
        }
        mAccepted = true;
        mLastAcceptedAt = now;
        mExecutions = 0;
        return false;
    }
}
