/*
 * Uploads a small recorded session through UploadUtils to a local Azure Blob emulator on port
 * 10000 and to a local S3-compatible server on port 4568. Each test then lists what landed and
 * checks the session's TransferToCloud.log. Every test builds its session in a temporary folder
 * and creates a container or bucket carrying this run's suffix. It also stores the provider,
 * credentials and endpoint redirects in the default preferences. TransferLogState is static and
 * shared, so the resume tests set its path and enable it, then switch it off after the upload. Two
 * further tests cover one frame upload's connection handling and a missing scan log.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.melsatro.app.ManageActivity;

import okhttp3.OkHttpClient;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.callback.ProgressCallback;
import app.device.TransferLogState;
import app.scan.LogFileManager;

/**
 * Transfer of a session to Azure Blob (Azurite, port 10000) and to S3 (s3rver, port 4568), as the
 * publish orchestrator calls UploadUtils for "Transfer to Cloud Storage".
 */
@RunWith(RobolectricTestRunner.class)
public class CloudTransferTest {
    /**
     * The emulator addresses the account by path segment rather than by host name, so every URL
     * built here starts with this base.
     */
    static final String AZURITE = "http://127.0.0.1:10000/devstoreaccount1";
    static final String S3 = "http://127.0.0.1:4568";
    /** Azurite's published development account key. */
    static final String DEV_KEY = "Eby8vdM02xNOcqFlqUwJPLlmEtlCDXJ1OUzFT50uSRZ6IFsuFq2UVErCz4I6tq/K1SZFPTOtr/KBHBeksoGMGw==";
    /**
     * A no-op progress sink, since the tests check results and not progress messages.
     */
    static final ProgressCallback PROGRESS = message -> { };
    /** Names the containers and the bucket apart from those of earlier runs. */
    static final String RUN = Long.toString(System.currentTimeMillis(), 36);

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void servers() throws Exception {
        // Runs the start script only if either port refuses a connection, and blocks until the
        // script exits.
        if (!open(10000) || !open(4568)) {
            new ProcessBuilder("bash", "../stubs/start-servers.sh").inheritIO().start().waitFor();
        }
    }

    static boolean open(int port) {
        try (Socket ignored = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** A recorded session: start frame, summary and one tar of frames. */
    File session(String name) throws Exception {
        // The session holds a start frame, a summary and captures_tar/frame_0001.tar with two
        // three-byte entries. The tar is uploaded as one file; its entries never appear as
        // separate blobs or keys.
        File dir = new File(tmp.getRoot(), name);
        new File(dir, "captures_tar").mkdirs();
        // JPEG start and end markers around one byte, so the frame is a small non-empty file.
        Files.write(new File(dir, "frame_start.jpg").toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 7, (byte) 0xff, (byte) 0xd9});
        Files.write(new File(dir, "session_summary.txt").toPath(), "NumberOfCaptures=2\n".getBytes(StandardCharsets.UTF_8));
        try (TarArchiveOutputStream tar = new TarArchiveOutputStream(new FileOutputStream(new File(dir, "captures_tar/frame_0001.tar")))) {
            for (int i = 1; i <= 2; i++) {
                TarArchiveEntry entry = new TarArchiveEntry("frame_000" + i + ".jpg");
                // The entry size must be set before putArchiveEntry and must match the three bytes
                // written.
                entry.setSize(3);
                tar.putArchiveEntry(entry);
                tar.write(new byte[]{(byte) 0xff, (byte) 0xd8, (byte) i});
                tar.closeArchiveEntry();
            }
        }
        return dir;
    }

    static SharedPreferences prefs(String provider, String account, String container, String read, String write) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication());
        // Stores the settings as the publish path reads them: cloud transfer mode, the provider,
        // its four credential slots and redirects from the public service hosts to the local
        // servers. The S3 tests put fixed names in the account and container slots, the region in
        // the read slot and the bucket in the write slot.
        prefs.edit().putString("prefPostCapture", "Transfer to Cloud Storage").putString("prefCloudProvider", provider)
                .putString("prefAccountName", account).putString("prefContainerName", container)
                .putString("prefReadSAS", read).putString("prefWriteSAS", write)
                .putString("endpoint:https://devstoreaccount1.blob.core.windows.net", AZURITE)
                .putString("endpoint:https://s3.amazonaws.com", S3).commit();
        return prefs;
    }

    /** Account SAS (version 2019-12-12) signed with the development key. */
    static String sas() throws Exception {
        // The string to sign lists, one per line: the account, the permissions, service b,
        // resource types sco, an empty start, the expiry, an empty IP, an empty protocol and the
        // version. Each value must match its query parameter below, or the signature check fails.
        String sv = "2019-12-12", sp = "rwdlac", se = "2099-01-01T00:00:00Z";
        String toSign = "devstoreaccount1\n" + sp + "\nb\nsco\n\n" + se + "\n\n\n" + sv + "\n";
        Mac mac = Mac.getInstance("HmacSHA256");
        // The key is base64-decoded into the HMAC-SHA256 key. The signature is then URL-encoded,
        // because base64 can contain +, / and =.
        mac.init(new SecretKeySpec(Base64.getDecoder().decode(DEV_KEY), "HmacSHA256"));
        String sig = Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)));
        return "sv=" + sv + "&ss=b&srt=sco&sp=" + sp + "&se=" + se + "&sig=" + URLEncoder.encode(sig, "UTF-8");
    }

    static String http(String method, String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        // For PUT, the output stream is opened and closed, so the request goes out with an empty
        // body.
        if (method.equals("PUT")) {
            c.setDoOutput(true);
            c.getOutputStream().close();
        }
        // Error answers are read through getErrorStream, so a status of 400 or more returns its
        // body instead of throwing.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Blob names in the container under the prefix. */
    static TreeSet<String> blobs(String container, String prefix) throws Exception {
        // Calls List Blobs with the prefix and pulls each Name element out of the XML with a
        // regex.
        return names("<Name>([^<]*)</Name>", http("GET", AZURITE + "/" + container + "?restype=container&comp=list&prefix=" + prefix + "&" + sas()));
    }

    /**
     * The TreeSet sorts and removes duplicates, so comparisons ignore listing order.
     */
    static TreeSet<String> names(String pattern, String xml) {
        TreeSet<String> names = new TreeSet<>();
        Matcher m = Pattern.compile(pattern).matcher(xml);
        while (m.find()) {
            names.add(m.group(1));
        }
        return names;
    }

    static TreeSet<String> keys(String... names) {
        return new TreeSet<>(List.of(names));
    }

    @Test
    public void transfersSessionToAzureBlob() throws Exception {
        String name = "Road_20240101T101010";
        File dir = session(name);
        String container = "transfer-azure-" + RUN;
        http("PUT", AZURITE + "/" + container + "?restype=container&" + sas());
        SharedPreferences prefs = prefs("Azure", "devstoreaccount1", container, "", sas());
        // Switched off for a fresh run; the resume tests switch it on together with a path to an
        // earlier log.
        TransferLogState.enabled = false;
        LogFileManager log = new LogFileManager(tmp.getRoot() + "/transfer.log");

        UploadUtils.INSTANCE.uploadToAzure(dir.getPath(), prefs, PROGRESS, log, "OIL");

        // Blob names are the session folder name plus the path inside it.
        assertEquals(keys(name + "/captures_tar/frame_0001.tar", name + "/frame_start.jpg", name + "/session_summary.txt"), blobs(container, name + "/"));
        // Every row carries status 1 and the lowercase provider name. sorted() keeps the header
        // first, so upload order does not matter.
        assertEquals(List.of("File,UploadStatus,CloudProvider", name + "/captures_tar/frame_0001.tar,1,azure", name + "/frame_start.jpg,1,azure",
                name + "/session_summary.txt,1,azure"), sorted(new File(dir, "TransferToCloud.log")));
    }

    @Test
    public void transfersSessionToS3() throws Exception {
        String name = "Lane_20240102T080000";
        File dir = session(name);
        String bucket = "transfer-s3-" + RUN;
        SharedPreferences prefs = prefs("AWS", "S3RVER", "S3RVER", "us-east-1", bucket);
        http("PUT", S3 + "/" + bucket);
        TransferLogState.enabled = false;
        LogFileManager log = new LogFileManager(tmp.getRoot() + "/transfer.log");
        // The activity is only built, not set up, before it is passed to the upload.
        ManageActivity activity = Robolectric.buildActivity(ManageActivity.class).get();

        UploadUtils.INSTANCE.uploadToS3(dir.getPath(), PROGRESS, log, "OIL", prefs, activity);

        assertEquals(keys(name + "/captures_tar/frame_0001.tar", name + "/frame_start.jpg", name + "/session_summary.txt"),
                names("<Key>([^<]*)</Key>", http("GET", S3 + "/" + bucket + "?prefix=" + name + "/")));
        assertEquals(List.of("File,UploadStatus,CloudProvider", name + "/captures_tar/frame_0001.tar,1,aws", name + "/frame_start.jpg,1,aws",
                name + "/session_summary.txt,1,aws"), sorted(new File(dir, "TransferToCloud.log")));
    }

    @Test
    public void resumeSkipsFilesTheLogMarksDone() throws Exception {
        String name = "Path_20240103T090000";
        File dir = session(name);
        // An extra 1 KB tar that the earlier log marks as sent, so it must not reach the
        // container.
        Files.write(new File(dir, "captures_tar/frame_0003.tar").toPath(), new byte[1024]);
        String container = "transfer-resume-" + RUN;
        http("PUT", AZURITE + "/" + container + "?restype=container&" + sas());
        SharedPreferences prefs = prefs("Azure", "devstoreaccount1", container, "", sas());
        // The log of an interrupted run: the start frame and one tar were sent.
        File earlier = new File(dir, "TransferToCloud.log");
        // Rows with status 0 are still to send and rows with 1 are done. So frame_0001.tar and
        // session_summary.txt must be sent here, while frame_start.jpg and frame_0003.tar must be
        // skipped.
        Files.write(earlier.toPath(), List.of("File,UploadStatus,CloudProvider", name + "/captures_tar/frame_0001.tar,0,azure",
                name + "/captures_tar/frame_0003.tar,1,azure", name + "/frame_start.jpg,1,azure", name + "/session_summary.txt,0,azure"));
        // The shared state now points at the session's own log, so the upload resumes from it.
        TransferLogState.path = earlier.getPath();
        TransferLogState.enabled = true;
        LogFileManager log = new LogFileManager(tmp.getRoot() + "/transfer.log");

        UploadUtils.INSTANCE.uploadToAzure(dir.getPath(), prefs, PROGRESS, log, "OIL");
        TransferLogState.enabled = false;

        // The earlier log sits in the session folder and is not one of its rows, so it is sent too.
        assertEquals(keys(name + "/TransferToCloud.log", name + "/captures_tar/frame_0001.tar", name + "/session_summary.txt"), blobs(container, name + "/"));
        // Every row now reads 1, the skipped ones included, and the earlier log is rewritten in
        // place.
        assertEquals(List.of("File,UploadStatus,CloudProvider", name + "/captures_tar/frame_0001.tar,1,azure", name + "/captures_tar/frame_0003.tar,1,azure",
                name + "/frame_start.jpg,1,azure", name + "/session_summary.txt,1,azure"), sorted(earlier));
    }

    @Test
    public void s3ResumeSendsTheRestOfADirectory() throws Exception {
        String name = "Park_20240105T090000";
        File dir = session(name);
        // Here only frame_0001.tar is marked 0. The bucket should therefore receive that tar and
        // the log file, and nothing else.
        Files.write(new File(dir, "captures_tar/frame_0003.tar").toPath(), new byte[1024]);
        String bucket = "transfer-s3-resume-" + RUN;
        SharedPreferences prefs = prefs("AWS", "S3RVER", "S3RVER", "us-east-1", bucket);
        http("PUT", S3 + "/" + bucket);
        File earlier = new File(dir, "TransferToCloud.log");
        Files.write(earlier.toPath(), List.of("File,UploadStatus,CloudProvider", name + "/captures_tar/frame_0001.tar,0,aws",
                name + "/captures_tar/frame_0003.tar,1,aws", name + "/frame_start.jpg,1,aws", name + "/session_summary.txt,1,aws"));
        TransferLogState.path = earlier.getPath();
        TransferLogState.enabled = true;
        ManageActivity activity = Robolectric.buildActivity(ManageActivity.class).get();

        UploadUtils.INSTANCE.uploadToS3(dir.getPath(), PROGRESS, new LogFileManager(tmp.getRoot() + "/transfer.log"), "OIL", prefs, activity);
        TransferLogState.enabled = false;

        assertEquals(keys(name + "/TransferToCloud.log", name + "/captures_tar/frame_0001.tar"),
                names("<Key>([^<]*)</Key>", http("GET", S3 + "/" + bucket + "?prefix=" + name + "/")));
    }

    @Test
    public void frameUploadHandsItsConnectionBack() throws Exception {
        // A new client, so its connection pool starts empty.
        OkHttpClient client = new OkHttpClient();
        ResultHolder results = new ResultHolder();
        // Both counters start at zero; the failed upload must raise "failed" to 1.
        results.setValues(Map.of("failed", 0, "success", 0));
        // No such container: Azurite answers 404 with an error body.
        new AzureBlobUploader("frame_0001.jpg", new byte[]{(byte) 0xff, (byte) 0xd8}, tmp.getRoot() + "/Road_20240101T101010", "left",
                "missing-" + RUN, sas(), AZURITE + "/", client, new CountHolder(), PROGRESS,
                new LogFileManager(tmp.getRoot() + "/publish.log"), results).run();
        assertEquals(Integer.valueOf(1), results.getValues().get("failed"));
        // Exactly one idle connection shows that the 404 response was closed and its connection
        // went back to the pool.
        assertEquals(1, client.connectionPool().idleConnectionCount());
    }

    @Test
    public void missingScanLogIsReportedAsAFailedCheck() throws Exception {
        File dir = session("Road_20240104T101010");
        ManageActivity activity = Robolectric.buildActivity(ManageActivity.class).get();
        // The session has no scan_log. The result must report that checks did not pass and hold an
        // empty key photo list, rather than throw.
        ScanLogData data = UploadUtils.INSTANCE.readScanLog(activity, tmp.getRoot().getPath(), dir.getName(), "scan_log");
        assertFalse(data.getAllChecksPassed());
        assertTrue(data.getKeyPhotoList().isEmpty());
    }

    /** The log's header, then its rows sorted. */
    static List<String> sorted(File log) throws Exception {
        // Row 0 is the header. Only the rows after it are sorted, and then the header is put back
        // in front. The file must hold at least the header line, because subList(1, 0) throws on
        // an empty file.
        List<String> rows = Files.readAllLines(log.toPath());
        List<String> body = new ArrayList<>(rows.subList(1, rows.size()));
        Collections.sort(body);
        body.add(0, rows.get(0));
        return body;
    }
}
