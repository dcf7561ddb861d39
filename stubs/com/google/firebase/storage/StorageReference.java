// Stand-in for Firebase Storage's StorageReference (a file store that can't be had here): a path to a file on this machine.
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        if (pathString == null || pathString.isEmpty()) {
            throw new IllegalArgumentException("childName cannot be null or empty");
        }
        StringBuilder child = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (segment.equals(".") || segment.equals("..")) {
                throw new IllegalArgumentException("Invalid path segment: " + segment);
            }
            if (!segment.isEmpty()) {
                child.append(child.length() == 0 ? "" : "/").append(segment);
            }
        }
        return new StorageReference(child.toString());
    }

    public UploadTask putBytes(final byte[] bytes) {
        final TaskCompletionSource<UploadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        // Firebase Storage uploads off the main thread; this stub writes the whole file on the
        // main thread, with no progress.
        new Handler(Looper.getMainLooper()).post(() -> {
            File file = file();
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            } catch (IOException e) {
                source.setException(e);
                return;
            }
            source.setResult(new UploadTask.TaskSnapshot());
        });
        return new UploadTask(source.getTask());
    }

    public Task<Uri> getDownloadUrl() {
        final TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            File file = file();
            if (file.isFile()) {
                // The stub gives a file Uri, not an https download URL.
                source.setResult(Uri.fromFile(file));
            } else {
                source.setException(new Exception("Object does not exist at location."));
            }
        });
        return source.getTask();
    }

    private File file() {
        return new File(new File(System.getProperty("java.io.tmpdir"), "firebase-storage"), path);
    }
}
