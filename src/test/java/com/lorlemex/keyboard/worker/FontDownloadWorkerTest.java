package com.lorlemex.keyboard.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontDownloadWorkerTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private ListenableWorker.Result run(File dir, String path) {
        Data data = new Data.Builder().putString(WorkerTags.fontUrl, server.url(path).toString())
                .putString(WorkerTags.fontUri, dir.getPath()).build();
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), data, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run, null, null, null, null);
        return new FontDownloadWorker(RuntimeEnvironment.getApplication(), params).doWork();
    }

    @Test
    public void savesTheServedFontUnderTheUrlsLastSegment() throws Exception {
        File dir = Files.createTempDirectory("fonts").toFile();
        server.enqueue(new MockResponse().setBody("font-bytes"));
        assertEquals(ListenableWorker.Result.success(), run(dir, "/fonts/cool.ttf"));
        assertEquals("font-bytes", new String(Files.readAllBytes(new File(dir, "cool.ttf").toPath())));
    }

    @Test
    public void aServerErrorStillEndsInSuccessWithoutAFile() throws Exception {
        File dir = Files.createTempDirectory("fonts").toFile();
        server.enqueue(new MockResponse().setResponseCode(404));
        assertEquals(ListenableWorker.Result.success(), run(dir, "/fonts/missing.ttf"));
        assertFalse(new File(dir, "missing.ttf").exists());
    }
}
