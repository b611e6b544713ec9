/*
 * Builds loggers whose tag is a fixed prefix, an optional group and the caller's simple class
 * name, and gives each tag to a new AndroidLogger. The build type is passed to a static setting on
 * AndroidLogger, so it is not held per logger.
 */
package com.amazon.android.logging;

import com.amazon.logging.Logger;
import com.amazon.logging.LoggerFactory;
import com.amazon.mas.client.BuildType;

public class AndroidLoggerFactory implements LoggerFactory
{
    public static final String TAG_PREFIX = "AmazonAppstore.";
    public static final String GROUP_SEPARATOR = "/";

    public static String logTag(Class<?> cls)
    {
        return TAG_PREFIX + cls.getSimpleName();
    }

    public static String logTag(String group, Class<?> cls)
    {
        // For example, group "net" and a class named Foo give the tag "AmazonAppstore.net/Foo".
        return TAG_PREFIX + group + GROUP_SEPARATOR + cls.getSimpleName();
    }

    // sets the build type programmatically for android.util.Log functionality of this logger
    public static void setBuildType(final BuildType buildType)
    {
        // Any value other than RELEASE, null included, counts as a debug build, because equals on
        // the constant returns false for null.
        AndroidLogger.setIsDebugBuild(!BuildType.RELEASE.equals(buildType));
    }

    @Override
    public Logger createLogger(Class<?> caller)
    {
        return new AndroidLogger(logTag(caller));
    }

    @Override
    public Logger createLogger(String group, Class<?> caller)
    {
        return new AndroidLogger(logTag(group, caller));
    }
}
