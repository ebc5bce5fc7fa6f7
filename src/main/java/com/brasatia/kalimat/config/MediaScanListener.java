/*
 * Asks the Android media scanner to index one saved image file and reports the save for its post.
 * The constructor connects, the connect callback requests the scan, and the completion callback
 * shows the notification and toast and then disconnects, so each instance handles a single file.
 */
package com.brasatia.kalimat.config;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.brasatia.kalimat.R;
import com.brasatia.kalimat.data.UserPostModel;

import java.io.File;

public class MediaScanListener implements MediaScannerConnection.MediaScannerConnectionClient {

  UserPostModel postModel = new UserPostModel();
  Context context;
  private final MediaScannerConnection connection;
  private final File file;
  private int retryCount = 1;

  /**
   * <p>
   * Creates an instance of {@link MediaScanListener}. Supply a reference
   * to a file and it's encompassing {@link Context}.
   * </p>
   */
  public MediaScanListener(Context context, File file, UserPostModel post) {
    this.file = file;
    this.postModel = post;
    this.context = context;
    // hook up
    this.connection = new MediaScannerConnection(context, this);
    // attempt a connection attempt
    this.connection.connect();
  }

  /**
   * The notification is shown only when the notify_image_save_not preference is true, which is its
   * default; the toast is shown either way.
   */
  private void notifySaved(Uri uri, String afile) {
    com.brasatia.kalimat.config.AppUtils.logVerbose("setSaveUri", afile);

    final boolean value = com.brasatia.kalimat.config.AppUtils.getBoolPrefDefault("notify_image_save_not", true);

    if (value) {

      // GIF files pass a random number from ImageUtils as the final argument. Other files pass the
      // post id parsed as an integer, so id "42" gives 42. A non-numeric or null id throws
      // NumberFormatException and 0 is passed instead.
      if (file.getAbsolutePath().endsWith(".gif")) {
        com.brasatia.kalimat.config.AppUtils.showImageNotification(context,context.getString(R.string.image_saved),context.getString(R.string.image_saved), uri,
                                                            new File(afile), postModel.id, com.brasatia.kalimat.config.ImageUtils
                                                    .nextRandomInt());
      } else {
        try {
          com.brasatia.kalimat.config.AppUtils.showImageNotification(context,context.getString(R.string.image_saved),context.getString(R.string.image_saved), uri,
                                                              new File(afile), postModel.id,
                                                              Integer.parseInt(postModel.id));
        } catch (NumberFormatException e) {
          com.brasatia.kalimat.config.AppUtils.showImageNotification(context,context.getString(R.string.image_saved),context.getString(R.string.image_saved), uri,
                                                              new File(afile), postModel.id, 0);
          e.printStackTrace();
        }
      }
    }
    showSavedToast(uri, afile);
  }

  private void showSavedToast(Uri uri, String afile) {

    // The scan callback may arrive off the main thread, so the toast is posted to the main looper.
    Handler handler = new Handler(Looper.getMainLooper());
    handler.post(new Runnable() {

      @Override
      public void run() {
        try {
          // Each "$" in the saved-image text is replaced with the directory name preference, with
          // the app name passed as its default.
          com.brasatia.kalimat.config.AppUtils.showToast(context.getString(R.string.image_saved).replace("$", com.brasatia.kalimat.config.AppUtils.getStringPref(context,"directory_name",context.getString(R.string.app_name))),2);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });

  }

  @Override
  public void onMediaScannerConnected() {
    connection.scanFile(file.getAbsolutePath(), null);
  }

  @Override
  public void onScanCompleted(final String path, final Uri uri) {
    // Errors while reporting are caught so that the disconnect below still runs.
    try {
      // reference completed
      notifySaved(uri, path);
    } catch (Exception e) {
      e.printStackTrace();
    }
    connection.disconnect();
  }
}
