/*
 * Logger that writes each level to one PrintStream as a single bracketed line and reports verbose
 * and debug as always enabled. Each Throwable overload first logs the message joined with the
 * throwable's message, then prints the stack trace to the same stream, so the trace follows its
 * header line.
 */
package com.amazon.logging;

import java.io.PrintStream;

public class PrintStreamLogger extends Logger {
    private final PrintStream stream;
    private final String category;
    private final Class<?> tag;

    /**
     * Category stays null here, which log prints as "std".
     */
    public PrintStreamLogger(PrintStream stream, Class<?> tag) {
        this.stream = stream;
        this.category = null;
        this.tag = tag;
    }

    public PrintStreamLogger(PrintStream stream, String category, Class<?> tag) {
        this.stream = stream;
        this.category = category;
        this.tag = tag;
    }

    @Override
    public void v(String msg) {
        log("V", msg);
    }

    @Override
    public void v(String msg, Throwable tr) {
        // tr must be non-null, since getMessage is called on it before anything is written.
        v(String.format("%s: %s", msg, tr.getMessage()));
        tr.printStackTrace(stream);
    }

    @Override
    public boolean isVerboseEnabled() {
        return true;
    }

    @Override
    public void d(String msg) {
        log("D", msg);
    }

    @Override
    public void d(String msg, Throwable tr) {
        d(String.format("%s: %s", msg, tr.getMessage()));
        tr.printStackTrace(stream);
    }

    @Override
    public boolean isDebugEnabled() {
        return true;
    }

    @Override
    public void i(String msg) {
        log("I", msg);
    }

    @Override
    public void i(String msg, Throwable tr) {
        i(String.format("%s: %s", msg, tr.getMessage()));
        tr.printStackTrace(stream);
    }

    @Override
    public void e(String msg) {
        log("E", msg);
    }

    @Override
    public void e(String msg, Throwable tr) {
        e(String.format("%s: %s", msg, tr.getMessage()));
        tr.printStackTrace(stream);
    }

    @Override
    public void w(String msg) {
        log("W", msg);
    }

    @Override
    public void w(String msg, Throwable tr) {
        w(String.format("%s: %s", msg, tr.getMessage()));
        tr.printStackTrace(stream);
    }

    /**
     * A logger with no category tagged with BasicBuildDetector produces lines like
     * "[BasicBuildDetector:I:std] This is a RELEASE build"; flushing after each line makes output
     * appear at once even on a buffered stream.
     */
    private void log(String level, String msg) {
        String className = tag.getSimpleName();
        String cat;
        if (category == null) {
            cat = "std";
        }
        else {
            cat = category;
        }
        stream.println(String.format("[%s:%s:%s] %s", className, level, cat, msg));
        stream.flush();
    }
}
