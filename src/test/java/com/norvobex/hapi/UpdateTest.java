/*
 * Tests of the update flow. A config naming the app's own package with versionCode 389 brings a
 * toast and a request for both storage permissions. Once they are granted, the served hapi.apk is
 * downloaded to temp.apk on external storage. If its signatures match the installed app's, it goes
 * to the installer through a content URI; if not, it is deleted and a line ending in "signature
 * mismatch" is logged under tag "rrr". A refused permission, version 388 or another package
 * downloads nothing.
 */
package com.norvobex.hapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;

import com.norvobex.hapi.ui.activity.AgentMainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** The update. Robolectric reads no APK's certificates: each run gives the download's package and signatures. */
public class UpdateTest extends AppTestBase {
    /**
     * The order matters, because answerPermissions compares the requested array element by
     * element.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private static File apk() {
        return new File(Environment.getExternalStorageDirectory(), "temp.apk");
    }

    /** The installed app is signed "a1"; the served download holds its package, signed as given. */
    private void downloadSigned(String signature) throws Exception {
        // The file's content does not matter, because the archive info comes from
        // setPackageArchiveInfo keyed by temp.apk's path.
        Files.writeString(new File(served.getRoot(), "hapi.apk").toPath(), "any bytes");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.getInternalMutablePackageInfo(BuildConfig.APPLICATION_ID).signatures = new Signature[]{new Signature("a1")};
        PackageInfo archive = new PackageInfo();
        archive.packageName = BuildConfig.APPLICATION_ID;
        archive.signatures = new Signature[]{new Signature(signature)};
        pm.setPackageArchiveInfo(apk().getPath(), archive);
    }

    private AgentMainActivity startWithUpdate(int versionCode, String packageName) throws Exception {
        serve(config(LINES, "false", versionCode, packageName));
        return startApp();
    }

    private static void answerPermissions(AgentMainActivity main, int result) {
        assertArrayEquals(STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        shadowOf(main).getNextStartedActivity(); // the permission dialog
        // Both entries carry the same result and are returned with the request code the app itself
        // used.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, STORAGE, new int[]{result, result});
    }

    @Test
    public void newerVersionGoesToTheInstallerWhenSignedLikeTheAppAndIsDeletedOtherwise() throws Exception {
        downloadSigned("a1");
        AgentMainActivity main = startWithUpdate(389, "com.norvobex.hapi");
        assertEquals("后台正在下载最新版本", ShadowToast.getTextOfLatestToast());
        answerPermissions(main, PackageManager.PERMISSION_GRANTED);
        // The download runs off the main thread, so await polls in real time until the installer
        // intent is queued; peek leaves it in place for the next line.
        assertTrue(AppStart.await(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent install = shadowOf(main).getNextStartedActivity();
        assertTrue(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://com.norvobex.hapi.provider/external/temp.apk"),
                "application/vnd.android.package-archive").filterEquals(install));
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION;
        assertEquals(flags, install.getFlags() & flags);
        closeApp();

        downloadSigned("b2");
        AgentMainActivity other = startWithUpdate(389, "com.norvobex.hapi");
        answerPermissions(other, PackageManager.PERMISSION_GRANTED);
        // With signature b2 the test waits for the mismatch log, then checks that the file is gone
        // and nothing was started.
        assertTrue(AppStart.await(() -> ShadowLog.getLogsForTag("rrr").stream().anyMatch(log -> log.msg.endsWith("signature mismatch"))));
        assertFalse(apk().exists());
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void refusedPermissionOrNoNewerVersionDownloadsNothing() throws Exception {
        AgentMainActivity main = startWithUpdate(389, "com.norvobex.hapi");
        assertTrue(apk().createNewFile());
        answerPermissions(main, PackageManager.PERMISSION_DENIED);
        assertTrue(apk().exists()); // a download would begin by deleting it
        closeApp();
        for (String packageName : new String[]{"com.norvobex.hapi", "com.example.other"}) {
            // Version 388 with the app's package is not newer, and 389 with another package is not
            // this app. Neither case asks for permissions or shows the toast.
            main = startWithUpdate(packageName.equals("com.norvobex.hapi") ? 388 : 389, packageName);
            assertNull(shadowOf(main).getLastRequestedPermission());
            assertNull(ShadowToast.getTextOfLatestToast());
            closeApp();
        }
    }
}
