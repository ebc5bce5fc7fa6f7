/*
 * Writes bitmaps as JPEG files on external storage. One path saves a share image into a fixed
 * share folder after emptying that folder. The other loads a post's image with Picasso, writes it
 * on a background thread into a directory named by a preference, and hands the file to
 * MediaScanListener, which reports the save.
 */
package com.brasatia.kalimat.config;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.brasatia.kalimat.R;
import com.brasatia.kalimat.data.UserPostModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageUtils {

  /**
   * One generator shared by all callers; nextRandomInt draws from the full int range, negatives
   * included.
   */
  public static final SecureRandom random = new SecureRandom();
  public static String comeTag = "come";

  public static int nextRandomInt(){
    return random.nextInt();
  }

  /**
   * Deletes every file already in the share folder before writing, so only the newest share image
   * stays; the file name comes from the current time to the second.
   */
  public static File saveShareBitmap(Bitmap imageBitmap)
      throws IOException {
    String dateStamp = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());

    final String directoryPath = Environment.getExternalStorageDirectory() + "/Android/data/com.brasatia.kalimat/share/";
    File f;
    final String imageName = dateStamp + ".jpg";
    File dir = new File(directoryPath);

    if (!dir.exists()) {
      dir.mkdirs();
    }
    // remove previously shared files
    try {
      // If the listing fails, including a null result when the folder could not be created or
      // read, the outer catch skips the cleanup and the save still goes ahead; files that cannot
      // be deleted are skipped silently.
      final File[] files = dir.listFiles();

      for (File file : files) {
        try {
          file.delete();
        } catch (Exception e) {
        }
      }
    } catch (Exception e) {
    }

    f = new File(directoryPath + imageName);

    FileOutputStream out = new FileOutputStream(f);
    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
    out.close();

    return f;
  }

  private static void checkPostId(UserPostModel post) {
    try {
      final String id = post.id;
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
  }

  public static void saveImage(final UserPostModel post, final Context context) {
    checkPostId(post);
    final String link = post.img;
    com.brasatia.kalimat.config.AppUtils.getStringPref(context, "directory_name", context.getString(R.string.app_name));

    try {
      // The write runs on a new thread so the Picasso callback returns at once; a failed load
      // writes no file and shows nothing.
      Target target = new Target() {
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
          new Thread(new Runnable() {
            @Override
            public void run() {
              String directoryName = com.brasatia.kalimat.config.AppUtils.getStringPref(context,"directory_name",context.getString(R.string.app_name));
              // Each save gets a path built from a fresh random number and the directory name
              // preference, with the app name passed as that preference's default.
              File myPath = new File(com.brasatia.kalimat.config.AppUtils.buildImagePath(new java.security.SecureRandom().nextInt(),directoryName));
              if(!myPath.exists()){
                try {
                  myPath.createNewFile();
                } catch (IOException e) {
                  e.printStackTrace();
                }
              }

              FileOutputStream fos = null;
              try {
                fos = new FileOutputStream(String.valueOf(myPath));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                fos.close();
                com.brasatia.kalimat.config.AppUtils.logDebug("saveImage");

                // Once the stream is closed, the file is announced both by a scan broadcast and by
                // a MediaScanListener, whose completed scan triggers the notification and toast.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(myPath));
                context.sendBroadcast(intent);
                new MediaScanListener(context,myPath,post);
              } catch (IOException e) {
                e.printStackTrace();
              }
            }
          }).start();
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {
        }
      };
      Picasso.with(context).load(post.img)
      .into(target);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
