package com.zenrania.headcreation.utils;

import com.zenrania.headcreation.sdk.HeadCreationSDK;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * A place for all the utility methods used in file operations
 */
public class FileUtil {

    public static final String TAG = "FileUtil";

    /**
     * Delete files from directory if they present
     *
     * @param path
     * @param fileName
     */
    public static void deleteFileFromDir(String path, String fileName) {
        // The parts are joined with "/", so fileName must be a bare name relative to path.
        File file = new File(path + "/" + fileName);
        if (file.exists()) {
            delete(file);
        }
    }

    /**
     * This method gets the raw asset's content in string format using the
     * fileId
     *
     * @param fileId
     * @return string file content
     */
    public static String getRawFileContents(int fileId) {
        // openRawResource is outside the try, so an unknown id throws Resources.NotFoundException
        // to the caller.
        InputStream inputStream =
            HeadCreationSDK.getContext().getResources().openRawResource(fileId);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            // Decodes as UTF-8 in 1024-char chunks. If an IOException occurs, the text read so far
            // is returned, possibly empty.
            Reader reader = new BufferedReader(new InputStreamReader(inputStream,
                StandardCharsets.UTF_8));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return writer.toString();
    }

    /**
     * Method to get delete file from local storage
     *
     * @param file
     * @return boolean success or failure
     */
    public static boolean delete(File file) {
        if (!exists(file)) {
            return true;
        }

        boolean ret;
        if (file.isFile()) {
            ret = file.delete();
        } else {
            ret = true;
            File[] files = file.listFiles();
            // listFiles returns null when the directory cannot be listed. Nothing is deleted in
            // that case.
            if (files == null) {
                return false;
            }

            for (File file1 : files) {
                ret = ret & delete(file1);
            }

            // The directory goes last because File.delete fails on a non-empty directory.
            ret = ret & file.delete();
        }

        return ret;
    }

    /**
     * Method to check file exist or not
     *
     * @param file
     * @return boolean true file exist or false file not exist
     */
    static boolean exists(File file) {
        return file != null && file.exists();
    }

    /**
     * Private Constructor
     */
    private FileUtil() {
    }

}
