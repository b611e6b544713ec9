package com.amazon.profiling;

/** Singleton instance of this class is returned by the {@link NullProfilerImplementation}. */
@SuppressWarnings("javadoc")
public enum NullProfilerScope implements ProfilerScope {
    /**
     * Singleton for {@link ProfilerScope}
     */
    INSTANCE;
}
