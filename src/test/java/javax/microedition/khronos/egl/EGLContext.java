/*
 * Test host stand-in for android-all's EGLContext. Robolectric loads javax.* classes from the plain
 * class path, uninstrumented, where EGLContext's static EGL instance needs the device's native EGL
 * library, which the JVM lacks. This host has no EGL: getEGL() returns null.
 */
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    public static EGL getEGL() {
        return null;
    }

    public abstract GL getGL();
}
