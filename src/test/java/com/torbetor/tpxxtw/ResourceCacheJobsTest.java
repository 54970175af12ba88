/*
 * Robolectric tests that act as the page, sending the resource cache's JSON actions through
 * AppHarness and checking each reply and the files under CacheManager.rootPath. Each test starts
 * the app and logs in first, because CacheManager only learns whether it may cache during that
 * start. startWithStorage grants the storage permissions and mounts external storage, so a folder
 * is made and replies carry "r":1. Without them canCache turns false and replies carry "r":0.
 * StubServer plays the server that files are fetched from, and its flags change how it answers.
 */
package com.torbetor.tpxxtw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

/** The page's resource cache (cache_setup, res_update, sendToSave) and clean, from the start. */
@RunWith(RobolectricTestRunner.class)
public class ResourceCacheJobsTest {

    @Before
    public void freshCache() {
        // CacheManager keeps its state in statics, which outlive a test in the sandbox.
        CacheManager.canCache = true;
        // Clearing isSetUp and both paths makes startWithStorage's wait for rootPath fail until
        // this test's own app has made its folder, instead of passing at once on a value left by
        // an earlier test.
        CacheManager.isSetUp = false;
        CacheManager.cacheDir = null;
        CacheManager.rootPath = null;
        CacheManager.errorCount = 0;
        StubServer.set("ss.slmodel", "1");
    }

    @Test
    public void withStorageTheCacheDownloadsUpdatesAndSaves() throws Exception {
        AppHarness app = startWithStorage();
        // A stale native_md5 file with another name is planted so the test can see cache_setup
        // remove it while writing native_md5_abc.json beside it.
        File old = new File(CacheManager.rootPath, "resource_zh_hant/native_md5_old.json");
        old.getParentFile().mkdirs();
        assertTrue(old.createNewFile());
        app.page("{\"action\":\"cache_setup\",\"filename\":\"native_md5_abc.json\"}");
        // The reply is posted later, so the files are only checked once it has arrived.
        app.waitFor(() -> app.sent("\"cache_setup\"") != null, "cache_setup");
        assertFalse("the old md5 file goes", old.exists());
        assertEquals("{\"action\":\"cache_setup\",\"data\":{\"r\":1}}", app.sent("\"cache_setup\""));
        assertTrue(new File(CacheManager.rootPath, "resource_zh_hant/native_md5_abc.json").isFile());

        // A full URL is sent, but the reply and the saved file both use only its last path part,
        // "img.png", as checked just below.
        app.page("{\"action\":\"res_update\",\"url\":\"https://cdn.game.example/img.png\"}");
        app.waitFor(() -> app.sent("\"res_update\"") != null, "res_update");
        assertEquals("{\"action\":\"res_update\",\"data\":{\"url\":\"img.png\",\"r\":1}}", app.sent("\"res_update\""));
        assertTrue(new File(CacheManager.rootPath, "img.png").isFile());
        app.page("{\"action\":\"res_update\",\"url\":\"https://cdn.game.example/none.png\"}");
        // This reply is looked up by its file name, since the earlier img.png reply also contains
        // "res_update".
        app.waitFor(() -> app.sent("none.png") != null, "res_update of a missing file");
        assertTrue(app.sent("none.png"), app.sent("none.png").contains("\"r\":0"));

        // sendToSave arrives through the engine's native interface rather than as a page action,
        // and its JSON is written unchanged to resource_zh_hant/local_md5.json.
        app.engine.callNativeInterface("sendToSave", "{\"img.png\":\"0f1e\"}");
        File saved = new File(CacheManager.rootPath, "resource_zh_hant/local_md5.json");
        app.waitFor(saved::isFile, "local_md5");
        assertEquals("{\"img.png\":\"0f1e\"}", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
    }

    @Test
    public void aDownloadCutOffMidBodyStillAnswersThePage() {
        AppHarness app = startWithStorage();
        // The flag makes StubServer break off the img.png download partway through its body; the
        // reply must still come, with "r":0.
        StubServer.set("cut.img.png", "1");
        try {
            app.page("{\"action\":\"res_update\",\"url\":\"https://cdn.game.example/img.png\"}");
            app.waitFor(() -> app.sent("\"res_update\"") != null, "res_update");
        } finally {
            // Reloading in finally keeps the flag from reaching later tests even when the wait
            // fails.
            StubServer.reload();
        }
        assertEquals("{\"action\":\"res_update\",\"data\":{\"url\":\"img.png\",\"r\":0}}", app.sent("\"res_update\""));
    }

    @Test
    public void cleanDeletesTheCacheFolderAndTellsThePage() {
        AppHarness app = startWithStorage();
        app.page("{\"action\":\"cache_setup\",\"filename\":\"native_md5_abc.json\"}");
        app.waitFor(() -> app.sent("\"cache_setup\"") != null, "cache_setup");
        File root = new File(CacheManager.rootPath);
        assertTrue(new File(root, "resource_zh_hant/native_md5_abc.json").isFile());

        // clean is checked with no wait, so its reply is already there when page() returns.
        app.page("{\"action\":\"clean\"}");
        assertEquals("{\"action\":\"clean\"}", app.sent("\"clean\""));
        // root.list() must not be null here, so the folder itself is still there and only its
        // entries are gone.
        assertEquals(0, root.list().length);
    }

    @Test
    public void withoutStorageTheAnswersSayZero() {
        AppHarness app = AppHarness.start();
        PageMessagesJobsTest.login(app);
        // With no permission granted and no storage mounted, login ends with canCache false, and
        // the test waits for that before sending anything.
        app.waitFor(() -> !CacheManager.canCache, "the cache to be refused");
        // This refusal is checked with no wait, unlike cache_setup below, which is awaited.
        app.page("{\"action\":\"res_update\",\"url\":\"img.png\"}");
        assertEquals("{\"action\":\"res_update\",\"data\":{\"url\":\"img.png\",\"r\":0}}", app.sent("\"res_update\""));
        app.page("{\"action\":\"cache_setup\",\"filename\":\"native_md5_abc.json\"}");
        app.waitFor(() -> app.sent("\"cache_setup\"") != null, "cache_setup");
        assertEquals("{\"action\":\"cache_setup\",\"data\":{\"r\":0}}", app.sent("\"cache_setup\""));
    }

    /**
     * Grants and mounts storage before the app starts, then waits for the cache folder so every
     * caller begins with rootPath and cacheDir set.
     */
    private static AppHarness startWithStorage() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppHarness app = AppHarness.start();
        PageMessagesJobsTest.login(app);
        app.waitFor(() -> CacheManager.rootPath != null, "the cache folder");
        assertNotNull(CacheManager.cacheDir);
        assertFalse(CacheManager.rootPath.isEmpty());
        return app;
    }
}
