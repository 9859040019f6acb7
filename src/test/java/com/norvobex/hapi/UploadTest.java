/*
 * Checks what a page's file input receives once the main screen's chrome client has passed the
 * picks through file compression. Each test starts the main screen and writes noise pictures with
 * picture. It then drives the chooser through upload, which answers the picker activity that the
 * chooser started and waits for the page's callback. A large picture should come back as a smaller
 * JPEG. Other files, small pictures, a cancelled pick and a pick that includes a missing file
 * should come back unchanged.
 */
package com.norvobex.hapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.WebChromeClient;

import com.norvobex.hapi.ui.activity.AgentMainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Random;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Upload compression: files that a page's file input picks, through the app's FileCompressEngine. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadTest extends AppTestBase {
    /**
     * Asks for several files of any type; createIntent is what the chooser launches, and upload
     * answers that started activity.
     */
    private static final WebChromeClient.FileChooserParams PICK = new WebChromeClient.FileChooserParams() {
        public int getMode() { return MODE_OPEN_MULTIPLE; }
        public String[] getAcceptTypes() { return new String[]{"*/*"}; }
        public boolean isCaptureEnabled() { return false; }
        public CharSequence getTitle() { return null; }
        public String getFilenameHint() { return null; }
        public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"); }
    };

    /** Picks the files in the main screen page's file input; gives what the page gets. */
    private Uri[] upload(AgentMainActivity main, int resultCode, Uri... picked) throws Exception {
        // One-element arrays, because the lambda below can only change what an effectively final
        // local points to; answered tells a null answer, as for a cancel, apart from no answer
        // yet.
        Uri[][] answer = {null};
        boolean[] answered = {false};
        // Calls the web view's chrome client directly, as a file input would, with a callback that
        // plays the page.
        shadowOf(webView(main)).getWebChromeClient().onShowFileChooser(webView(main), uris -> {
            answer[0] = uris;
            answered[0] = true;
        }, PICK);
        Intent data = new Intent();
        // With no picks the result carries no clip data, so the chrome client finds nothing
        // picked.
        if (picked.length > 0) {
            ClipData clip = ClipData.newRawUri("", picked[0]);
            for (int i = 1; i < picked.length; i++) {
                clip.addItem(new ClipData.Item(picked[i]));
            }
            data.setClipData(clip);
        }
        // Answers the picker that onShowFileChooser has just started, so the registered result
        // callback runs with this code and data.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, resultCode, data);
        // The answer may arrive later, after compression, so this waits for the callback; the test
        // fails if await gives false.
        assertTrue(AppStart.await(() -> answered[0]));
        return answer[0];
    }

    /** A JPEG of noise, which compresses badly. */
    private File picture(String name, int side) throws Exception {
        // A seeded Random gives the same noise on every run; OR-ing in 0xff000000 sets each
        // pixel's alpha to full, so the picture is opaque.
        int[] pixels = new Random(1).ints(side * side).map(pixel -> pixel | 0xff000000).toArray();
        File file = served.newFile(name);
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    @Test
    public void largePictureIsCompressedOtherFilesPassAsTheyAre() throws Exception {
        File large = picture("large.jpg", 1600);
        File text = served.newFile("notes.txt");
        AgentMainActivity main = startWithLines();

        Uri[] sent = upload(main, Activity.RESULT_OK, Uri.fromFile(large), Uri.fromFile(text));
        // The compressed copy is written under the agentweb-cache folder, not beside the picked
        // file.
        assertTrue(sent[0].getPath().contains("/agentweb-cache/"));
        assertTrue(new File(sent[0].getPath()).length() < large.length());
        BitmapFactory.Options options = new BitmapFactory.Options();
        BitmapFactory.decodeFile(sent[0].getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        // 800 is the 1600-pixel side halved once.
        assertEquals(800, options.outWidth);
        // The text file is not a picture, so the same URI comes back in the same slot.
        assertEquals(Uri.fromFile(text), sent[1]);
    }

    @Test
    public void smallEmptyAndGonePicksPassAsPicked() throws Exception {
        AgentMainActivity main = startWithLines();
        Uri small = Uri.fromFile(picture("small.jpg", 40));
        assertArrayEquals(new Uri[]{small}, upload(main, Activity.RESULT_OK, small));
        // A cancelled pick gives the page null, not an empty array.
        assertNull(upload(main, Activity.RESULT_CANCELED));
        // One missing file among the picks makes the whole pick pass unchanged, the large picture
        // included.
        Uri[] gone = {Uri.fromFile(picture("large.jpg", 1600)), Uri.fromFile(new File(served.getRoot(), "gone.png"))};
        assertArrayEquals(gone, upload(main, Activity.RESULT_OK, gone));
    }
}
