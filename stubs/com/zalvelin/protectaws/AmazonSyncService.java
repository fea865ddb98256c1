// Stand-in for the cloud sync module (not part of this source): nothing here runs a sync, so the
// running sync type is 0 unless a test sets one.
package com.zalvelin.protectaws;

public class AmazonSyncService {
    private static int runningSync = 0;

    /** The type of the sync now running, 0 when none. */
    public static int getRunningSync() {
        return runningSync;
    }

    public static void setRunningSync(int type) {
        runningSync = type;
    }
}
