/*
 * Checks that FileUtils copies a nested directory tree to a target whose parent directories do not
 * exist yet, that each copied file reads back with the same text, and that deleting a directory
 * removes everything under it while the source tree stays in place.
 */
package com.amazon.rialto.androidcordovacommon.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void aTreeIsCopiedWholeReadBackAndDeleted() throws Exception {
        File root = RuntimeEnvironment.getApplication().getFilesDir();
        File source = new File(root, "source");
        new File(source, "www/css").mkdirs();
        FileUtils.stringToFile("{\"start\":\"index.html\"}", new File(source, "www/app.json"));
        FileUtils.stringToFile("body{}", new File(source, "www/css/app.css"));
        // The target sits two levels below a "copy" directory that does not exist yet, so the copy
        // has to create the missing parents.
        File copy = new File(root, "copy/of/source");

        FileUtils.recursivelyCopyDirectory(source, copy);

        assertEquals("{\"start\":\"index.html\"}", FileUtils.fileToString(new File(copy, "www/app.json")));
        assertEquals("body{}", FileUtils.fileToString(new File(copy, "www/css/app.css")));
        // This deletes "copy" and not the copy target itself, so the deletion has to recurse down
        // through of/source/www/css.
        FileUtils.deleteFile(new File(root, "copy"));
        assertFalse(new File(root, "copy").exists());
        // The source file must still exist after the copy was deleted.
        assertTrue(new File(source, "www/css/app.css").exists());
    }
}
