/*
 * Drives NetworkUtil's list and clip downloads against a local HTTPS server answering for the
 * media store host. serveMediaStore starts it before each test, serveList fills the served map,
 * and the handler logs every request path in requested in arrival order. Tests seed
 * SharedPreferences with a stored list file, its version and the cached_videos string, then open
 * AddVideoActivity or call downloadJsonFile. They check which paths were fetched, what the
 * preferences hold afterwards and how many rows the screen lists.
 */
package com.app.coffindancer.network;

import static com.app.coffindancer.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.app.coffindancer.R;
import com.app.coffindancer.TestSupport;
import com.app.coffindancer.ui.AddVideoActivity;
import com.app.coffindancer.util.GeneralUtil;
import com.app.coffindancer.util.SharedPreferencesManager;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * The list's host, media-store.example, is pointed at this machine (src/test/resources/hosts) and
 * served over https by a local server with a certificate made for the test.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkUtilTest {
    /**
     * Base URL written into the served list; it carries no port, so the server has to listen on
     * 443.
     */
    private static final String HOST = "https://media-store.example";
    /**
     * Maps a request path to its response body, and a path with no entry gets a 404; the map is
     * concurrent because the server's handler thread reads it while the test writes it.
     */
    private final Map<String, byte[]> served = new ConcurrentHashMap<>();
    /**
     * Request paths in arrival order, appended by the handler thread and read and cleared by the
     * test.
     */
    private final List<String> requested = new CopyOnWriteArrayList<>();
    private HttpsServer server;

    @Before
    public void serveMediaStore() throws Exception {
        char[] password = "media-store".toCharArray();
        // The key store is made once under target/ and reused by later runs.
        File keyStoreFile = new File("target/media-store.p12");
        if (!keyStoreFile.exists()) {
            // keytool from the running JDK makes a self-signed RSA key whose SAN names
            // media-store.example, so hostname checks for that host pass.
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "media-store", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                    "-dname", "CN=media-store.example", "-ext", "SAN=dns:media-store.example",
                    "-storetype", "PKCS12", "-keystore", keyStoreFile.getPath(),
                    "-storepass", "media-store", "-keypass", "media-store").inheritIO().start();
            // A nonzero exit means no key store was written, so setup fails here.
            assertEquals(0, keytool.waitFor());
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream input = new FileInputStream(keyStoreFile)) {
            keyStore.load(input, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same key store serves as trust store, so the client accepts the server's self-signed
        // certificate.
        trust.init(keyStore);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        // Sets the process-wide default for HttpsURLConnection, so the app's own downloads use
        // this TLS context.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());

        // Bound to loopback on 443, where the hosts file sends the list's host; a backlog of 0
        // takes the system default.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requested.add(path);
            byte[] body = served.get(path);
            // A 404 goes out with length -1, meaning no body, so nothing is written before close.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream output = exchange.getResponseBody()) {
                    output.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        TestSupport.reportNetwork(true);
    }

    @After
    public void stopServer() {
        // Stops at once so port 443 is free for the next test's server.
        server.stop(0);
    }

    /**
     * Serves a list of the given version naming clipA and clipB; both clips are the same bytes,
     * the packaged end_coffin video.
     */
    private void serveList(int version) throws Exception {
        String list = "{\"version\": " + version + ", \"video_download\": [\"" + HOST + "/clips/clipA.mp4\", \""
                + HOST + "/clips/clipB.mp4\"]}";
        served.put("/video_list.json", list.getBytes(StandardCharsets.UTF_8));
        byte[] clip = Files.readAllBytes(Paths.get("src/main/res/raw/end_coffin.mp4"));
        served.put("/clips/clipA.mp4", clip);
        served.put("/clips/clipB.mp4", clip);
    }

    /**
     * cached_videos is a comma-separated path list starting with a comma, so after split element 0
     * is empty and the first path is at index 1.
     */
    private static String cachedVideos() {
        return SharedPreferencesManager.Companion.loadString(app(), "cached_videos");
    }

    private static int listed(AddVideoActivity screen) {
        return ((ListView) screen.findViewById(R.id.add_video_list)).getAdapter().getCount();
    }

    @Test
    public void fetchesOnlyTheClipsNotYetCachedAndDropsThemForANewListVersion() throws Exception {
        serveList(3);
        // A list counted as already downloaded, as version 3, with clipA already cached.
        File list = File.createTempFile("list", "json");
        Files.write(list.toPath(), served.get("/video_list.json"));
        File clipA = File.createTempFile("clipA.mp4", "mp4");
        SharedPreferencesManager.Companion.save(app(), "video_list_json", list.getPath());
        SharedPreferencesManager.Companion.save(app(), "version_json_file", 3);
        SharedPreferencesManager.Companion.save(app(), "cached_videos", "," + clipA.getPath());

        AddVideoActivity screen = Robolectric.setupActivity(AddVideoActivity.class);
        // Four rows: the two packaged clips plus clipA and clipB.
        TestSupport.waitFor(() -> listed(screen) == 4);
        // clipA is not fetched again because its path is already in cached_videos.
        assertEquals(List.of("/video_list.json", "/clips/clipB.mp4"), requested);
        assertEquals("Downloading new clips: 1 of 1",
                ((TextView) screen.findViewById(R.id.add_video_download_progress)).getText().toString());
        // Expected ",clipA,clipB": the old entry keeps its place and the newly downloaded clip's
        // path is appended.
        String[] cached = cachedVideos().split(",");
        assertEquals(clipA.getPath(), cached[1]);
        assertTrue(cached[2].contains("clipB.mp4") && new File(cached[2]).exists());
        assertEquals(3, SharedPreferencesManager.Companion.loadInt(app(), "version_json_file"));
        // The old stored list file is deleted once the fetched list replaces it.
        assertFalse(list.exists());

        // The main screen fetches a list of version 4: the cached clips go and both are fetched again.
        serveList(4);
        // The main screen's fetch; GeneralUtil's version reaches 4 here while the stored
        // version_json_file is still 3.
        NetworkUtil.Companion.downloadJsonFile(app(), false, null);
        TestSupport.waitFor(() -> GeneralUtil.Companion.getVersionJsonFile(app()) == 4);
        requested.clear();
        // Created only, so the looper has not yet run the new download: the deleted clips are not listed.
        AddVideoActivity again = Robolectric.buildActivity(AddVideoActivity.class).create().get();
        assertEquals(2, listed(again));
        // The add screen's download stores version 4 only once it has run: clipA is deleted, and
        // the list plus both clips make 3 requests.
        TestSupport.waitFor(() -> SharedPreferencesManager.Companion.loadInt(app(), "version_json_file") == 4);
        assertFalse(clipA.exists());
        assertEquals(3, requested.size());
        // The empty leading element plus two fresh paths.
        assertEquals(3, cachedVideos().split(",").length);
        assertEquals(4, listed(again));

        // The list can't be fetched: the stored list and the cached clips stay.
        served.remove("/video_list.json");
        ShadowLog.clear();
        NetworkUtil.Companion.downloadJsonFile(app(), false, null);
        TestSupport.waitForListResult();
        // The 404 leaves version 4 in place.
        assertEquals(4, GeneralUtil.Companion.getVersionJsonFile(app()));
        requested.clear();
        // The cached clips are still listed: two packaged plus two cached.
        assertEquals(4, listed(Robolectric.setupActivity(AddVideoActivity.class)));
        // Waits until the new screen's own list request has reached the server.
        TestSupport.waitFor(() -> requested.size() == 1);
    }

    @Test
    public void aFailedListDownloadKeepsTheStoredListAndFetchesNoClips() throws Exception {
        // An empty temp file is the stored list; nothing is served, so the list fetch gets a 404.
        File list = File.createTempFile("list", "json");
        SharedPreferencesManager.Companion.save(app(), "video_list_json", list.getPath());
        NetworkUtil.Companion.downloadJsonFile(app(), true, null);
        TestSupport.waitForListResult();
        // Only the list was asked for; no clip request follows a failed list.
        assertEquals(List.of("/video_list.json"), requested);
        assertEquals(list.getPath(), SharedPreferencesManager.Companion.loadString(app(), "video_list_json"));
        assertTrue(list.exists());
        // Nothing was cached, so the key stays unset.
        assertEquals(null, cachedVideos());
    }
}
