/*
 * Extracts and builds zip archives on the file system and installs extracted model files. Three
 * extractors share one copy loop: canUnzipFile reads through a ZipFile and flattens entry names.
 * The two-argument unzip streams entries and keeps their folders after checking that each entry
 * stays inside the destination. The four-argument unzip streams, flattens and renames .fst
 * entries. The two model-aware extractors can then delete the source archive and rewrite each
 * .tflite file through installModel, while zip and zipFolder write a file or a folder tree. The
 * public methods catch failures during their work and return false.
 */
package com.lorlemex.keyboard.util;

import com.lorlemex.keyboard.BobbleApp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import kotlin.io.FilesKt;

public class ZipUtil {
    /**
     * Chunk size for every copy loop here and for the buffered streams around them.
     */
    private static final int BUFFER_SIZE = 8192;
    public static final String TAG = "ZipUtil";

    private ZipUtil() {
    }

    /**
     * Returns false before opening anything unless the source archive exists and the destination
     * can be created.
     */
    public static boolean canUnzipFile(String zipFilePath,
                                       String destinationDirectoryPath,
                                       boolean loadModelFile,
                                       String fstFileName) {
        if (!FileUtil.exists(zipFilePath)) {
            return false;
        }

        if (!FileUtil.mkdirs(destinationDirectoryPath, true)) {
            return false;
        }


        ZipFile zip = null;
        try {
            List<String> zipList = new ArrayList<String>();
            File zipFile = new File(zipFilePath);
            File destDirectory = new File(destinationDirectoryPath);
            destDirectory.mkdir();

            int totalTfliteFile = 0;
            ArrayList<String> fileNames = new ArrayList<String>();

            Placeholders.doNothing();
            zip = ZipFiles.openZipFile(zipFile, Charset.forName("gbk"));
            Enumeration entries;
            entries = zip.entries();

            while (entries.hasMoreElements()) {
                ZipEntry e = (ZipEntry) entries.nextElement();
                String exmodelFileName = e.getName();
                // Reduces the entry to its last path segment unless the name ends in a slash:
                // "models/en/model.tflite" is written as dest/model.tflite, while "models/" stays
                // as it is. Entries that share a last segment overwrite one another in archive
                // order.
                if (exmodelFileName.lastIndexOf("/") != -1 && exmodelFileName.lastIndexOf("/") < exmodelFileName.length() - 1) {
                    exmodelFileName = exmodelFileName.substring(exmodelFileName.lastIndexOf("/") + 1);
                }
                String entryName = e.getName();
                File destination = new File(destDirectory, exmodelFileName);
                if (entryName.endsWith(".zip")) {
                    zipList.add(destination.getAbsolutePath());
                }
                // The suffix test uses the full entry name but records the flattened one, which is
                // where the install step later finds the file.
                if (entryName.endsWith(".tflite")) {
                    fileNames.add(exmodelFileName);
                    totalTfliteFile++;
                }

                // create directories if required.
                destination.getParentFile().mkdirs();
                // Directory entries produce no file or folder, and because names are flattened,
                // every extracted file lands directly in the destination.
                try {
                    // if the entry is directory, leave it. Otherwise extract it.
                    if (!e.isDirectory()) {
                        BufferedInputStream is = new BufferedInputStream(zip.getInputStream(e));
                        BufferedOutputStream dest = null;
                        try {
                            int currentByte;
                            byte[] data = new byte[BUFFER_SIZE];

                            // write the current file to the destination
                            FileOutputStream fos = new FileOutputStream(destination);
                            dest = new BufferedOutputStream(fos, BUFFER_SIZE);

                            // read the current entry from the zip file, extract it and write the extracted file.
                            while ((currentByte = is.read(data, 0, BUFFER_SIZE)) != -1) {
                                dest.write(data, 0, currentByte);
                            }

                            // close the streams
                            dest.flush();
                            dest.close();
                            is.close();
                        } finally {
                            closeQuietly(dest);
                            closeQuietly(is);
                        }
                    }
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    // An I/O error on one entry returns false at once and leaves the entries
                    // already written on disk.
                    return false;
                }
            }
            zip.close();

            // The source archive is deleted before models are installed, so if installModel fails,
            // the outer catch returns false with the archive already gone.
            if (loadModelFile) {
                File file = new File(zipFilePath);
                if (file.exists()) {
                    file.delete();
                }
                File rmiFileObj = new File(destinationDirectoryPath, fstFileName);
                FileUtil.create(destinationDirectoryPath + File.separator + fstFileName);
                int counter = 0;
                // Walks fileNames in order, one step per counted .tflite entry: two entries give
                // counter 0 and then 1, and the loop stops when the count reaches 0. Names whose
                // file is missing are skipped.
                while (totalTfliteFile != 0) {
                    File modelFile = new File(destinationDirectoryPath + File.separator + fileNames.get(counter));
                    if (modelFile.exists()) {
                        byte[] bytes = FilesKt.readBytes(modelFile);
                        installModel(bytes, modelFile.getAbsolutePath());
                    }
                    counter++;
                    totalTfliteFile--;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(zip);
        }

    }

    /**
     * Keeps each entry's folder structure under the destination and fails the whole archive if any
     * entry would resolve outside it.
     */
    public static boolean unzip(final String zipFilePath, final String destinationDirectoryPath) {
        if (!FileUtil.exists(zipFilePath)) {
            return false;
        }

        if (!FileUtil.mkdirs(destinationDirectoryPath, true)) {
            return false;
        }


        ZipInputStream zipInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            FileInputStream fileInputStream = new FileInputStream(zipFilePath);
            zipInputStream = new ZipInputStream(fileInputStream);
            ZipEntry zipEntry;

            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String entryName = zipEntry.getName();
                String unzippedEntryFilePath = destinationDirectoryPath + "/" + entryName;

                // An entry such as "../x" makes this throw, and the catch turns that into false;
                // entries before it stay extracted.
                if (!isInsideDirectory(destinationDirectoryPath, unzippedEntryFilePath)) {
                    throw new IOException("Zip entry is outside of the target directory: " + entryName);
                }

                if (zipEntry.isDirectory()) {
                    FileUtil.mkdirs(unzippedEntryFilePath);
                } else {
                    // An entry whose file FileUtil.create cannot prepare is skipped, and
                    // extraction goes on with the next one.
                    if (!FileUtil.create(unzippedEntryFilePath, true)) {
                        continue;
                    }

                    // The stream variable lives outside the loop so the finally block can close
                    // whichever stream was open when an exception hit.
                    fileOutputStream = new FileOutputStream(unzippedEntryFilePath);

                    byte[] buffer = new byte[BUFFER_SIZE];
                    int currentReadBytes;

                    while ((currentReadBytes = zipInputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, currentReadBytes);
                    }

                    fileOutputStream.close();
                    zipInputStream.closeEntry();
                }
            }
            zipInputStream.close();
        } catch (Exception e) {
            // Any failure, including an entry outside the destination, returns false without
            // logging.
            return false;
        } finally {
            closeQuietly(fileOutputStream);
            closeQuietly(zipInputStream);
        }

        return true;
    }

    /**
     * Canonical paths resolve "." and ".." segments before the comparison. The separator added to
     * the base stops a sibling with the same prefix from passing: with base /data/out, /data/out/a
     * is inside but /data/out2/a is not.
     */
    private static boolean isInsideDirectory(String directoryPath, String filePath) throws IOException {
        String basePath = new File(directoryPath).getCanonicalPath();
        String targetPath = new File(filePath).getCanonicalPath();
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(basePrefix);
    }

    /**
     * Accepts null and swallows IOException, for finally blocks where a stream may never have been
     * opened.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * A plain file becomes one entry named by its file name alone, and a folder goes through
     * zipFolder. Any exception, including a source path with no parent folder, returns false, and
     * an existing file at zipFilePath is overwritten.
     */
    public static boolean zip(String srcFilePath, String zipFilePath) {
        ZipOutputStream zipOutputStream = null;
        FileInputStream inputStream = null;
        try {
            File srcFile = new File(srcFilePath);
            int currentByte;
            byte[] data = new byte[BUFFER_SIZE];

            FileOutputStream fileOutputStream = new FileOutputStream(zipFilePath);
            zipOutputStream = new ZipOutputStream(new BufferedOutputStream(fileOutputStream));

            if (srcFile.isDirectory()) {
                // The start index skips the parent path and its separator, so entries keep the
                // folder's own name: for /a/b/dir the index is 5, and /a/b/dir/x.txt becomes entry
                // dir/x.txt.
                zipFolder(zipOutputStream, srcFile, srcFile.getParent().length() + 1);
            } else {
                inputStream = new FileInputStream(srcFilePath);
                BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, BUFFER_SIZE);

                String entryName = srcFile.getName();
                ZipEntry zipEntry = new ZipEntry(entryName);

                zipOutputStream.putNextEntry(zipEntry);
                while ((currentByte = bufferedInputStream.read(data, 0, BUFFER_SIZE)) != -1) {
                    zipOutputStream.write(data, 0, currentByte);
                }
            }

            // Closing the zip stream finishes the archive by writing its trailing directory; the
            // close in finally only runs as a fallback.
            zipOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(inputStream);
            closeQuietly(zipOutputStream);
        }

        return true;
    }

    /**
     * Recursively adds each file under folderToZip as an entry named by its path from
     * parentPathStartIndex. Folders add no entries of their own, so empty folders are left out,
     * and a folder that cannot be listed is skipped.
     */
    private static void zipFolder(ZipOutputStream zipOutputStream, File folderToZip, final int parentPathStartIndex) throws IOException {
        if (zipOutputStream == null || folderToZip == null) {
            return;
        }
        File[] files = folderToZip.listFiles();

        if (files == null || files.length == 0) {
            return;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                zipFolder(zipOutputStream, file, parentPathStartIndex);
            } else {
                byte[] data = new byte[BUFFER_SIZE];
                String path = file.getPath();
                String entryName = path.substring(parentPathStartIndex);
                FileInputStream inputStream = new FileInputStream(path);
                BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, BUFFER_SIZE);
                try {
                    ZipEntry zipEntry = new ZipEntry(entryName);

                    zipOutputStream.putNextEntry(zipEntry);

                    int currentByte;
                    while ((currentByte = bufferedInputStream.read(data, 0, BUFFER_SIZE)) != -1) {
                        zipOutputStream.write(data, 0, currentByte);
                    }
                } finally {
                    // Closing the buffered stream also closes its file stream, so each source file
                    // is released even if writing its entry fails.
                    bufferedInputStream.close();
                }
            }
        }
    }

    /**
     * Reduces each entry to its last name segment, writes .fst entries under fstFileName instead,
     * and skips directory entries, so every file lands directly in destFolderPath.
     */
    public static boolean unzip(String srcZipFilePath, String destFolderPath, boolean loadModelFile, String fstFileName) {
        if (!FileUtil.exists(srcZipFilePath)) {
            return false;
        }

        if (!FileUtil.mkdirs(destFolderPath, true)) {
            return false;
        }


        ZipInputStream zipInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            FileInputStream fileInputStream = new FileInputStream(srcZipFilePath);
            zipInputStream = new ZipInputStream(fileInputStream);
            ZipEntry zipEntry;
            int totalTfliteFile = 0;
            ArrayList<String> fileNames = new ArrayList<String>();

            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String entryName = zipEntry.getName();

                if (!zipEntry.isDirectory()) {
                    String exmodelFileName = entryName;
                    if (exmodelFileName.lastIndexOf("/") != -1 && exmodelFileName.lastIndexOf("/") < exmodelFileName.length() - 1) {
                        exmodelFileName = exmodelFileName.substring(exmodelFileName.lastIndexOf("/") + 1);
                    }
                    // "lang/v1/model.tflite" is written as destFolderPath/model.tflite, and files
                    // with the same last segment overwrite each other in archive order.
                    entryName = destFolderPath + File.separator + exmodelFileName;
                    if (exmodelFileName.endsWith(".tflite")) {
                        fileNames.add(exmodelFileName);
                        totalTfliteFile++;

                    } else if (exmodelFileName.endsWith(".fst")) {
                        // Every .fst entry maps to the same fstFileName path, so when there are
                        // several, the last one in the archive wins.
                        entryName = destFolderPath + File.separator + fstFileName;
                    }
                    if (!FileUtil.create(entryName, true)) {
                        continue;
                    }

                    fileOutputStream = new FileOutputStream(entryName);

                    byte[] buffer = new byte[BUFFER_SIZE];
                    int currentReadBytes;

                    while ((currentReadBytes = zipInputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, currentReadBytes);
                    }

                    fileOutputStream.close();
                    zipInputStream.closeEntry();
                }
            }
            zipInputStream.close();

            // Post-processing matches canUnzipFile: delete the source archive, call
            // FileUtil.create on the fst path, then rewrite each recorded .tflite file through
            // installModel. An installModel failure returns false after the archive is already
            // deleted.
            if (loadModelFile) {
                File file = new File(srcZipFilePath);
                if (file.exists()) {
                    file.delete();
                }
                File rmiFileObj = new File(destFolderPath, fstFileName);
                FileUtil.create(destFolderPath + File.separator + fstFileName);
                int counter = 0;
                while (totalTfliteFile != 0) {
                    File modelFile = new File(destFolderPath + File.separator + fileNames.get(counter));
                    if (modelFile.exists()) {
                        byte[] bytes = FilesKt.readBytes(modelFile);
                        installModel(bytes, modelFile.getAbsolutePath());
                    }
                    counter++;
                    totalTfliteFile--;

                }

            }


        } catch (Exception e) {
            // Failures return false silently and leave any files already written.
            return false;
        } finally {
            closeQuietly(fileOutputStream);
            closeQuietly(zipInputStream);
        }

        return true;
    }

    /**
     * Writes an extracted model's bytes to its final path through a temporary file and a rename,
     * so a reader (KeyboardLanguageFactory loads model.tflite as plain TFLite bytes) never sees
     * a half-written model.
     */
    static void installModel(byte[] bytes, String path) throws IOException {
        // The temporary file sits next to the target, so the rename stays inside one folder.
        File target = new File(path);
        File tmp = new File(path + ".installing");
        FileOutputStream out = new FileOutputStream(tmp);
        try {
            out.write(bytes);
            // Syncing forces the bytes to storage before the rename makes them visible at the
            // final path.
            out.getFD().sync();
        } finally {
            out.close();
        }
        // renameTo signals failure by returning false rather than throwing, so the temporary file
        // is removed here and the failure is raised as IOException. When called from the
        // extractors, the target is the extracted model itself, rewritten with its own bytes.
        if (!tmp.renameTo(target)) {
            tmp.delete();
            throw new IOException("could not install model at " + path);
        }
    }
}
