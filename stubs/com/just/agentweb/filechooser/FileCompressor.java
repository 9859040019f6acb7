package com.just.agentweb.filechooser;

import android.net.Uri;
import android.webkit.ValueCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (AgentWeb): hands the files that a page's file input picked to the newest registered
 * engine, which answers the page; with none, the page gets them as they are.
 */
public class FileCompressor {
    private static final FileCompressor INSTANCE = new FileCompressor();
    private final List<FileCompressEngine> mEngines = new ArrayList<>();

    public static FileCompressor getInstance() {
        return INSTANCE;
    }

    public void registerFileCompressEngine(FileCompressEngine engine) {
        mEngines.remove(engine);
        mEngines.add(engine);
    }

    public void unregisterFileCompressEngine(FileCompressEngine engine) {
        mEngines.remove(engine);
    }

    public void fileCompress(Uri[] uris, ValueCallback<Uri[]> callback) {
        if (mEngines.isEmpty()) {
            callback.onReceiveValue(uris);
        } else {
            // "system" would mean files that need no compression; these come from the picker
            mEngines.get(mEngines.size() - 1).compressFile("picker", uris, callback);
        }
    }

    public interface FileCompressEngine {
        void compressFile(String type, Uri[] uris, ValueCallback<Uri[]> callback);
    }
}
