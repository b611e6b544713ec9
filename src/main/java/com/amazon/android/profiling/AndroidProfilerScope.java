/*
 * Holds the fixed facts of one profiling scope: whether it covers a method, its name and its start
 * time.
 */
package com.amazon.android.profiling;

import com.amazon.profiling.ProfilerScope;

/**
 * Android Profiler Scope Implementation
 */
public class AndroidProfilerScope implements ProfilerScope
{
    public final boolean method;
    public final String name;
    public final long start;

    public AndroidProfilerScope(final boolean method, final String name, final long start)
    {
        this.method = method;
        this.name = name;
        this.start = start;
    }
}
