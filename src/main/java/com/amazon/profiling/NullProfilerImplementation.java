package com.amazon.profiling;

/**
 * The default profiler implementation. Does nothing except return the
 * {@link NullProfilerScope}.
 */
@SuppressWarnings("javadoc")
public enum NullProfilerImplementation implements ProfilerImplementation {
    /**
     * Singleton instance of the {@link ProfilerImplementation}.
     */
    INSTANCE;

    @Override
    public ProfilerScope createProfilerScope(final String name) {
        return NullProfilerScope.INSTANCE;
    }

    /**
     * Every scope is the shared NullProfilerScope, so closing any scope, even null, does nothing.
     */
    @Override
    public void closeScope(final ProfilerScope scope) {
    }

    @Override
    public ProfilerScope createMethodProfilerScope(final Class<?> clazz, final String method) {
        return NullProfilerScope.INSTANCE;
    }

}
