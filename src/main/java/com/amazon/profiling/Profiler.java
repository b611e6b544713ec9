package com.amazon.profiling;

/**
 * The main facade for code to profile itself. Uses the {@link NullProfilerImplementation} present here by default when
 * it is not replaced by a "real" profiler implementation.
 */
@SuppressWarnings("javadoc")
public abstract class Profiler {
    /**
     * Only static methods are used; the class is never meant to hold state per instance.
     */
    protected Profiler() {
    }

    /**
     * Calls go to the do-nothing profiler until setProfilerFactory replaces it.
     */
    private static ProfilerImplementation impl = NullProfilerImplementation.INSTANCE;

    /**
     * Sets the upstream profiler implementation.
     * 
     * @param factory
     *            upstream profiler implementation
     */
    public static void setProfilerFactory(final ProfilerImplementation factory) {
        // There is no null check: null makes every later start or end call throw
        // NullPointerException. A scope opened before the swap is passed to the new
        // implementation's closeScope.
        impl = factory;
    }

    /**
     * @param clazz
     *            the calling class (not necessarily the caller, may be inner/anonymous)
     * @param methodName
     *            the calling method
     * @return Profiler scope wrapper for the given method name and class. The scope is running till
     *         {@link Profiler#scopeEnd(ProfilerScope)} is called.
     */
    public static ProfilerScope methodScopeStart(final Class<?> clazz, final String methodName) {
        return impl.createMethodProfilerScope(clazz, methodName);
    }

    /**
     * Create a profiler scope for the given name. The scope is running till {@link Profiler#scopeEnd(ProfilerScope)} is
     * called.
     * 
     * @param name
     *            the name of the scope to be created
     * @return Profiler scope for the given name
     */
    public static ProfilerScope scopeStart(final String name) {
        return impl.createProfilerScope(name);
    }

    /**
     * Closes a scope which has been returned earlier by {@link Profiler#scopeStart(String) scopeStart()} or
     * {@link Profiler#methodScopeStart(Class, String) methodScopeStart()}.
     * 
     * @param scope
     *            the scope to close
     */
    public static void scopeEnd(final ProfilerScope scope) {
        impl.closeScope(scope);
    }

}
