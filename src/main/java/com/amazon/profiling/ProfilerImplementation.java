package com.amazon.profiling;

/**
 * The API which has to be implemented if you want to use an upstream profiler.
 */
@SuppressWarnings("javadoc")
public interface ProfilerImplementation {
    ProfilerScope createProfilerScope(String name);

    /**
     * Receives whatever scope either create method returned.
     */
    void closeScope(ProfilerScope scope);

    ProfilerScope createMethodProfilerScope(Class<?> clazz, String method);

}
