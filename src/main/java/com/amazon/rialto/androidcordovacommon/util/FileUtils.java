package com.amazon.rialto.androidcordovacommon.util;

import android.app.Activity;
import android.util.Log;

import com.amazonaws.util.json.JSONObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Static file and resource helpers. Most of them log failures instead of throwing; each method
 * notes which errors reach the caller.
 */
public class FileUtils {

    private final static String TAG = "FileUtils";

    /**
     * Convert a file into a single string.
     * 
     * @param file
     *            The file to convert.
     * @return The file as a string.
     * @throws IOException
     */
    public static String fileToString(final File file) throws IOException {

        final StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        String line;

        try {
            // FileReader and FileWriter use the platform default charset, not an explicit one.
            br = new BufferedReader(new FileReader(file));

            // readLine strips line terminators and none are added back, so a file holding "a\nb\n"
            // returns "ab".
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            return sb.toString();

        } finally {

            if (br != null) {
                br.close();
            }
        }
    }

    /**
     * Convert a String to a file.
     * 
     * @param str
     *            The String to convert.
     * @param file
     *            The file to write to.
     * @throws IOException
     */
    public static void stringToFile(final String str, final File file) throws IOException {

        BufferedWriter bw = null;

        try {
            // FileWriter truncates an existing file before writing.
            bw = new BufferedWriter(new FileWriter(file));

            bw.write(str);

        } finally {

            if (bw != null) {
                bw.close();
            }
        }
    }

    /**
     * Write data from an input stream to a file.
     *
     * @param inputStream
     *            The stream of data you wish to write.
     * @param file
     *            The file to write to.
     * @throws Exception
     */
    public static void saveInputStreamToFile(final InputStream inputStream, final File file) throws Exception {

        // The caller's stream is always closed here, on success and on failure, so it cannot be
        // reused afterwards.
        OutputStream fileOutputStream = null;

        try {

            Log.d(TAG, "Saving inputstream to file: " + file.getAbsolutePath());

            // open file stream
            fileOutputStream = new FileOutputStream(file);

            // copy content to file
            byte[] buffer = new byte[4096];
            int len;

            // The loop ends when read returns -1 at end of stream.
            while ((len = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, len);
            }

        } catch (Exception ex) {

            Log.e(TAG, "Error in saveInputStreamToFile: " + ex.getMessage());
            // Errors while opening or copying are rethrown after logging. Errors while closing are
            // only logged.
            throw ex;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (final Exception ex) {
                    Log.e(TAG, "IOException when closing stream", ex);
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (final Exception ex) {
                    Log.e(TAG, "IOException when closing stream", ex);
                }
            }
        }
    }

    /**
     * Recursively copy a directory to a new destination including all files and
     * sub directory.
     *
     * @param sourceDir
     *            The source directory.
     * @param destDir
     *            The destination directory.
     * @throws Exception
     */
    public static void recursivelyCopyDirectory(final File sourceDir, final File destDir) throws Exception {
        if (!sourceDir.exists() || !sourceDir.isDirectory()) {
            Log.e(TAG, "Error in recursivelyCopyDirectory: source directory doesn't exist: " + sourceDir.getAbsolutePath());
            return;
        }

        if (!destDir.exists() || !destDir.isDirectory()) {
            // mkdirs also creates any missing parent directories of the destination.
            destDir.mkdirs();
        }

        for (File file : sourceDir.listFiles()) {
            // Each entry keeps its name under the destination, so "src/a/b.txt" copied to "dst"
            // becomes "dst/a/b.txt".
            final File newFile = new File(destDir + File.separator + file.getName());

            if (file.isDirectory()) {
                newFile.mkdir();
                recursivelyCopyDirectory(file, newFile);
            }
            else {
                copyFile(file, newFile);
            }
        }
    }

    /**
     * Copy the contents of a source file into a destination file.
     * Errors while copying are logged, not thrown.
     *
     * @param source
     *            The source file you wish to copy.
     * @param dest
     *            The destination file you wish to copy it to.
     * @throws Exception
     *            If closing the source stream fails.
     */
    public static void copyFile(final File source, final File dest) throws Exception {
        InputStream inStream = null;
        OutputStream outStream = null;

        try {
            // open streams
            inStream = new FileInputStream(source);
            // Opening the destination truncates any existing file. A copy that fails midway can
            // leave a partial file behind.
            outStream = new FileOutputStream(dest);

            // copy content to dest file
            byte[] buffer = new byte[4096];
            int len;

            while ((len = inStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, len);
            }

        } catch (Exception ex) {

            Log.e(TAG, "Error in copyFile: " + ex.getMessage(), ex);
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (final Exception ex) {
                    Log.e(TAG, "IOException when closing stream", ex);
                    throw ex;
                }
            }

            if (outStream != null) {
                try {
                    outStream.close();
                } catch (final Exception ex) {
                    Log.e(TAG, "IOException when closing stream", ex);
                }
            }
        }
    }

    /**
     * Delete the given file from the file system. If it is a directory all files
     * and directories contained within that directory (recursive) are deleted as
     * well.
     *
     * @param file
     *            The file you wish to delete.
     */
    public static void deleteFile(final File file) {
        Log.d(TAG, "Attempting to delete file: " + file.getAbsolutePath());
        try {
            // Children are deleted first because File.delete fails on a non-empty directory.
            // listFiles returns null when the directory cannot be read, and then no children are
            // deleted.
            if (file.isDirectory() && file.listFiles() != null) {
                for (File f : file.listFiles()) {
                    deleteFile(f);
                }
            }

            // A failed delete is only logged; this method never throws.
            if (!file.delete()) {
                Log.e(TAG, "Failed to delete " + file.getAbsolutePath());
            }

        } catch (Exception ex) {
            Log.e(TAG, "Error deleting file: " + ex.getMessage(), ex);
        }
    }

    /**
     * Read a file from the raw folder in a calling Activity's resources and
     * put it into a string.
     *
     * @param resourceID
     *            The ID of the resource you wish to get.
     * @param activity
     *            The calling Activity.
     */
    public static String resourceToString(final int resourceID, final Activity activity) {

        InputStream inputStream = null;
        Reader reader = null;
        Writer writer = null;

        try {

            // If the resource cannot be opened, writer is still null and the method returns null.
            // If reading fails midway, the text read so far is returned.
            inputStream = activity.getResources().openRawResource(resourceID);
            writer = new StringWriter();

            final char[] buffer = new char[2048];
            // Raw resources are decoded as UTF-8 whatever the platform default is.
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }

        } catch (Exception ex) {
            Log.e(TAG, "Error loading JSON File: " + ex.getMessage(), ex);

        } finally {

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    Log.e(TAG, "Error closing input stream: " + ex.getMessage(), ex);
                }
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    Log.e(TAG, "Error closing reader: " + ex.getMessage(), ex);
                }
            }

            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ex) {
                    Log.e(TAG, "Error closing writer: " + ex.getMessage(), ex);
                }
            }
        }

        // Closing a StringWriter has no effect, so its text is still readable here.
        return (writer != null ? writer.toString() : null);
    }

    /**
     * Read a file from the raw folder in a calling Activity's resources and
     * parse it as a JSON Object.
     *
     * @param fileName
     *            The name of the file you wish to get (without an extension).
     * @param resourceFolder
     *            The resource folder where the file is located
     *            (Commonly 'string', 'values' or 'raw').
     * @param activity
     *            The calling Activity.
     * @return The JSON Object.
     */
    public static JSONObject resourceToJSON(final String fileName, final String resourceFolder, final Activity activity) {

        JSONObject jsonObject = null;

        try {
            // try to find resource in package the current activity is in
            int resourceID = activity.getResources().getIdentifier(fileName, resourceFolder, activity.getClass().getPackage().getName());

            // if not found, try current application package
            if (resourceID == 0) {
                resourceID = activity.getResources().getIdentifier(fileName, resourceFolder, activity.getPackageName());
            }

            String jsonFileContents = null;

            if (resourceID != 0) {
                jsonFileContents = resourceToString(resourceID, activity);
            }

            // Returns null if the resource is missing, unreadable or not valid JSON.
            if (jsonFileContents != null) {
                jsonObject = new JSONObject(jsonFileContents);
            }

        } catch (Exception ex) {

            Log.e(TAG, ex.getMessage(), ex);
        }

        return jsonObject;
    }
}
