package com.lorlemex.keyboard.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A language's downloaded model resources, unzipped into the language's folder as LanguageWorker does. */
@RunWith(RobolectricTestRunner.class)
public class ZipUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The archive's files land flat in the folder; a file that cannot be written (its name is taken by a folder) fails the unzip. */
    @Test
    public void eachFileIsExtractedAndOneThatCannotBeWrittenFailsTheUnzip() throws Exception {
        final File zip = new File(folder.getRoot(), "resources.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("resources/vocab.txt"));
            out.write("hello".getBytes());
            out.closeEntry();
        }
        final File language = folder.newFolder("language");
        assertTrue(ZipUtil.canUnzipFile(zip.getPath(), language.getPath(), false, "resources.zip"));
        assertEquals("hello", new String(Files.readAllBytes(new File(language, "vocab.txt").toPath())));

        final File blocked = folder.newFolder("blocked");
        assertTrue(new File(blocked, "vocab.txt").mkdir());
        assertFalse(ZipUtil.canUnzipFile(zip.getPath(), blocked.getPath(), false, "resources.zip"));
    }
}
