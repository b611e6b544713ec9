/*
 * Each log method returns at once without side effects; callers that guard message building with
 * isVerboseEnabled or isDebugEnabled skip it entirely.
 */
package com.amazon.logging;

/**
 * Handed out by NullLoggerFactory: drops every message, with verbose and debug disabled.
 */
public class NullLogger extends Logger {
    @Override
    public void v(String str) {
    }

    @Override
    public void v(String str, Throwable tr) {
    }

    @Override
    public boolean isVerboseEnabled() {
        // False here, unlike AndroidLogger in a debug build, so guarded verbose strings are never
        // built.
        return false;
    }

    @Override
    public void d(String str) {
    }

    @Override
    public void d(String str, Throwable tr) {
    }

    @Override
    public boolean isDebugEnabled() {
        return false;
    }

    @Override
    public void i(String str) {
    }

    @Override
    public void i(String str, Throwable tr) {
    }

    @Override
    public void w(String str) {
    }

    @Override
    public void w(String str, Throwable tr) {
    }

    @Override
    public void e(String str) {
    }

    @Override
    public void e(String str, Throwable tr) {
    }
}
