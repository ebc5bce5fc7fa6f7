// Stand-in for Firebase Storage's UploadTask under its obfuscated name j: copies the file into the bucket's folder on the main looper, then tells the listeners.
package com.google.firebase.b;

import android.app.ActivityThread;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class j {
    private final List<com.google.android.gms.d.b_2> failureListeners = new ArrayList<>();
    private final List<com.google.android.gms.d.c_2<? super a_2>> successListeners = new ArrayList<>();
    private final List<e<? super a_2>> progressListeners = new ArrayList<>();

    j(final Uri source, final File target) {
        new Handler(Looper.getMainLooper()).post(() -> {
            a_2 snapshot;
            try (InputStream in = ActivityThread.currentApplication().getContentResolver().openInputStream(source)) {
                target.getParentFile().mkdirs();
                snapshot = new a_2(Uri.fromFile(target), Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING));
            } catch (Exception ex) {
                for (com.google.android.gms.d.b_2 listener : failureListeners) listener.a(ex);
                return;
            }
            for (e<? super a_2> listener : progressListeners) listener.a(snapshot);
            for (com.google.android.gms.d.c_2<? super a_2> listener : successListeners) listener.a(snapshot);
        });
    }

    /** addOnFailureListener. */
    public j a(com.google.android.gms.d.b_2 listener) {
        failureListeners.add(listener);
        return this;
    }

    /** addOnSuccessListener. */
    public j a(com.google.android.gms.d.c_2<? super a_2> listener) {
        successListeners.add(listener);
        return this;
    }

    /** addOnProgressListener. */
    public j a(e<? super a_2> listener) {
        progressListeners.add(listener);
        return this;
    }

    /** UploadTask.TaskSnapshot. */
    public static class a_2 {
        private final Uri downloadUrl;
        private final long bytes;

        a_2(Uri downloadUrl, long bytes) {
            this.downloadUrl = downloadUrl;
            this.bytes = bytes;
        }

        /** getDownloadUrl(): a file: URI. */
        public Uri e() {
            return downloadUrl;
        }

        /** getBytesTransferred(). */
        public long b() {
            return bytes;
        }

        /** getTotalByteCount(). */
        public long c() {
            return bytes;
        }
    }
}
