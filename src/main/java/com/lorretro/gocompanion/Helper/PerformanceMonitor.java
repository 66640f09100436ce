/*
 * Eagerly created singleton for ad hoc timing and heap measurements written to the debug log.
 * start() records a nanoTime mark, and getTotalTimeMillis reports the milliseconds since that
 * mark. stop() never clears the mark, so repeated calls report growing totals from the same start.
 * getMemory reports the JVM heap in use and the change since its previous call.
 */
package com.lorretro.gocompanion.Helper;

import android.util.Log;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.concurrent.TimeUnit;

public class PerformanceMonitor {
    private static String TAG = "PerformanceTest";
    private static PerformanceMonitor ourInstance = new PerformanceMonitor();
    private long startTime;
    private long endTime;
    private long elapsedTime;
    // it holds the used memory during last check
    private long used_since_last_get = 0;
    /**
     * Change since the previous getMemory call; the first call reports the full usage because the
     * baseline starts at 0.
     */
    private long used_diff_since_last_get = 0;

    public static PerformanceMonitor getInstance() {
        return ourInstance;
    }

    private PerformanceMonitor() {
    }

    private void reset() {
        startTime = 0;
        endTime = 0;
        elapsedTime = 0;
    }

    /**
     * Without a prior start() there is no mark, so all fields are zeroed and the caller reports 0.
     */
    private void stop(){
        if (startTime != 0) {
            endTime = System.nanoTime();
            elapsedTime = endTime - startTime;
        } else
            reset();
    }

    /**
     * Used heap is total minus free memory of this runtime, logged with grouping, such as
     * "12,345,678". On an exception, used stays -1 and the previous diff is logged again.
     */
    public long getMemory(String TAG_postfix) {
        long used = -1;
        try {
            Runtime info = Runtime.getRuntime();
            long freeSize = info.freeMemory();
            long totalSize = info.totalMemory();
            long usedSize = totalSize - freeSize;
            used = usedSize;
            used_diff_since_last_get = usedSize - used_since_last_get;
            used_since_last_get = usedSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        NumberFormat formatter = new DecimalFormat("#,###,###"); //to print long value in a more readable format
        String used_s = formatter.format(used);
        String used_diff_since_last_get_s = formatter.format(used_diff_since_last_get);

        Log.d(TAG, TAG_postfix + used_s);
        Log.d(TAG, "Used diff since last get: " + used_diff_since_last_get_s);
        return used;
    }

    public long getTotalTimeMillis(String TAG_postfix) {
        stop();

        long time = 0;
        // For example, a start at 1,000,000 ns and a call at 6,000,000 ns give 5 ms; a second call
        // 3 ms later gives 8 ms.
        if (elapsedTime != 0)
            time = TimeUnit.NANOSECONDS.toMillis(endTime - startTime);

        Log.d(TAG, TAG_postfix + time + "ms");
        return time;
    }

    public void start() {
        reset();

        startTime = System.nanoTime();
    }
}
