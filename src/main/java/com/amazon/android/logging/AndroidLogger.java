/*
 * Logger backed by android.util.Log, with one tag per instance. Verbose and debug calls check a
 * single static flag, so setIsDebugBuild switches every instance at once; info, warning and error
 * calls go to Log unconditionally.
 */
package com.amazon.android.logging;

import android.util.Log;

import com.amazon.logging.Logger;

/**
 * Logs through android.util.Log under the tag it was created with. Verbose and debug messages are
 * written only while the build is a debug build (see AndroidLoggerFactory.setBuildType).
 */
public class AndroidLogger extends Logger
{
    /**
     * False until setIsDebugBuild(true), so a fresh process writes no verbose or debug output.
     */
    private static boolean isDebugBuild = false;

    private final String tag;

    public AndroidLogger(String tag)
    {
        this.tag = tag;
    }

    public static void setIsDebugBuild(boolean debugBuild)
    {
        isDebugBuild = debugBuild;
    }

    @Override
    public void v(String str)
    {
        // Checked on each call, so a change of the flag takes effect with the next message.
        if (isVerboseEnabled())
        {
            Log.v(tag, str);
        }
    }

    @Override
    public void v(String str, Throwable tr)
    {
        if (isVerboseEnabled())
        {
            Log.v(tag, str, tr);
        }
    }

    /**
     * Both checks return the same flag, so callers can skip building verbose or debug messages
     * whenever it is false.
     */
    @Override
    public boolean isVerboseEnabled()
    {
        return isDebugBuild;
    }

    @Override
    public void d(String str)
    {
        if (isDebugEnabled())
        {
            Log.d(tag, str);
        }
    }

    @Override
    public void d(String str, Throwable tr)
    {
        if (isDebugEnabled())
        {
            Log.d(tag, str, tr);
        }
    }

    @Override
    public boolean isDebugEnabled()
    {
        return isDebugBuild;
    }

    @Override
    public void i(String str)
    {
        Log.i(tag, str);
    }

    @Override
    public void i(String str, Throwable tr)
    {
        Log.i(tag, str, tr);
    }

    @Override
    public void w(String str)
    {
        Log.w(tag, str);
    }

    @Override
    public void w(String str, Throwable tr)
    {
        Log.w(tag, str, tr);
    }

    @Override
    public void e(String str)
    {
        Log.e(tag, str);
    }

    @Override
    public void e(String str, Throwable tr)
    {
        Log.e(tag, str, tr);
    }
}
