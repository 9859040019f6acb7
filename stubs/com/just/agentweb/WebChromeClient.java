package com.just.agentweb;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContracts;

import com.just.agentweb.filechooser.FileCompressor;

/**
 * Stand-in (AgentWeb): the base of the app's chrome client. It moves the progress line and
 * runs a page's file input: the picker opens through the activity's ActivityResultRegistry and
 * the picked files go through FileCompressor before the page gets them.
 */
public class WebChromeClient extends android.webkit.WebChromeClient {
    AgentWeb mAgentWeb;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        mAgentWeb.mIndicator.setProgress(newProgress);
        mAgentWeb.mIndicator.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        ((ComponentActivity) mAgentWeb.mActivity).getActivityResultRegistry()
                .register("agentweb_file_chooser", new ActivityResultContracts.StartActivityForResult(),
                        result -> FileCompressor.getInstance().fileCompress(pickedUris(result), filePathCallback))
                .launch(fileChooserParams.createIntent());
        return true;
    }

    /** null when nothing was picked, as the page expects. */
    private static Uri[] pickedUris(ActivityResult result) {
        Intent data = result.getData();
        if (result.getResultCode() != Activity.RESULT_OK || data == null) {
            return null;
        }
        ClipData clipData = data.getClipData();
        if (clipData == null) {
            return data.getData() == null ? null : new Uri[]{data.getData()};
        }
        Uri[] uris = new Uri[clipData.getItemCount()];
        for (int i = 0; i < uris.length; i++) {
            uris[i] = clipData.getItemAt(i).getUri();
        }
        return uris;
    }
}
