package com.lorlemex.keyboard.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.preferences.AppPrefs;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

/**
 * Static file-system helpers. Most methods report failure through return values (false, null, 0 or
 * "") rather than exceptions, and the exceptions they catch are printed or logged.
 */
public class FileUtil {

    /**
     * 16 KiB chunk used by the stream copy and hashing loops. Changing it affects only throughput,
     * not results.
     */
    private static final int IO_BUFFER_SIZE = 16 * 1024;
    public static final String TAG = "FileUtil";

    private FileUtil() {
    }

    /**
     * check if stickers resources folder is present if yes delete it (in the background)
     */
    public static void checkAndDeleteStickerResources() {
        // Runs off the caller's thread on the background scheduler. Every exception is caught
        // inside the action, so the subscription needs no error handler.
        Completable.fromAction(() -> {
            try {
                String path = AppPrefs.getInstance().getAppPrivateDirectory() + File.separator + "resources" + File.separator + "stickers";
                // isFilePresent checks only paths beginning with "/" on disk. Any other string is
                // looked up as a drawable resource name.
                if (FileUtil.isFilePresent(BobbleApp.getInstance().getApplicationContext(), path)) {
                    //do delete
                    FileUtil.delete(path);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).subscribeOn(Schedulers.io()).subscribe();

    }

    /**
     * Clean path.
     *
     * @param path the path
     * @return the string
     */
    public static String cleanPath(final String path) {
        // Canonicalizing resolves "." and ".." segments and symbolic links, e.g. "/a/b/../c"
        // becomes "/a/c". If that fails, the input is returned unchanged. Null or empty input also
        // comes back as given.
        if (path != null && !TextUtils.isEmpty(path)) {
            try {
                return new File(path).getCanonicalPath();
            } catch (Exception e) {

            }
        }

        return path;
    }

    /**
     * Children of.
     *
     * @param file   the file
     * @param parent the parent
     * @return true, if successful
     */
    public static boolean childOf(String file, String parent) {

        if (TextUtils.isEmpty(file) || TextUtils.isEmpty(parent)) {
            return false;
        }

        String fileClean = cleanPath(file);
        String parentClean = cleanPath(parent);

        // The trailing separator keeps sibling prefixes out: "/data/app2/x" is not a child of
        // "/data/app". A directory is never a child of itself.
        return fileClean.startsWith(parentClean + File.separator);
    }

    /**
     * Checks whether file is a symlink.
     *
     * @return true/false
     */
    public static boolean isSymlink(File file) {

        if (file == null) return false;
        File parentFile;
        try {
            // A path with no parent component is compared as given.
            if (null == file.getParent()) {
                parentFile = file;
            } else {
                // Only the parent is canonicalized first, so links in ancestor directories are
                // resolved away. Any difference can then only come from the last component being a
                // link.
                File parentDir = file.getParentFile().getCanonicalFile();
                parentFile = new File(parentDir, file.getName());
            }
            return !parentFile.getCanonicalFile().equals(parentFile.getAbsoluteFile());

        } catch (Exception x) {
            // Any I/O or security failure reports "not a symlink".
            return false;
        }
    }

    /**
     * Convert assets to uri string.
     *
     * @param fileUrl
     * @param context
     * @return the string
     * @throws IOException the io exception
     */
    public static String convertAssetsToUri(String fileUrl, Context context, boolean flag) throws IOException {

        // flag selects the destination: true copies into the stickers directory, false into the
        // GIF pack directory. The asset keeps its relative name, so "a/b.png" lands at
        // <dir>/a/b.png. FileOutputStream creates no directories, so that parent must already
        // exist. An existing file is overwritten.
        InputStream ims = context.getAssets().open(fileUrl);
        String dirPath = flag ? StorageUtils.getStickersDirectory(context) : StorageUtils.getGifPackDirectory(context);
        String sharedFileName = dirPath + File.separator + fileUrl;
        File imageFile = new File(dirPath, fileUrl);
        byte[] buffer = new byte[1024];
        int n;
        OutputStream fout = null;
        try {
            fout = new FileOutputStream(imageFile);
            while ((n = ims.read(buffer, 0, 1024)) >= 0) {
                fout.write(buffer, 0, n);
            }
            fout.flush();
            fout.close();
            ims.close();
        } finally {
            CloseUtil.closeQuietly(fout);
            CloseUtil.closeQuietly(ims);
        }
        // Built the same way as imageFile, so it names the file just written.
        return sharedFileName;
    }

    /**
     * Exists.
     *
     * @param path the path
     * @return true, if successful
     */
    public static boolean exists(String path) {
        // Null and "" both count as missing.
        return (path == null || path.equals("")) ? false : exists(new File(path));
    }

    /**
     * Checks if is folder.
     *
     * @param path the path
     * @return true, if is folder
     */
    public static final boolean isFolder(String path) {
        return !exists(path) ? false : new File(path).isDirectory();
    }

    /**
     * Checks if is file.
     *
     * @param parent the f
     * @return true, if is file
     */
    public static final boolean isFile(String parent) {
        return !exists(parent) ? false : isFile(new File(parent));
    }

    /**
     * Gets the size.
     *
     * @param path the path
     * @return the size
     */
    public static long size(String path) {
        // Null gives 0. Directories are measured recursively by size(File).
        return (path == null ? 0 : size(new File(path)));
    }

    /**
     * Find the file extension, without the dot.
     *
     * @param f The file.
     * @return The extension without the ".".
     */
    public static String getExtension(File f) {
        return (f == null) ? null : getExtension(f.getName());
    }

    /**
     * Find the file extension, without the dot.
     *
     * @param name The file path.
     * @return The extension without the ".".
     */
    public static String getExtension(String name) {
        // Examples: "a.tar.gz" gives "gz" and ".nomedia" gives "nomedia", while "file." and
        // "README" give "". Case is kept.
        if (TextUtils.isEmpty(name))
            return "";

        String ext = "";
        int i = name.lastIndexOf('.');

        if (i >= 0 && i < name.length() - 1) {
            ext = name.substring(i + 1);

        }
        return ext;
    }

    public static int childCount(String path) {
        if(!exists(path)) return 0;
        File[] childs = new File(path).listFiles();
        // listFiles returns null for a non-directory or an unreadable directory. Both count as 0
        // children.
        return (childs == null || childs.length == 0 ? 0 : childs.length);
    }

    /**
     * Gets the mime type.
     *
     * @param file the file
     * @return the mime type
     */
    public static String getMimeType(File file) {
        if (file == null) {
            return "*/*";
        }
        return getMimeType(file.getName());
    }

    /**
     * Gets the mime type.
     *
     * @param name the name
     * @return the mime type
     */
    public static String getMimeType(String name) {
        String extension;

        if (TextUtils.isEmpty(name)) {
            return "*/*";
        }

        extension = getExtension(name);

        String mine = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        if (TextUtils.isEmpty(mine)) {
            mine = "*/*";
        }
        return mine;
    }

    /**
     * Get the file name for a given path.
     *
     * @param path The path to check.
     * @return The file name.
     */
    public static final String getName(String path) {
        // Splits on "/" only: "/a/b.txt" gives "b.txt". "b.txt" (no slash) and "/a/b/" (trailing
        // slash) give null.
        if (TextUtils.isEmpty(path))
            return path;

        int sep = path.lastIndexOf("/");
        String name = null;

        if (sep >= 0 && sep < path.length() - 1) {
            name = path.substring(sep + 1);
        }

        return name;
    }

    /**
     * Get the file name for a given file object.
     *
     * @param file The file to check.
     * @return The file name.
     */
    public static final String getName(File file) {
        return (file == null) ? null : getName(file.getAbsolutePath());
    }

    /**
     * Get the file's parent.
     *
     * @param path The path name to check.
     * @return The parent file, or null.
     */
    public static final String getParent(String path) {
        if (TextUtils.isEmpty(path) == true) {
            return null;
        }

        // The path is canonicalized first, so "/a/b/../c" has parent "/a". A relative name gets
        // its parent from the working directory.
        String end = cleanPath(path);

        return getParent(new File(end));
    }

    /**
     * Get the file's parent.
     *
     * @param file The path name to check.
     * @return The parent file, or null.
     */
    public static final String getParent(File file) {
        return (file == null) ? null : file.getParent();
    }

    /**
     * Get the file name without extension.
     *
     * @param path The path to check.
     * @return The file name without extension.
     */
    public static final String getStem(String path) {
        // Works on the whole string, so a dot in a directory name also counts. Examples:
        // "photo.jpg" gives "photo" and "a.tar.gz" gives "a.tar". "README" and ".nomedia" give "",
        // because the dot must not be first.
        if (TextUtils.isEmpty(path))
            return null;

        String stemFile = "";
        int p = path.lastIndexOf(".");

        if (p > 0) {
            stemFile = path.substring(0, p);
        }

        return stemFile;
    }

    /**
     * Get the file name without extension.
     *
     * @param file The file to check.
     * @return The file name without extension.
     */
    public static String getStem(File file) {
        // Only the name is passed, so dots in parent directories are ignored here.
        return (file == null) ? null : getStem(file.getName());
    }

    /**
     * Check wether a file object exists.
     *
     * @param path The path name to check.
     * @return True if the file exists.
     */
    public static boolean exists(File path) {
        return (path != null && path.exists() == true);
    }

    /**
     * Check wether a file is an existing file (which can be any file
     * type, including a symlink, a block device or .nomedia).
     *
     * @param path The path name to check.
     * @return True if the file is a file that exists.
     */
    public static final boolean isFile(File path) {
        return (path != null && path.isFile() == true);
    }

    /**
     * Gets the size.
     *
     * @param file the file
     * @return the size
     */
    public static long size(File file) {

        // Missing or null files count as 0 bytes. A directory is the sum of everything below it,
        // and an unreadable directory adds 0.
        if (exists(file) == false)
            return 0;

        if (isFile(file) == true)
            return file.length();

        long size = 0;
        File[] list = file.listFiles();

        if (list == null || list.length == 0)
            return 0;

        for (File f : list) {
            size += size(f);
        }

        return size;
    }

    /**
     * Delete.
     *
     * @param file the file
     * @return true, if successful
     */
    public static boolean delete(File file) {

        // Nothing to delete counts as success.
        if (exists(file) == false)
            return true;

        if (file.isFile())
            return file.delete();

        boolean result = true;
        File list[] = file.listFiles();

        // A directory that cannot be listed cannot be emptied, and File.delete refuses non-empty
        // directories, so stop here.
        if (list == null) {
            return false;
        }

        // Children go first because a directory must be empty before File.delete can remove it.
        for (int i = 0; i < list.length; i++)
            result &= delete(list[i]);

        result &= file.delete();

        return result;
    }

    /**
     * Delete.
     *
     * @param path the path
     * @return true, if successful
     */
    public static boolean delete(String path) {
        if (TextUtils.isEmpty(path)) return false;
        return delete(new File(path));
    }

    /**
     * Moves a file describe by a string to another path.
     *
     * @param source  The source file path.
     * @param target  The target file path.
     * @param forceOw Also overwrite target if it exists.
     * @return True if successful, else false.
     */
    public static boolean move(String source, String target, boolean forceOw) {
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(target)) return false;

        else if (exists(source) == false) {
            return false;
        }

        else if (exists(target) == true) {
            // The existing target is deleted before the rename. It is not restored if renameTo
            // then fails.
            if (forceOw == false)
                return false;

            else delete(target);
        }

        try {
            // For most failures, including moves across file systems, renameTo returns false
            // rather than throwing.
            return new File(source).renameTo(new File(target));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Move.
     *
     * @param source the source
     * @param target the target
     * @return true, if successful
     */
    public static boolean move(String source, String target) {
        return move(source, target, false);
    }

    /**
     * Returns the smart compose model directory for the given wave and language,
     * creating it if needed.
     *
     * @return the absolute path, or an empty string on failure
     */
    public static String getSmartComposeModelDirPath(long waveId, String languageCode){
        // Layout: <private
        // dir>/smart_compose/<waveId>/bobble_keyboard_language_smart_compose<waveId>/<languageCode>.
        // For example, waveId 7 and "en" end in
        // smart_compose/7/bobble_keyboard_language_smart_compose7/en.
        String currentModelDir = "";
        try {
            String root = getRootDirForSmartCompose(waveId);
            File source = new File(root);
            source.mkdirs();
            File modelDir = new File(root, "bobble_keyboard_language_smart_compose" + waveId + File.separator + languageCode);
            if (!modelDir.exists()) {
                modelDir.mkdirs();
            }
            // mkdirs results are not checked, so the path is returned even if the directory could
            // not be created. "" comes back only when an exception is thrown.
            currentModelDir = modelDir.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return currentModelDir;
    }

    /**
     * Returns the word prediction model directory for the given wave and language,
     * creating it if needed.
     *
     * @return the absolute path, or an empty string on failure
     */
    public static String getWordPredictionModelDirPath(long waveId, String languageCode){
        String currentModelDir = "";
        try {
            String root = getRootDirForAiPrediction(waveId);
            File source = new File(root);
            source.mkdirs();
            // Unlike the smart compose path, an underscore precedes waveId: waveId 7 and "en" give
            // ai_prediction/7/bobble_keyboard_language_7/en.
            File modelDir = new File(root, "bobble_keyboard_language_" + waveId + File.separator + languageCode);
            if (!modelDir.exists()) {
                modelDir.mkdirs();
            }
            currentModelDir = modelDir.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return currentModelDir;
    }

    public static String getRootDirForSmartCompose(long waveId) {
        return AppPrefs.getInstance().getAppPrivateDirectory() + File.separator +
                "smart_compose" + File.separator + waveId;
    }

    public static String getRootDirForAiPrediction(long waveId) {
        return AppPrefs.getInstance().getAppPrivateDirectory() + File.separator +
                "ai_prediction" + File.separator + waveId;
    }

    public static String getRootDirForContentPanelIconMapping(long waveId) {
        return AppPrefs.getInstance().getAppPrivateDirectory() + File.separator +
                "content_panel_icon_mapping" + File.separator + waveId;
    }

    /**
     * Returns the per-wave root itself, created if missing. No language subdirectory is added.
     */
    public static String getContentPanelIcoModelDirPath(long waveId, String languageCode){
        String currentModelDir = "";
        try {
            String root = getRootDirForContentPanelIconMapping(waveId);
            File rootDir = new File(root);
            rootDir.mkdirs();
            currentModelDir = rootDir.getAbsolutePath();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return currentModelDir;
    }

    /**
     * Parent of every per-wave directory returned by getRootDirForSmartCompose(long).
     */
    public static String getRootDirForSmartCompose() {
        return AppPrefs.getInstance().getAppPrivateDirectory() + File.separator +
                "smart_compose";
    }


    /**
     * Returns null when the file cannot be opened. Otherwise the caller owns the stream and must
     * close it.
     */
    public static final InputStream getStream(String path) {

        InputStream input = null;

        try {
            input = new FileInputStream(path);
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        return input;
    }

    /**
     * Reads file contents.
     *
     * @param path File path.
     * @return String of file contents
     */
    public static String readFile(String path) {
        InputStream stream;
        Writer writer;
        char[] chars = new char[1024];

        try {
            // A file that cannot be opened yields null rather than "".
            stream = new FileInputStream(path);
            writer = new StringWriter();
        } catch (Exception e) {
            return null;
        }

        try {
            try {

                // Decoded as UTF-8 regardless of the platform default charset.
                Reader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
                int n;
                while ((n = reader.read(chars)) != -1) {
                    writer.write(chars, 0, n);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // If reading failed part way, the text read before the error is returned.
        return writer.toString();
    }

    /**
     * Checks whether a file exists: absolute paths on the filesystem,
     * anything else as a drawable resource name.
     *
     * @return true, if present
     */
    public static boolean isFilePresent(Context context, String filePath) {
        boolean fileExists = false;
        if (filePath == null) {
            return false;
        }
        // Only absolute paths are checked on disk. Any other string, e.g. "ic_sticker", is treated
        // as a drawable name in this package. getIdentifier returns 0 when no such resource
        // exists.
        if (filePath.startsWith("/")) {
            fileExists = exists(filePath);
        } else {
            fileExists = context.getResources().getIdentifier(filePath,
                    "drawable", context.getPackageName())
                    != 0;
        }
        return fileExists;
    }

    /**
     * Copy the contents of a byte stream to a byte stream.
     *
     * @param source The source stream.  Can be null, then it won't have any
     *               effect.
     * @param target The target stream.  Can be null, then it won't have
     *               any effect.
     * @return True if the write operation was successful.
     */
    public static boolean copy(InputStream source, OutputStream target) {
        // A null on either side returns false without closing the other stream.
        if (source == null || target == null)
            return false;

        try {
            byte[] buffer = new byte[IO_BUFFER_SIZE];
            int len;

            while ((len = source.read(buffer)) != -1) {
                target.write(buffer, 0, len);
            }

            target.flush();
            return true;

        } catch (Exception err) {
            err.printStackTrace();
        } finally {

            // Past the null check, both streams are closed in every case, so ownership passes to
            // this method.
            try {
                source.close();
            } catch (Exception e) {
            }
            try {
                target.close();
            } catch (Exception e) {
            }

        }
        return false;
    }

    /**
     * Writes a string to an output file.
     *
     * @param file The target file.
     * @param text The text to write.
     * @return True once the file has been created; write errors are ignored.
     */
    public static final boolean write(String file, String text) {

        // Passing true also replaces a non-directory sitting where the parent directory should be.
        if (create(file, true) == false) {
            return false;
        }

        PrintWriter writer = null;
        FileOutputStream output = null;

        try {
            // Truncates any existing contents.
            output = new FileOutputStream(file);
            // PrintWriter swallows I/O errors instead of throwing, so failures here go unreported.
            // It encodes with the platform default charset.
            writer = new PrintWriter(output);
            writer.write(text);
            writer.flush();
        } catch (Exception e) {
            // write errors are ignored
        } finally {
            CloseUtil.closeQuietly(writer);
            CloseUtil.closeQuietly(output);
        }
        return true;
    }

    /**
     * Writes a stream to an output file.
     *
     * @param file   The target file.
     * @param source The input stream to write.
     * @return True if the write operation was successful.
     */
    public static final boolean write(String file, InputStream source) {

        if (create(file, true) == false) {
            return false;
        }

        FileOutputStream output = null;

        try {
            // The source stream is not closed here, so the caller keeps ownership. On failure
            // false is returned, and the file may hold a partial write.
            output = new FileOutputStream(file);
            byte[] array = new byte[IO_BUFFER_SIZE];
            int len = source.read(array);

            while (len != -1) {
                output.write(array, 0, len);
                len = source.read(array);
            }

            output.flush();

        } catch (Exception e1) {
            return false;
        } finally {

            CloseUtil.closeQuietly(output);
        }
        return true;
    }

    /**
     * Copy.
     *
     * @param srcPath the src path
     * @param dstPath the dst path
     * @return true, if successful
     */
    public static boolean copy(String srcPath, String dstPath) {
        return copy(srcPath, dstPath, false);
    }

    /**
     * Copy.
     *
     * @param srcFile   the src file
     * @param dstFile   the dst file
     * @param overWrite the over write
     * @return true, if successful
     */
    public static boolean copy(String srcFile, String dstFile, boolean overWrite) {

        if (TextUtils.isEmpty(srcFile) || TextUtils.isEmpty(dstFile))
            return false;

        // Only the strings are compared, so two spellings of the same file are not detected.
        if (srcFile.equals(dstFile))
            return true;

        if (exists(srcFile) == false)
            return false;

        // Only regular files are copied; directories return false.
        if (isFile(srcFile) == false)
            return false;

        if (exists(dstFile)) {

            if (overWrite == false)
                return false;

            else delete(dstFile);
        }

        // src file exists
        // and target was deleted, we can copy

        if (create(dstFile) == false)
            return false;

        InputStream source = null;
        OutputStream target = null;

        try {
            // Opening the output truncates the empty file just created.
            source = new FileInputStream(srcFile);
            target = new FileOutputStream(dstFile);
        } catch (Exception e3) {
            e3.printStackTrace();
            return false;
        }

        // The stream copy closes both streams.
        return copy(source, target);
    }

    /**
     * Creates the file, and its parent directories.
     *
     * @param f          the f
     * @param createDirs the create dirs
     * @return true, if successful
     */
    public static boolean create(String f, boolean createDirs) {

        if (TextUtils.isEmpty(f)) {
            return false;
        }

        // Any existing path counts, including a directory.
        if (exists(f)) {
            return true;
        }

        String parent = getParent(f);
        // The mkdirs result is ignored. If the parent is still missing, createNewFile below fails.
        mkdirs(parent, createDirs);

        try {
            // createNewFile returns false if the file appeared in the meantime.
            return new File(f).createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Creates the file, and its parent directories.
     *
     * @param path the path
     * @return true, if successful
     */
    public static boolean create(String path) {
        return create(path, false);
    }

    /**
     * Make sure a directory path exists.
     *
     * @param path The path name to create.
     * @return True if it exists.
     */
    public static boolean mkdirs(String path) {
        return mkdirs(path, false);
    }

    /**
     * Make sure a directory path exists.
     *
     * @param path       The path name to create.
     * @param recreation Delete and recreate if it's not a directory.
     * @return True if it exists.
     */
    public static boolean mkdirs(String path, boolean recreation) {
        File dir = new File(path);

        // An existing non-directory blocks creation. With recreation it is deleted first.
        if (exists(path) == true && isFolder(path) == false) {
            if (recreation == false)
                return false;

            delete(dir);
        }

        try {
            dir.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns true whenever the path exists afterwards, including when it was already a
        // directory and mkdirs returned false.
        return exists(dir);
    }

    /**
     * Remove the file extension from a file name.
     *
     * @param path The file path.
     * @return The file path without extension.
     */
    public static String removeExtension(String path) {
        if (TextUtils.isEmpty(path)) return "";
        // Cuts at the last dot anywhere in the path: "a.tar.gz" gives "a.tar", and "/v1.2/file"
        // gives "/v1".
        path = path.contains(".") ? path.substring(0, path.lastIndexOf('.')) : path;
        return path;
    }

    /**
     * Return an MD5 hex sum for a given file.
     *
     * @param file The file path to check.
     * @return The MD5 sum.
     */
    public static String fileMD5(String file) {

        if (TextUtils.isEmpty(file))
            return null;

        File instance = new File(file);

        // Missing files and directories give null, as do open or read failures below.
        if (!instance.exists() || instance.isDirectory())
            return null;

        FileInputStream inputStream = null;

        try {
            inputStream = new FileInputStream(instance);
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
            return null;
        }

        MessageDigest digest = null;
        byte[] buffer = new byte[IO_BUFFER_SIZE];
        int len;
        String md5 = null;

        try {
            // Output is lowercase hex, two characters per byte: 32 characters for MD5.
            digest = MessageDigest.getInstance("MD5");

            while ((len = inputStream.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }

            inputStream.close();

            byte[] md5sum = digest.digest();
            md5 = SecurityUtil.bytes2Hex(md5sum);

        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {

            try {
                // This also runs after the close in the try, covering the paths where reading or
                // digesting throws. Closing a FileInputStream twice is harmless.
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(md5)) md5 = md5.trim();
        return md5;
    }

    /**
     * Return an sha1 hex value for a given file.
     *
     * @param file The file path to check.
     * @return The sha1 sum.
     */
    public static String fileSHA1(String file) {

        if (TextUtils.isEmpty(file))
            return null;

        File instance = new File(file);

        if (instance.exists() == false || instance.isDirectory() == true)
            return null;

        FileInputStream inputStream;

        try {
            inputStream = new FileInputStream(instance);
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
            return null;

        }

        MessageDigest digest = null;
        byte[] buffer = new byte[IO_BUFFER_SIZE];
        int len;
        String sha1 = null;

        try {
            // Gives 40 hex characters for SHA-1.
            digest = MessageDigest.getInstance("SHA-1");

            while ((len = inputStream.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }

            inputStream.close();

            byte[] sha1sum = digest.digest();
            sha1 = SecurityUtil.bytes2Hex(sha1sum);

        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {

            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        if (!TextUtils.isEmpty(sha1)) sha1 = sha1.trim();
        return sha1;
    }

    /**
     * Writes the text, followed by a separator line, to temp.txt in the given folder.
     *
     * @return a status message, or the error message on failure
     */
    public static String writeTextToTempTextFileWithFolderPath(Context context, String folderPath,
                                                               String text, boolean isAppend) {
        String message = "";
        if (context == null) {
            message = "CONTEXT_IS_NULL";
            return message;
        }

        if (folderPath == null || folderPath.isEmpty()) {
            message = "FOLDER_PATH_NULL_OR_EMPTY";
            return message;
        }

        // folderPath must be absolute. isFilePresent below treats anything not starting with "/"
        // as a drawable name, which leads to "FILE_NOT_FOUND".
        if (!FileUtil.isFolder(folderPath)) {
            message = "FOLDER_NOT_FOUND";
            return message;
        }

        String tempTxtpath = folderPath + File.separator + "temp.txt";
        File myExternalFile = new File(folderPath, "temp.txt");
        // Creation sets the status to "SUCCESS" or an error. A later write failure overwrites it.
        boolean isTempTxtAlreadyThere = FileUtil.isFilePresent(context, tempTxtpath);
        if (!isTempTxtAlreadyThere) {
            try {
                if (!myExternalFile.createNewFile()) {
                    message = "FILE_NOT_CREATED";
                } else {
                    message = "SUCCESS";
                }
            } catch (Exception e) {
                CommonUtils.logError(TAG, e);
                // getMessage may be null, and that null is what gets returned.
                message = e.getMessage();
            }
        } else {
            message = "SUCCESS";
        }


        if (FileUtil.isFilePresent(context, tempTxtpath)) {
            FileOutputStream fos = null;
            BufferedWriter writer = null;
            try {
                // isAppend false truncates the file; true adds after existing entries.
                fos = new FileOutputStream(myExternalFile, isAppend);
                writer = new BufferedWriter(new OutputStreamWriter(fos));
                writer.write(text);
                writer.newLine();// write new line
                // The dashed line separates successive entries when appending.
                writer.write("- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");
                writer.newLine();// write new line
                // Closing the writer also closes fos, so the following flush and close on it have
                // nothing left to do.
                writer.close();
                fos.flush();
                fos.close();
            } catch (Exception e) {
                CommonUtils.logError(TAG, e);
                message = e.getMessage();
            }
        } else {
            message = "FILE_NOT_FOUND";
        }
        return message;
    }
}
