package com.amazon.profiling;

/**
 * Represents a scope for the profiler. The profiler scope is opened by either {@link Profiler#scopeStart(String)} or
 * {@link Profiler#methodScopeStart(Class, String)}.
 * 
 * The current default profiler scope does not expose any method.
 */
@SuppressWarnings("javadoc")
public interface ProfilerScope {

}
