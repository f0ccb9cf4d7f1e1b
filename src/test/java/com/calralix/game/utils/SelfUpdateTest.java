/*
 * Robolectric tests of ApkInstaller's remote APK download against a MockWebServer. Each test
 * starts installRemoteApk and waits for the apkUpdateFinish message sent to the scripts. Together
 * they check the progress messages, the errcode, resuming a leftover .temp file with a Range
 * header, the codes for a 404 and for overlapping downloads, and the FileProvider install intent.
 * The last test reads the native feature flags from GlobalConfig.
 */
package com.calralix.game.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calralix.game.engine.ScriptEngine;
import com.calralix.game.yxasg.AppActivity;
import com.calralix.game.yxasg.BuildConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelfUpdateTest {
    private final MockWebServer server = new MockWebServer();
    private AppActivity activity;
    private String url;

    @Before
    public void setUp() throws Exception {
        // The provider caches its roots by authority, and each test has a files folder of its own.
        Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        // setAccessible is needed because sCache is a private static field; get(null) reads it
        // without an instance.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        server.start();
        // The path ends in game.apk, the name the tests expect under apks/ in the files folder,
        // with .temp added for the partial file.
        url = server.url("/update/game.apk").toString();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Starts the download and returns the messages sent to the scripts until it finished. */
    private List<String> install() throws Exception {
        // Counting first lets awaitFinish look only at messages from this download, because the
        // message list is not cleared between downloads.
        int before = ScriptEngine.messages().size();
        ApkInstaller.getInstance().installRemoteApk(url);
        return awaitFinish(before);
    }

    private static List<String> awaitFinish(int before) throws Exception {
        // Polls every 20 ms for up to 10 seconds, because the finish message arrives
        // asynchronously after installRemoteApk returns.
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            List<String> messages = ScriptEngine.messages();
            // It finishes only when the newest message is apkUpdateFinish, so progress messages
            // keep it waiting.
            if (messages.size() > before && messages.get(messages.size() - 1).contains("apkUpdateFinish")) {
                return messages.subList(before, messages.size());
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no apkUpdateFinish");
    }

    /** The errcode of apkUpdateFinish, the last of the messages. */
    private static int errcode(List<String> messages) throws Exception {
        // Messages are JSON with the payload under args; for example {"args":{"errcode":0}} gives
        // 0.
        return new JSONObject(messages.get(messages.size() - 1)).getJSONObject("args").getInt("errcode");
    }

    @Test
    public void downloadReportsProgressAndOpensInstaller() throws Exception {
        // Nothing has been downloaded into this test's fresh files folder yet.
        assertFalse(ApkInstaller.getInstance().isReadyToInstall(url));
        server.enqueue(new MockResponse().setBody("apk-bytes"));
        List<String> messages = install();
        // A progress message comes first, before the finish.
        assertTrue(messages.get(0).contains("apkUpdateProgress"));
        assertEquals(0, errcode(messages));
        assertTrue(ApkInstaller.getInstance().isReadyToInstall(url));
        // On success the installer is opened with ACTION_VIEW on a content URI from the app's
        // FileProvider authority.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("content", intent.getData().getScheme());
        assertEquals("com.calralix.game.jump.ApkFileProvider", intent.getData().getAuthority());
    }

    @Test
    public void leftTempFileIsResumedWithRange() throws Exception {
        File temp = new File(activity.getFilesDir(), "apks/game.apk.temp");
        temp.getParentFile().mkdirs();
        // Four bytes are already on disk, so the request asks for bytes=4-. The 206 body "bytes"
        // adds five more, giving progress 9 of 9, and the final file is "apk-bytes" without the
        // .temp suffix.
        Files.write(temp.toPath(), "apk-".getBytes());
        server.enqueue(new MockResponse().setResponseCode(206).setBody("bytes"));
        List<String> messages = install();
        assertTrue(messages.get(0).contains("\"current\":9,\"total\":9"));
        assertEquals(0, errcode(messages));
        RecordedRequest request = server.takeRequest();
        assertEquals("bytes=4-", request.getHeader("Range"));
        assertEquals("apk-bytes", new String(Files.readAllBytes(new File(activity.getFilesDir(), "apks/game.apk").toPath())));
    }

    @Test
    public void serverIgnoringRangeRewritesTempFile() throws Exception {
        File temp = new File(activity.getFilesDir(), "apks/game.apk.temp");
        temp.getParentFile().mkdirs();
        Files.write(temp.toPath(), "apk-".getBytes());
        // A plain 200 reply to the range request carries the whole file, so the four old bytes are
        // dropped; the result is "apk-bytes", not "apk-apk-bytes".
        server.enqueue(new MockResponse().setBody("apk-bytes"));
        assertEquals(0, errcode(install()));
        assertEquals("apk-bytes", new String(Files.readAllBytes(new File(activity.getFilesDir(), "apks/game.apk").toPath())));
    }

    @Test
    public void notFoundAndBusyDownloadsReportErrors() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        // A 404 finishes with errcode 2000.
        assertEquals(2000, errcode(install()));

        // The 500 ms header delay keeps the first download running while the second and third
        // calls arrive. Each of those finishes at once with 2003, and only then does the first one
        // finish with 0.
        server.enqueue(new MockResponse().setBody("apk-bytes").setHeadersDelay(500, TimeUnit.MILLISECONDS));
        int before = ScriptEngine.messages().size();
        ApkInstaller.getInstance().installRemoteApk(url);
        ApkInstaller.getInstance().installRemoteApk(url);
        ApkInstaller.getInstance().installRemoteApk(url);
        // The busy reports are already at positions before and before+1 without any waiting, so
        // they are sent synchronously.
        assertEquals(2003, errcode(ScriptEngine.messages().subList(before, before + 1)));
        assertEquals(2003, errcode(ScriptEngine.messages().subList(before + 1, before + 2)));
        assertEquals(0, errcode(awaitFinish(before + 2)));
    }

    @Test
    public void nativeFuncsComeFromManifest() throws Exception {
        // Flags come from the manifest for the build's flavor; push has no key at all, not a false
        // value.
        JSONObject funcs = GlobalConfig.getInstance().getNativeFuncs(activity, BuildConfig.FLAVOR);
        assertTrue(funcs.getBoolean("wechatShare"));
        assertTrue(funcs.getBoolean("advertise"));
        assertFalse(funcs.has("push"));
    }
}
