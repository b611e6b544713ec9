/*
 * Collects named timer measurements in one static map shared by all callers, stamping each with
 * the name of the recording thread. getAndResetTimes hands over the whole map and puts an empty
 * one in its place, so each batch starts fresh. A static reference to the page Activity is kept
 * alongside the timers.
 */
package com.amazon.android.profiling;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public final class PageComponentTimes
{
    private static Activity pageActivity = null;
    private static Map<String, TimerMeasurement> timersByName = new HashMap<String, TimerMeasurement>();

    public static void setPageActivity(final Activity newPageActivity)
    {
        pageActivity = newPageActivity;
    }

	public static Activity getPageActivity()
	{
		return pageActivity;
	}

    private PageComponentTimes()
    {
    }

    /**
     * Returns the recorded times and starts a new, empty set.
     */
    public synchronized static Map<String, PageComponentTimes.TimerMeasurement> getAndResetTimes()
    {
        // The old map is returned whole, not cleared, so later recordTime calls write to the new
        // map and never change what the caller received.
        Map<String, TimerMeasurement> timesToReturn = timersByName;
        timersByName = new HashMap<String, TimerMeasurement>();
        return timesToReturn;
    }

    public synchronized static void recordTime(String timerName, long startNanos, long durationNanos)
    {
        TimerMeasurement timerMeasurement = new TimerMeasurement(startNanos, durationNanos);
        // A second record under the same name replaces the first, so recording "load" twice keeps
        // only the later measurement.
        timersByName.put(timerName, timerMeasurement);
    }

    /**
     * A thread name with the start time and duration of a timer.
     */
    public static class TimerMeasurement
    {
        private String threadName;
        private long startNanos;
        private long durationNanos;

        public TimerMeasurement(long startNanos, long durationNanos)
        {
            // The thread name is read when the measurement is built, which in recordTime is the
            // thread that called it.
            this(Thread.currentThread().getName(), startNanos, durationNanos);
        }

        public TimerMeasurement(String threadName, long startNanos, long durationNanos)
        {
            this.threadName = threadName;
            this.startNanos = startNanos;
            this.durationNanos = durationNanos;
        }

        public String getThreadName()
        {
            return threadName;
        }

        public long getStartNanos()
        {
            return startNanos;
        }

        public long getDurationNanos()
        {
            return durationNanos;
        }
    }
}
