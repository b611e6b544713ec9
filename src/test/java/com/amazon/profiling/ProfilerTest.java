/*
 * Tests the static Profiler front end: by default it hands out a shared do-nothing scope, and once
 * an implementation is set it passes scope starts and ends to that implementation. Also checks
 * that page component times are handed over once and then cleared.
 */
package com.amazon.profiling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.amazon.android.profiling.AndroidProfilerScope;
import com.amazon.android.profiling.PageComponentTimes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ProfilerTest {

    @Test
    public void defaultImplementationHandsOutTheNullScope() {
        // Both kinds of start return the same shared null scope instance.
        assertSame(NullProfilerScope.INSTANCE, Profiler.scopeStart("load"));
        assertSame(NullProfilerScope.INSTANCE, Profiler.methodScopeStart(ProfilerTest.class, "run"));
        // Ending a null scope must not throw.
        Profiler.scopeEnd(null);
    }

    @Test
    public void callsGoToTheImplementationSet() {
        List<ProfilerScope> closed = new ArrayList<>();
        // The factory is static and shared, so every later Profiler call goes to this
        // implementation until it is reset.
        Profiler.setProfilerFactory(new ProfilerImplementation() {
            @Override
            public ProfilerScope createProfilerScope(String name) {
                return new AndroidProfilerScope(false, name, 0);
            }

            @Override
            public void closeScope(ProfilerScope scope) {
                closed.add(scope);
            }

            @Override
            public ProfilerScope createMethodProfilerScope(Class<?> clazz, String method) {
                // For ProfilerTest and run, the name becomes "ProfilerTest.run".
                return new AndroidProfilerScope(true, clazz.getSimpleName() + "." + method, 0);
            }
        });
        try {
            AndroidProfilerScope scope = (AndroidProfilerScope) Profiler.methodScopeStart(ProfilerTest.class, "run");
            Profiler.scopeEnd(scope);

            assertEquals("ProfilerTest.run", scope.name);
            // scopeEnd passes the scope it was given straight to closeScope.
            assertEquals(List.of(scope), closed);
        } finally {
            // Restored in finally so the null implementation is back even if an assertion fails.
            Profiler.setProfilerFactory(NullProfilerImplementation.INSTANCE);
        }
    }

    @Test
    public void pageTimesAreHandedOverOnceThenReset() {
        // Clears any times left by earlier code so only the next recording is counted.
        PageComponentTimes.getAndResetTimes();
        // Records "render" with a start of 10 and a duration of 5 nanoseconds, as the assertions
        // below read them.
        PageComponentTimes.recordTime("render", 10L, 5L);

        Map<String, PageComponentTimes.TimerMeasurement> times = PageComponentTimes.getAndResetTimes();

        assertEquals(1, times.size());
        assertEquals(10L, times.get("render").getStartNanos());
        assertEquals(5L, times.get("render").getDurationNanos());
        // The previous call cleared the times, so the next call finds none.
        assertTrue(PageComponentTimes.getAndResetTimes().isEmpty());
    }
}
