/*
 * Tests both logger factories: one that prints formatted lines to a stream, and the Android one
 * that writes to the system log, checked through Robolectric's ShadowLog. The Android factory
 * reads a static build type that decides whether debug and verbose output is enabled, so each test
 * is followed by a reset to RELEASE.
 */
package com.amazon.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.amazon.android.logging.AndroidLoggerFactory;
import com.amazon.mas.client.BuildType;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggingTest {

    static class Foo {
    }

    /**
     * Each test gets a fresh buffer, so lines() sees only that test's output.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final PrintStreamLoggerFactory factory =
            new PrintStreamLoggerFactory(new PrintStream(bytes, true, StandardCharsets.UTF_8));

    /**
     * Decodes the buffer as UTF-8 and splits it at line breaks.
     */
    private List<String> lines() {
        return bytes.toString(StandardCharsets.UTF_8).lines().toList();
    }

    @After
    public void restoreDefaultBuildType() {
        AndroidLoggerFactory.setBuildType(BuildType.RELEASE);
    }

    @Test
    public void printStreamLinesNameClassLevelAndCategory() {
        factory.createLogger(Foo.class).i("hello");
        factory.createLogger("net", Foo.class).e("failed");

        // Each line is the class's simple name, the level letter and the category, where "std" is
        // used when no category is given.
        assertEquals(List.of("[Foo:I:std] hello", "[Foo:E:net] failed"), lines());
    }

    @Test
    public void formatOverloadsLogOnlyWhenArgumentsAreGiven() {
        Logger logger = factory.createLogger(Foo.class);

        logger.v("v=%d", 1);
        // Passing an empty argument array logs nothing, so only the calls at 106 and 108 produce
        // output.
        logger.v("v=%d", new Object[0]);
        logger.d("d=%s", "x");
        logger.d("d=%s", new Object[0]);

        assertEquals(List.of("[Foo:V:std] v=1", "[Foo:D:std] d=x"), lines());
    }

    @Test
    public void androidLoggersTagByClassAndGroup() {
        AndroidLoggerFactory androidFactory = new AndroidLoggerFactory();

        androidFactory.createLogger(Foo.class).i("plain");
        androidFactory.createLogger("net", Foo.class).w("grouped");

        // The tag is the prefix plus the simple class name; when a group is given, it is placed
        // before the name with a slash.
        assertEquals("plain", ShadowLog.getLogsForTag("AmazonAppstore.Foo").get(0).msg);
        assertEquals("grouped", ShadowLog.getLogsForTag("AmazonAppstore.net/Foo").get(0).msg);
    }

    @Test
    public void buildTypeSwitchesVerboseAndDebugLogging() {
        Logger logger = new AndroidLoggerFactory().createLogger(Foo.class);

        // Under RELEASE both checks are false, and the debug and verbose calls that follow reach
        // no log.
        AndroidLoggerFactory.setBuildType(BuildType.RELEASE);
        assertFalse(logger.isDebugEnabled());
        assertFalse(logger.isVerboseEnabled());
        logger.d("hidden");
        logger.v("hidden %d", 1);

        AndroidLoggerFactory.setBuildType(BuildType.DEBUG);
        assertTrue(logger.isDebugEnabled());
        assertTrue(logger.isVerboseEnabled());
        logger.d("shown");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AmazonAppstore.Foo");
        // Only the DEBUG-era "shown" call is logged; the two calls made under RELEASE left no
        // entry.
        assertEquals(1, logs.size());
        assertEquals(Log.DEBUG, logs.get(0).type);
        assertEquals("shown", logs.get(0).msg);
    }
}
