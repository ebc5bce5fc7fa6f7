// Stand-in for Firebase Storage's UploadTask: copies the file into the bucket's folder on the main looper, then tells the listeners.
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class UploadTask {
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private final List<OnSuccessListener<? super TaskSnapshot>> successListeners = new ArrayList<>();
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new ArrayList<>();

    UploadTask(final Uri source, final File target) {
        // The copy runs later on the main looper. Listeners added after it has run are never
        // called, unlike Firebase tasks, which call late listeners at once.
        new Handler(Looper.getMainLooper()).post(() -> {
            TaskSnapshot snapshot;
            try (InputStream in = ActivityThread.currentApplication().getContentResolver().openInputStream(source)) {
                target.getParentFile().mkdirs();
                snapshot = new TaskSnapshot(Uri.fromFile(target), Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING));
            } catch (Exception ex) {
                for (OnFailureListener listener : failureListeners) listener.onFailure(ex);
                return;
            }
            // Progress is reported only once, after the whole copy, unlike Firebase's repeated
            // reports.
            for (OnProgressListener<? super TaskSnapshot> listener : progressListeners) listener.onProgress(snapshot);
            for (OnSuccessListener<? super TaskSnapshot> listener : successListeners) listener.onSuccess(snapshot);
        });
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        return this;
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        successListeners.add(listener);
        return this;
    }

    public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }

    public static class TaskSnapshot {
        private final Uri downloadUrl;
        private final long bytes;

        TaskSnapshot(Uri downloadUrl, long bytes) {
            this.downloadUrl = downloadUrl;
            this.bytes = bytes;
        }

        /** A file: URI. */
        public Uri getDownloadUrl() {
            return downloadUrl;
        }

        public long getBytesTransferred() {
            return bytes;
        }

        public long getTotalByteCount() {
            return bytes;
        }
    }
}
