package com.quadarix.bobblesdk.core.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Static file-system helpers of the SDKs. Failures come back as false, null or 0 rather than
 * exceptions.
 */
public final class FileUtil {
    private static final int IO_BUFFER_SIZE = 16 * 1024;

    private FileUtil() {
    }

    /**
     * root joined with each segment by the file separator, e.g. ("/a", "b", 1) gives "/a/b/1".
     */
    public static String join(Object root, Object... paths) {
        File file = new File(String.valueOf(root));
        for (Object path : paths) file = new File(file, String.valueOf(path));
        return file.getPath();
    }

    /**
     * Creates the joined directory if needed; null when it cannot be made.
     */
    public static String createDirAndGetPath(Object root, Object... paths) {
        String path = join(root, paths);
        return mkdirs(path) ? path : null;
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && exists(new File(path));
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    public static String getParent(String path) {
        return TextUtils.isEmpty(path) ? null : new File(path).getParent();
    }

    public static String getName(String path) {
        return TextUtils.isEmpty(path) ? "" : new File(path).getName();
    }

    /**
     * The text after the last dot of the name, "" when there is none.
     */
    public static String getExtension(String name) {
        if (TextUtils.isEmpty(name)) return "";
        int i = name.lastIndexOf('.');
        return i >= 0 && i < name.length() - 1 ? name.substring(i + 1) : "";
    }

    public static String removeExtension(String path) {
        if (TextUtils.isEmpty(path)) return "";
        return path.contains(".") ? path.substring(0, path.lastIndexOf('.')) : path;
    }

    /**
     * The last path segment of the url without its query, e.g. "a.zip" for "https://h/x/a.zip?v=1";
     * null for an empty url.
     */
    public static String getFileNameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) return null;
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) path = path.substring(0, cut);
        cut = path.indexOf('#');
        if (cut >= 0) path = path.substring(0, cut);
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.isEmpty() ? null : name;
    }

    /**
     * Bytes of a file, or of everything below a directory; 0 when missing.
     */
    public static long size(String path) {
        return path == null ? 0 : size(new File(path));
    }

    public static long size(File file) {
        if (!exists(file)) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] list = file.listFiles();
        if (list != null) for (File f : list) size += size(f);
        return size;
    }

    /**
     * Deletes a file or a directory with all below it; a missing file counts as deleted.
     */
    public static boolean delete(File file) {
        if (!exists(file)) return true;
        File[] list = file.listFiles();
        if (list != null) for (File f : list) delete(f);
        return file.delete();
    }

    public static boolean delete(String path) {
        return !TextUtils.isEmpty(path) && delete(new File(path));
    }

    /**
     * Moves source to target, replacing target when it exists.
     */
    /**
     * Deletes the files under path (the path itself when it is a file) that filter accepts; folders
     * are walked, not deleted. Returns false when any accepted file could not be deleted.
     */
    public static boolean delete(String path, kotlin.jvm.functions.Function1<File, Boolean> filter) {
        if (path == null) return false;
        File file = new File(path);
        File[] children = file.listFiles();
        if (children == null) return !filter.invoke(file) || !file.exists() || file.delete();
        boolean deleted = true;
        for (File child : children) deleted &= delete(child.getPath(), filter);
        return deleted;
    }

    public static boolean rename(String source, String target) {
        return move(source, target, true);
    }

    public static boolean move(String source, String target) {
        return move(source, target, false);
    }

    public static boolean move(String source, String target, boolean overwrite) {
        if (!exists(source) || TextUtils.isEmpty(target)) return false;
        if (exists(target)) {
            if (!overwrite) return false;
            delete(target);
        }
        return new File(source).renameTo(new File(target));
    }

    public static boolean mkdirs(String path) {
        return mkdirs(path, false);
    }

    /**
     * With recreation a file standing at path is replaced by the directory.
     */
    public static boolean mkdirs(String path, boolean recreation) {
        if (TextUtils.isEmpty(path)) return false;
        File dir = new File(path);
        if (recreation && dir.isFile()) delete(dir);
        if (!dir.isDirectory()) dir.mkdirs();
        return dir.isDirectory();
    }

    public static boolean create(String path) {
        return create(path, false);
    }

    /**
     * Creates an empty file and its parent directories; an existing path counts as created.
     * With replaceNonDirectory a file standing where a parent directory belongs is removed first.
     */
    public static boolean create(String path, boolean replaceNonDirectory) {
        if (TextUtils.isEmpty(path)) return false;
        if (exists(path)) return true;
        File parent = new File(path).getParentFile();
        if (parent != null) {
            if (replaceNonDirectory && parent.isFile()) delete(parent);
            parent.mkdirs();
        }
        try {
            return new File(path).createNewFile();
        } catch (Exception e) {
            BLog.printStackTrace(e);
            return false;
        }
    }

    /**
     * Absolute paths are checked on disk; any other string is looked up as a drawable name.
     */
    public static boolean isFilePresent(Context context, String filePath) {
        if (filePath == null) return false;
        if (filePath.startsWith("/")) return exists(filePath);
        return context.getResources().getIdentifier(filePath, "drawable", context.getPackageName()) != 0;
    }

    /**
     * Copies source into target and closes both.
     */
    public static boolean copy(InputStream source, OutputStream target) {
        if (source == null || target == null) return false;
        try {
            byte[] buffer = new byte[IO_BUFFER_SIZE];
            int len;
            while ((len = source.read(buffer)) != -1) target.write(buffer, 0, len);
            target.flush();
            return true;
        } catch (Exception e) {
            BLog.printStackTrace(e);
            return false;
        } finally {
            try {
                source.close();
            } catch (Exception ignored) {
            }
            try {
                target.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Copies a regular file, replacing the destination.
     */
    public static boolean copy(String srcPath, String dstPath) {
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(dstPath)) return false;
        if (srcPath.equals(dstPath)) return true;
        if (!new File(srcPath).isFile()) return false;
        delete(dstPath);
        if (!create(dstPath)) return false;
        try {
            return copy(new FileInputStream(srcPath), new FileOutputStream(dstPath));
        } catch (Exception e) {
            BLog.printStackTrace(e);
            return false;
        }
    }

    /**
     * Replaces the file's content with text in UTF-8.
     */
    public static boolean write(String path, String text) {
        if (!create(path, true)) return false;
        try (FileOutputStream output = new FileOutputStream(path)) {
            output.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            BLog.printStackTrace(e);
            return false;
        }
    }

    /**
     * The file's text in UTF-8, or null when it cannot be read.
     */
    public static String readFile(String path) {
        byte[] bytes = readAllBytes(path);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * The text in UTF-8 of the app's raw resource rawId, or null when it cannot be read.
     */
    public static String getRawFileContents(int rawId) {
        try (InputStream in = com.quadarix.bobblesdk.core.BobbleCoreSDK.INSTANCE.getApplicationContext().getResources().openRawResource(rawId)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            return copy(in, out) ? new String(out.toByteArray(), StandardCharsets.UTF_8) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The text of the raw resource named name (no extension), or null when there is none.
     */
    public static String getRawFileContents(Context context, String name) {
        int rawId = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        return rawId == 0 ? null : getRawFileContents(rawId);
    }

    public static byte[] readAllBytes(String path) {
        if (!exists(path)) return null;
        try (FileInputStream input = new FileInputStream(path)) {
            byte[] bytes = new byte[(int) new File(path).length()];
            int read = 0;
            while (read < bytes.length) {
                int n = input.read(bytes, read, bytes.length - read);
                if (n < 0) break;
                read += n;
            }
            return bytes;
        } catch (Exception e) {
            BLog.printStackTrace(e);
            return null;
        }
    }

    /**
     * Lowercase hex MD5 of the file, or null when it is missing or a directory.
     */
    public static String fileMD5(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) return null;
        try (FileInputStream input = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[IO_BUFFER_SIZE];
            int len;
            while ((len = input.read(buffer)) > 0) digest.update(buffer, 0, len);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            BLog.printStackTrace(e);
            return null;
        }
    }

    public static boolean saveImageToGallery(String path) {
        return saveToGallery(path, null, null, false);
    }

    public static boolean saveImageToGallery(String path, String folder, Object name) {
        return saveToGallery(path, folder, name, false);
    }

    public static boolean saveVideoToGallery(String path, String folder, Object name) {
        return saveToGallery(path, folder, name, true);
    }

    /**
     * Copies the file at path into the shared Pictures (or Movies) collection, under folder when
     * given; true once the copy is written.
     */
    private static boolean saveToGallery(String path, String folder, Object name, boolean video) {
        if (path == null || !new File(path).exists()) return false;
        String ext = getName(path).lastIndexOf('.') > 0 ? getExtension(getName(path)) : (video ? "mp4" : "png");
        String mime = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        String fileName = (name != null ? name : System.currentTimeMillis()) + "." + ext;
        String dir = (video ? android.os.Environment.DIRECTORY_MOVIES : android.os.Environment.DIRECTORY_PICTURES) + (folder != null ? "/" + folder : "");
        Context context = com.quadarix.bobblesdk.core.BobbleCoreSDK.INSTANCE.getApplicationContext();
        try {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
                File target = new File(android.os.Environment.getExternalStoragePublicDirectory(dir), fileName);
                if (!copy(path, target.getPath())) return false;
                android.media.MediaScannerConnection.scanFile(context, new String[]{target.getPath()}, null, null);
                return true;
            }
            android.content.ContentValues values = new android.content.ContentValues();
            values.put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(android.provider.MediaStore.MediaColumns.MIME_TYPE, mime != null ? mime : (video ? "video/mp4" : "image/png"));
            values.put(android.provider.MediaStore.MediaColumns.RELATIVE_PATH, dir);
            android.net.Uri uri = context.getContentResolver().insert(video ? android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI : android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) return false;
            try (InputStream in = new FileInputStream(path); OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                return out != null && copy(in, out);
            }
        } catch (Exception e) {
            BLog.printStackTrace(e);
            return false;
        }
    }
}
