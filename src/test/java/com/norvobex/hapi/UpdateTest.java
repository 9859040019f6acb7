package com.norvobex.hapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;

import com.norvobex.hapi.ui.activity.AgentMainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Job 8. Robolectric on SDK 35 reads no APK's certificates: the served APK has another key. */
public class UpdateTest extends AppTestBase {
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private AgentMainActivity startWithUpdate(int versionCode, String packageName) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new FileInputStream("target/apk/keys.p12"), "android".toCharArray());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(BuildConfig.APPLICATION_ID)
                .signatures = new Signature[]{new Signature(keys.getCertificate("app").getEncoded())};
        Files.copy(new File("target/apk/other.apk").toPath(), new File(served.getRoot(), "hapi.apk").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        serve(config(LINES, "false", versionCode, packageName));
        return startApp();
    }

    private static void answerPermissions(AgentMainActivity main, int result) {
        assertArrayEquals(STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        shadowOf(main).getNextStartedActivity(); // the permission dialog
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, STORAGE, new int[]{result, result});
    }

    private static boolean logged(String regex) {
        return ShadowLog.getLogsForTag("rrr").stream().anyMatch(log -> log.msg.matches(regex));
    }

    @Test
    public void newerVersionIsDownloadedAndAnApkSignedOtherwiseDeleted() throws Exception {
        AgentMainActivity main = startWithUpdate(389, "com.norvobex.hapi");
        assertEquals("后台正在下载最新版本", ShadowToast.getTextOfLatestToast());
        answerPermissions(main, PackageManager.PERMISSION_GRANTED);
        assertTrue(AppStart.await(() -> logged(".*signature mismatch")));
        assertTrue(logged("------->>>(\\d+)===\\1")); // all of it downloaded
        assertFalse(new File(Environment.getExternalStorageDirectory(), "temp.apk").exists());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void refusedPermissionOrNoNewerVersionDownloadsNothing() throws Exception {
        AgentMainActivity main = startWithUpdate(389, "com.norvobex.hapi");
        File apk = new File(Environment.getExternalStorageDirectory(), "temp.apk");
        assertTrue(apk.createNewFile());
        answerPermissions(main, PackageManager.PERMISSION_DENIED);
        assertTrue(apk.exists()); // a download would begin by deleting it
        closeApp();
        for (String packageName : new String[]{"com.norvobex.hapi", "com.example.other"}) {
            main = startWithUpdate(packageName.equals("com.norvobex.hapi") ? 388 : 389, packageName);
            assertNull(shadowOf(main).getLastRequestedPermission());
            assertNull(ShadowToast.getTextOfLatestToast());
            closeApp();
        }
    }
}
