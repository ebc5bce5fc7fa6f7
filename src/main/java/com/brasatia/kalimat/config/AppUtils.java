/*
 * Collects the app's static helpers in one class: default SharedPreferences reads and writes,
 * notification builders, ad requests and native-ad placement in lists, relative time labels,
 * styled and transliterated text, analytics tracking, toasts and the clipboard. Many helpers come
 * in two forms, one taking a Context and one using the static appContext, which must be set before
 * the second kind runs. Persistent counters from nextCycle drive rotations such as the native ad
 * type and fragment tags. transliterate sends styles 0 to 10 to tables in raw resources and styles
 * 11 to 21 to in-code character mappings, and buildTransliterations previews every style.
 */
package com.brasatia.kalimat.config;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brasatia.kalimat.AppConfig;
import com.brasatia.kalimat.AppInit;
import com.brasatia.kalimat.MainActivity;
import com.brasatia.kalimat.NotificationActivity;
import com.brasatia.kalimat.R;
import com.brasatia.kalimat.SplashActivity;
import com.brasatia.kalimat.UILApplication;
import com.brasatia.kalimat.ads.FacebookAdManager;
import com.brasatia.kalimat.data.MsgModel;
import com.brasatia.kalimat.data.NativeAdsModel;
import com.brasatia.kalimat.data.RecyclerItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Every member shown is static, and the two static references below are the shared state that all
 * context-free helpers depend on.
 */
public class AppUtils {

    /**
     * Application that hands out the Google Analytics tracker; trackEvent and trackScreenView do
     * nothing while it is null.
     */
    public static UILApplication app;
    /**
     * Context behind every helper without a Context parameter: the *Default preference helpers,
     * toasts, clipboard, transliteration and getThemeColor. Only styledString, styledText,
     * isNetworkAvailable and copyToClipboard test it for null. Other users throw
     * NullPointerException while it is unset, or swallow that exception in their own catch.
     */
    public static Context appContext;
    public static String packageName = "com.brasatia.kalimat";
    public static int count = 0;

    /**
     * Advances a persistent counter stored under _prefKey through 1..maxAllowed and returns the
     * new value. A missing key reads as 1, so the first call returns 2. With maxAllowed 2 the
     * results alternate 2, 1, 2, 1 across calls and app restarts. Only an exact match with
     * maxAllowed wraps back to 1, so callers must keep maxAllowed at or above any value already
     * stored under the key.
     */
    public static int nextCycle(final String _prefKey, final int maxAllowed) {
        int cnt = getIntPrefDefault(_prefKey, 1);
        if (cnt != maxAllowed) cnt++;
        else cnt = 1;
        // saveIntPref uses apply(), which updates the in-memory preferences at once, so the very
        // next call reads the new value even before the disk write finishes.
        saveIntPref(_prefKey, cnt);
        return cnt;
    }

    /**
     * Same cycle as nextCycle but over min..maxAllowed, with a missing key read as min. Example
     * with min 3 and maxAllowed 5: successive calls return 4, 5, 3, 4, 5, 3. The value stored is
     * always the one returned.
     */
    public static int nextCycleWrap(final String _prefKey, final int min, final int maxAllowed) {
        int cnt = getIntPrefDefault(_prefKey, min);
        if (cnt != maxAllowed) cnt++;
        else cnt = min;
        saveIntPref(_prefKey, cnt);
        return cnt;
    }

    /**
     * Reads a long from the given context's default preferences and returns _defValue when the key
     * is absent. A value of another type stored under the key makes getLong throw
     * ClassCastException.
     */
    public static long getLongPref(final Context _context, final String _prefName, final long _defValue) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_context);
        return sharedPreferences.getLong(_prefName, _defValue);
    }

    /**
     * Same read as getLongPref, but through the static appContext, so AppUtils.appContext must
     * already be set.
     */
    public static long getLongPrefDefault(final String _prefName, final long _defValue) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        return sharedPreferences.getLong(_prefName, _defValue);
    }

    /**
     * Returns the string resource wrapped in one span that draws its whole length with a FontSpan
     * built on font2.otf. Before appContext is set it returns an unstyled "..." placeholder
     * instead of throwing, so early callers still get text they can display.
     */
    public static SpannableString styledString(final int resId) {

        SpannableString sps = null;
        if (appContext == null)
            sps = new SpannableString("...");
        else {
            sps = new SpannableString(appContext.getString(resId));
            sps.setSpan(new FontSpan(appContext, "font2.otf"), 0, sps.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sps;
    }

    /**
     * Styles arbitrary text the same way. When appContext is null the source comes back as a plain
     * SpannableString with no span, not a placeholder.
     */
    public static SpannableString styledText(final CharSequence source) {
        SpannableString sps = new SpannableString(source);
        if (appContext != null)
            sps.setSpan(new FontSpan(appContext, "font2.otf"), 0, sps.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sps;
    }

    /**
     * Builds a Google Mobile Ads request that registers each listed device hash as a test device,
     * so those devices receive test ads. A new builder is made on every call, and the request
     * carries nothing beyond the test devices.
     */
    public static com.google.android.gms.ads.AdRequest buildAdRequest() {
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                .addTestDevice("A06C937F192C0519F7118979C0B0CC7A")
                .addTestDevice("0619C958CBC1ED816F32CDE869A7ABE6")
                .addTestDevice("BC371E5BD3ECDCF0A613E1BA3BC53143")
                .addTestDevice("F7837C3C2834E2A4E6D1666FFCF668B4")
                .addTestDevice("BC371E5BD3ECDCF0A613E1BA3BC53143")
                .addTestDevice("6D362709F36DEBDAACDBF7A3957E32A1")
                .addTestDevice("779516AAAE37919F804E92E022D11D40")
                .addTestDevice("779516AAAE37919F804E92E022D11D40")
                .addTestDevice("314555203AF7BBF8A3F6EF2FFF4CE80E")
                .addTestDevice("08BB40619B35B408BD462C3BB1783479")
                .addTestDevice("A5E4FF636888EAF01191F926A1219E88")
                .addTestDevice("314555203AF7BBF8A3F6EF2FFF4CE80E")
                .addTestDevice("7E1F9E5F4366FB63CB48918D2AF89292")
                .addTestDevice("08BB40619B35B408BD462C3BB1783479")
                .addTestDevice("8853FD704D86A045809E2904EF401007")
                .addTestDevice("71281F17709D01143DDB8D8AEE18845E")
                .addTestDevice("124D6185174E309CFAD052BD00D23FEC")
                .addTestDevice("496DFE4C67CA12FEBCB475A1CE7182D8")
                .addTestDevice("71281F17709D01143DDB8D8AEE18845E")
                .addTestDevice("656872E3B8A46B0B580B4441BEEF345F")
                .addTestDevice("8A4DFCAB45CF5444C401CAC0F3CFC4AA")
                .addTestDevice("6D362709F36DEBDAACDBF7A3957E32A1")

                .addTestDevice("68F094436005FA2888297D656CB3125E")
                .build();
        return adRequest;
    }

    /**
     * Clears the bookmark, new, top and favourite flags on the given message in place and returns
     * the same object so the call can be chained. A null message throws NullPointerException.
     */
    public static MsgModel resetMsgFlags(MsgModel msg) {
        msg.isBookmark = false;
        msg.isNew = false;
        msg.isTop = false;
        msg.isFav = false;
        return msg;
    }

    /**
     * Returns the path of a PNG inside a folder named _text under the public DCIM directory,
     * creating that folder first. The file name is the decimal counter with any minus sign
     * removed, so -42 and 42 both give ".../DCIM/<_text>/42.png" and would share a file.
     */
    public static String buildImagePath(final int _counter, String _text) {
        String ct = new SimpleDateFormat("ssddmm", Locale.US).format(new Date());
        String hc = String.valueOf(_counter);
        hc = hc.replace("-", "");

        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File dir = new File(path.getAbsolutePath() + "/" + _text + "/");
        // mkdirs returns false without throwing both when the folder already exists and when it
        // cannot be created. The path below is built the same way in either case.
        dir.mkdirs();
        return path.getAbsolutePath() + "/" + _text + "/" + hc + ".png";
    }

    /**
     * Builds a multi-line text with the app id, version, device maker and model, OS release with
     * API level, Google Play services version and stored database version, one per line. result is
     * assigned only after the last append. Any exception other than the handled package lookup
     * therefore returns an empty string rather than partial text.
     */
    public static String buildDebugInfo(Context context) {

        StringBuilder builder = new StringBuilder();
        String result = "";
        try {
            builder.append("App: com.brasatia.kalimat");
            builder.append("\n");
            builder.append("App Version: " + "2.4.2");
            builder.append("\n");
            builder.append("Device: " + Build.MANUFACTURER + " " + Build.MODEL);
            builder.append("\n");
            builder.append("OS: " + Build.VERSION.RELEASE + " " + Integer.toString(Build.VERSION.SDK_INT));
            builder.append("\n");

            try {
                // When Google Play services is not installed the lookup throws
                // NameNotFoundException. Its line is skipped, but the newline after it is still
                // appended, leaving a blank line.
                PackageInfo pInfo = context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
                builder.append("Play Ver: " + Integer.toString(pInfo.versionCode));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            builder.append("\n");
            // The database version comes from the pVersion preference and falls back to the
            // p_version integer resource when that key was never stored.
            builder.append("DB Ver: " + Integer.toString(getIntPref(context, AppConstants.PreferenceKeys.pVersion, context.getResources().getInteger(R.integer.p_version))));
            builder.append("\n");
            result = builder.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the stored string, or _defValue when the key is absent. A non-string value under the
     * key throws ClassCastException.
     */
    public static String getStringPref(final Context _context, final String _prefName, final String _defValue) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_context);
        return sharedPreferences.getString(_prefName, _defValue);
    }

    /**
     * Inserts ad placeholder items into the list in place and returns the same list. It walks from
     * the last index down in steps of AppConfig.nativeAdStep and inserts an ad at each stop.
     * Walking backwards means each insert only shifts items already passed. Example with 10 items
     * and step 4: ads go in at index 9 and then 5, and the loop stops at 1. While offline, the
     * list comes back unchanged.
     */
    public static List<RecyclerItem> insertNativeAds(List<RecyclerItem> listToChange) {
        // The step must be positive. At zero or below, the index never drops to 3 and the loop
        // never ends.
        int NativeAdStep = AppConfig.nativeAdStep;
        if (!AppUtils.isNetworkAvailable()) return listToChange;
        try {
            // Starting at size-1 and requiring index > 3 keeps indices 0 to 3 free of ads, so
            // lists of four or fewer items get none.
            for (int index = (listToChange.size() - 1); index > 3; ) {
                NativeAdsModel ads = new NativeAdsModel();

                // The ad type comes from the nativeType preference. Value 1 gives type 1. Value 2
                // gives type 2 when the Facebook ad manager reports a loaded ad, and type 1
                // otherwise. Any other value alternates through nextCycle. The preference is read
                // afresh for each inserted item.
                if (AppUtils.getIntPrefDefault(AppConstants.PreferenceKeys.nativeType, 1) == 1) {
                    ads.adsType = 1;
                } else if (AppUtils.getIntPrefDefault(AppConstants.PreferenceKeys.nativeType, 1) == 2) {
                    if (FacebookAdManager.getInstance().isLoaded()) {
                        ads.adsType = 2;
                    } else {
                        ads.adsType = 1;
                    }
                } else {
                    // nextCycle with max 2 returns 2 on every other call, and its counter persists
                    // across lists and app restarts, so about half the items try type 2. A type-2
                    // turn still falls back to 1 when no Facebook ad is loaded.
                    if (AppUtils.nextCycle("native_ads_order", 2) == 2) {
                        if (FacebookAdManager.getInstance().isLoaded()) {
                            ads.adsType = 2;
                        } else {
                            ads.adsType = 1;
                        }
                    } else {
                        ads.adsType = 1;
                    }
                }
                // add(index, ...) places the ad before the item now at index and pushes that item
                // and all later ones one place down.
                listToChange.add(index, ads);

                index = index - NativeAdStep;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listToChange;
    }

    /**
     * Finds this package's launcher activity. It queries every activity that answers MAIN with the
     * LAUNCHER category and takes the first whose package name matches, ignoring case. Returns
     * null when none matches or the query throws.
     */
    private static String getLauncherActivity(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List activities = pm.queryIntentActivities(intent, 0);

            for (Iterator i = activities.iterator(); i.hasNext(); ) {
                ResolveInfo r = (ResolveInfo) i.next();
                if (r.activityInfo.applicationInfo.packageName.equalsIgnoreCase("com.brasatia.kalimat")) {
                    return r.activityInfo.name;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Turns a UTC timestamp in "yyyy-MM-dd kk:mm:ss" form into a short relative label when it
     * falls on today's date in the device zone. Otherwise it formats the date with the pattern in
     * the date_value string resource. A parse failure or other exception returns the input
     * unchanged. Example: 10:00:00 UTC viewed at 13:30 UTC on the same day gives a 3.5 hour
     * difference, hours 3, and the text "3 " followed by the hours string.
     */
    public static String formatRelativeTime(String time) {

        String outputDate = time;
        try {
            // kk is the 1-to-24 hour field, so stored hours follow that form.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.US);
            // Parsing in UTC makes the Date the right instant on any device. The same-day check
            // and sdf1 output then use the device zone.
            sdf.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));

            // The output formatter takes its pattern from resources and uses the default locale
            // and the device time zone, with no zone set, so older entries show local dates.
            SimpleDateFormat sdf1 = new SimpleDateFormat(appContext.getString(R.string.date_value), Locale.getDefault());
            Date date = sdf.parse(time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            Calendar today = Calendar.getInstance();

            // diff is negative for timestamps in the future. Then neither hours nor minutes is
            // positive, and a same-day entry shows the moments string.
            long diff = (today.getTime()).getTime() - (date.getTime()); // result in millis

            long days = diff / (24 * 60 * 60 * 1000);

            // Integer division truncates: 59 minutes give hours 0 and fall through to the minutes
            // branch, while 61 minutes give hours 1.
            int hours = (int) (diff / (60 * 60 * 1000));

            int minutes = (int) (diff / 1000 / 60);

            // "Same day" means equal day of month, month and year in the device time zone.
            if (calendar.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH) &&
                    calendar.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
                    calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    ) {

                // Hour buckets: 1 and 2 have their own strings. 3 to 10 use the number, a space
                // and the hours string. 11 and more use the number with hours2.
                if (hours > 0) {
                    if (hours == 1)
                        outputDate = appContext.getResources().getString(R.string.one_hour);
                    else if (hours == 2)
                        outputDate = appContext.getResources().getString(R.string.two_hours);
                    else if (hours > 10) {
                        outputDate = String.valueOf(hours) + " " + appContext.getString(R.string.hours2);
                    } else
                        outputDate = String.valueOf(hours) + " " + appContext.getString(R.string.hours);
                } else if (minutes > 0) {
                    // Minute bucket: exactly 1 uses one_minute, any larger count uses the number,
                    // a space and the minutes string. Under one minute the moments string is
                    // shown.
                    if (minutes == 1)
                        outputDate = appContext.getResources().getString(R.string.one_minute);
                    else
                        outputDate = String.valueOf(minutes) + " " + appContext.getString(R.string.minutes);
                } else outputDate = appContext.getResources().getString(R.string.moments);

            } else {
                outputDate = sdf1.format(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return outputDate;
    }

    /**
     * Broadcasts the BADGE_COUNT_UPDATE action carrying the count, the package name and the
     * launcher class for receivers of that action. Nothing is sent when the launcher class is not
     * found, and any exception is printed and ignored.
     */
    public static void updateBadge(Context context, int cnt) {
        try {
            String className = getLauncherActivity(context);
            if (className != null) {

                // Counts above 100 are sent as 45: 150 becomes 45, while 100 is sent unchanged.
                if (cnt > 100)
                    cnt = 45;

                Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                intent.putExtra("badge_count", cnt);
                intent.putExtra("badge_count_package_name", "com.brasatia.kalimat");
                intent.putExtra("badge_count_class_name", className);
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pushes an "openScreen" event carrying the screen name into the Tag Manager data layer.
     * Failures are printed and ignored.
     */
    private static void trackScreen(Context context, String screenName) {
        try {
            com.google.android.gms.tagmanager.TagManager.getInstance(context).getDataLayer()
                    .pushEvent("openScreen", com.google.android.gms.tagmanager.DataLayer.mapOf(new Object[]{"screenName", screenName}));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a notification whose tap opens the image at _path with ACTION_VIEW as image/png. Each
     * "$" in title is replaced by the directory_name preference, or the app name when that is
     * unset. The expanded view shows the picture decoded from _file. rowId is the notification id,
     * so posting again with the same rowId replaces the earlier one. Any exception stops the
     * method after printing its trace, and nothing is posted.
     */
    public static void showImageNotification(Context context, final String title, final String text, Uri _path, File _file, final String _action, int rowId) {
        try {
            Intent waIntent = new Intent(Intent.ACTION_VIEW);
            waIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            waIntent.setDataAndType(_path, "image/png");
            Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.ic_launcher);
            // The cast requires the launcher mipmap to load as a BitmapDrawable. Any other
            // drawable type throws ClassCastException, and the outer catch ends the method.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();

            // For GIF files the launcher icon stays as the big picture. The suffix check is
            // case-sensitive, so a ".GIF" name still goes to the decoder.
            if (!_file.getAbsolutePath().endsWith(".gif")) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // ARGB_8888 decodes at full colour depth, four bytes per pixel.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                bitmap = BitmapFactory.decodeFile(_file.getAbsolutePath(), options);
            }

            String notificationSoundPref = AppUtils.getStringPref(context, "notifications_new_message_ringtone", "DEFAULT_SOUND");
            drawable = ContextCompat.getDrawable(context, R.mipmap.ic_launcher);
            bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap mainIcon = bitmapDrawable.getBitmap();

            // With request code 0 and no flags, getActivity returns a matching existing
            // PendingIntent unchanged. Intents with different data URIs do not match, so each
            // image keeps its own target.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, waIntent, 0);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setContentText(title.replace("$", AppUtils.getStringPref(context, "directory_name", context.getString(R.string.app_name))))
                    .setLargeIcon(mainIcon)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_notification_icon);

            // The picture style is set inside its own try, so a failure here still posts a plain
            // notification.
            try {

                NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                style.bigPicture(bitmap);
                builder.setStyle(style);
            } catch (Exception e) {
                e.printStackTrace();
            }

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(rowId, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the current time in epoch milliseconds under key through setLongPref, which commits
     * synchronously.
     */
    public static void saveTimeNow(Context context, String key) {

        Calendar calendar = Calendar.getInstance();
        AppUtils.setLongPref(context, key, calendar.getTimeInMillis());
    }


    /**
     * Stores the time a given number of days from now. Calendar.add rolls over month and year
     * ends: 3 days from the 30th of a 31-day month gives the 2nd of the next month. A negative
     * days stores a past time.
     */
    public static void saveTimeAfterDays(Context context, String key, int days) {

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        AppUtils.setLongPref(context, key, calendar.getTimeInMillis());
    }

    /**
     * Posts a notification with the fixed id 26, so each call replaces the previous one. A tap
     * opens SplashActivity with _action and with _targetData under "data". A settings button opens
     * SplashActivity with ACTION_SHOW_SETTINGS and not_id 26. Both context and appContext are
     * needed, because the settings intent and its label use the static context.
     */
    public static void showNotification(final Context context, final String title, final String text, final String _action, final String _targetData) {
        try {
            Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.ic_launcher);
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap mainIcon = bitmapDrawable.getBitmap();

            String notificationSoundPref = AppUtils.getStringPref(context, "notifications_new_message_ringtone", "DEFAULT_SOUND");
            // Uri.parse does not check the string. The stored value, or the literal fallback when
            // unset, becomes the sound URI as is.
            Uri soundUri = Uri.parse(notificationSoundPref);
            boolean vibrate = AppUtils.getBoolPref(context, "notifications_new_message_vibrate", false);

            NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(context)
                    .setSound(soundUri)
                    .setLargeIcon(mainIcon)
                    .setContentTitle(title)
                    .setAutoCancel(true)

                    .setTicker(title)
                    .setSmallIcon(R.drawable.ic_notification_icon)
                    .setContentText(text);

            Intent resultIntent = new Intent(context, SplashActivity.class);
            resultIntent.setAction(_action);
            resultIntent.putExtra("data", _targetData);
            // NEW_TASK with CLEAR_TOP starts SplashActivity in a task and clears any activities
            // above an existing instance of it.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // TaskStackBuilder turns the stack into one PendingIntent; the stack built here holds
            // only resultIntent.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(resultIntent);

            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT);

            Intent intent = new Intent(appContext, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.setAction("ACTION_SHOW_SETTINGS");
            intent.putExtra("not_id", 26);
            // Request code 5001 keeps this PendingIntent apart from the content one.
            // FLAG_UPDATE_CURRENT refreshes the extras of a matching existing one.
            PendingIntent sponsorIntent = PendingIntent.getActivity(appContext, 5001, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            nBuilder.setContentIntent(resultPendingIntent);
            nBuilder.addAction(R.drawable.ic_action_settings,
                    appContext.getString(R.string.action_settings), sponsorIntent);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification note = nBuilder.build();
            if (vibrate) {
                // Defaults are OR-ed in after build, so vibration is added on top of the explicit
                // sound rather than replacing the builder's settings.
                note.defaults |= Notification.DEFAULT_VIBRATE;
            }

            notificationManager.notify(26, note);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs only when AppConfig.DEBUG_ENABLED is true, as do logFlag, logInt and logDebug.
     */
    public static void logVerbose(final String _key, final String _data) {
        try {
            // Key and value are joined by ": " under the package-name tag. logFlag and logInt join
            // with a single space instead.
            if (AppConfig.DEBUG_ENABLED)
                Log.v("com.brasatia.kalimat", _key + ": " + _data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackNothing(final String _category, final String _action, final String element, final int section) {

    }

    /**
     * Sends an Analytics event through the global tracker when app is set. The hit carries _action
     * as the category, element as the action and section as the label, and _category is not sent.
     * Exceptions from the tracker are printed and ignored.
     */
    public static void trackEvent(final String _category, final String _action, final String element, final String section) {
        try {
            if (app == null)
                return;
            // Get tracker.
            com.google.android.gms.analytics.Tracker tracker = app.getTracker(UILApplication.TrackerId.GLOBAL_TRACKER);
            // Build and send event.
            tracker.send(
                    new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                            .setCategory(_action)
                            .setAction(element)
                            .setLabel(section)
                            .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception is swallowed silently here, while logVerbose prints its trace.
     */
    public static void logFlag(final String _key, final boolean _data) {
        try {
            if (AppConfig.DEBUG_ENABLED)
                Log.v("com.brasatia.kalimat", _key + " " + Boolean.toString(_data));
        } catch (Exception e) {

        }
    }

    /**
     * Shows a notification built from a JSON payload under a random id. Type 1 opens MainActivity
     * with ACTION_VIEW_MESSAGE and the title and text as extras. Any other type opens the "link"
     * URL with ACTION_VIEW. Type 2 also adds a dismiss button that opens NotificationActivity with
     * the id under "rowid". "title" and "text" are required and "sub_text" is optional. A missing
     * required key throws JSONException, which the catch turns into no notification.
     */
    public static void showJsonNotification(JSONObject object, Context context) {
        try {
            int notificationType = object.getInt("type");
            // nextInt() spans every int value, including negatives. An id equal to one still
            // showing would replace that notification.
            int mNotificationId = new Random().nextInt();
            Intent intent = null;

            if (notificationType == 1) {
                // This branch builds its intent on appContext, so the static context must be set
                // even though a context is passed in.
                intent = new Intent(appContext, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.putExtra(Intent.EXTRA_TEXT, object.getString("text"));
                intent.putExtra(Intent.EXTRA_TITLE, object.getString("title"));
                intent.setAction("ACTION_VIEW_MESSAGE");

            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                // Every type other than 1 needs a "link" string; Uri.parse accepts it without
                // checking.
                intent.setData(android.net.Uri.parse(object.getString("link")));
            }

            // The notification id is the request code, so each notification keeps its own extras.
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(context, mNotificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setSmallIcon(R.drawable.ic_action_mail_r);
            mBuilder.setContentTitle(object.getString("title"));
            mBuilder.setContentText(object.getString("text"));
            mBuilder.setAutoCancel(true);
            bigTextStyle.bigText(object.getString("text"));
            mBuilder.setStyle(bigTextStyle);
            // Low priority keeps the notification less prominent than default-priority ones.
            mBuilder.setPriority(Notification.PRIORITY_LOW);
            mBuilder.setTicker(object.getString("text"));
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
            if (object.has("sub_text")) {
                mBuilder.setSubText(object.getString("sub_text"));
            }
            mBuilder.setContentIntent(resultPendingIntent);

            if (notificationType == 2) {
                Intent cancelIntent = new Intent(context, NotificationActivity.class);
                cancelIntent.putExtra("rowid", mNotificationId);
                cancelIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                // This uses the same request code as the content intent, but its target component
                // differs, so the two PendingIntents stay distinct.
                PendingIntent cancelPendingIntent = PendingIntent.getActivity(context, mNotificationId, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.addAction(R.drawable.ic_action_close, appContext.getString(R.string.dismiss), cancelPendingIntent);
            }

            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(mNotificationId, mBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns _defValue when the key is absent. A non-boolean value under the key throws
     * ClassCastException.
     */
    public static boolean getBoolPref(final Context _context, final String _key, final boolean _defValue) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_context);
        return sharedPreferences.getBoolean(_key, _defValue);
    }

    /**
     * Returns true when PackageManager knows the package. Only NameNotFoundException maps to
     * false. A null appContext throws before the try and reaches the caller.
     */
    public static boolean isPackageInstalled(String packagename) {
        PackageManager pm = appContext.getPackageManager();
        boolean installed = false;
        try {
            PackageInfo pi = pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Resolves the attribute resId against R.style.AppThemeNew, not against the current activity
     * theme, and returns the colour it points to. When the attribute has no resource value,
     * getResourceId returns resId itself, which is then looked up as a colour resource.
     */
    public static int getThemeColor(int resId) {
        ThemeManager.getThemeResId();
        TypedArray typedArray = appContext.getTheme().obtainStyledAttributes(R.style.AppThemeNew, new int[]{resId});
        int attributeResourceId = typedArray.getResourceId(0, resId);
        return ContextCompat.getColor(appContext, attributeResourceId);
    }

    /**
     * Returns whole days since the time stored under "last_update_time", truncated toward zero: 47
     * hours give 1. A missing key defaults to one day before now, so it returns 1 until an update
     * time is stored. The preferences come from appContext.
     */
    public static long getDaysSinceUpdate(final Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        long d = AppUtils.getLongPrefDefault("last_update_time", calendar.getTimeInMillis());
        Calendar calendar2 = Calendar.getInstance();
        long diff = (calendar2.getTimeInMillis()) - (d);
        long d1 = diff / (24 * 60 * 60 * 1000);
        long hours = diff / (60 * 60 * 1000);
        long minutes = ((diff / 1000) / 60);
        logDebug("Last update before: " + Long.toString(d1));
        logDebug("Last update before hh: " + Long.toString(hours));
        logDebug("Last update before mm: " + Long.toString(minutes));
        // 1440 is the number of minutes in a day, so this logs the minutes left until a full day
        // has passed. It turns negative after that.
        logDebug("Last update before mm remain: " + Long.toString(1440 - minutes));
        return d1;
    }

    /**
     * Same whole-day count for any key. The default is three days before now, so a key never
     * stored returns 3.
     */
    public static long getDaysSince(final String key) {

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -3);

        long d = AppUtils.getLongPref(AppUtils.appContext, key, calendar.getTimeInMillis());
        Calendar calendar2 = Calendar.getInstance();
        long diff = (calendar2.getTimeInMillis()) - (d);
        long d1 = diff / (24 * 60 * 60 * 1000);
        return d1;
    }

    /**
     * Returns "frg_" plus the next nextCycle value with a maximum of 100. Tags run frg_2 to
     * frg_100, then frg_1, and repeat every 100 calls, so fragments kept longer than that can
     * share a tag. If the counter throws, for example with appContext unset, a random "frg2_" tag
     * is used instead.
     */
    public static String newFragmentTag() {
        String result = "";
        try {
            result = "frg_" + Integer.toString(nextCycle("frg_tag", 100));
        } catch (Exception exception) {
            result = "frg2_" + Integer.toString(new Random().nextInt());
        }
        return result;
    }

    /**
     * Rewrites text into one of the decorative styles 11 to 21 by chained substitutions. Arabic
     * letters go through String.replace. Latin letters then go through replaceAll with a
     * two-letter character class, so upper and lower case map alike. Each step works on the output
     * of all earlier steps, so reordering steps, or adding an output that a later pattern matches,
     * changes the result.
     */
    private static String applyFontMapping(final int _type, String _input) {
        // This string is read for every style, though only style 14 uses it. A null appContext
        // throws NullPointerException here, and neither transliterate nor buildTransliterations
        // catches it.
        String star = appContext.getResources().getString(R.string.f111);
        switch (_type) {
            // Every case below has the same layout: a block of Arabic letter substitutions, then
            // one Latin substitution for each letter a to z.
            case 11:
                _input = _input.replace("\u0627", "\u0622");
                _input = _input.replace("\u0628", "\u0628\u064b");
                _input = _input.replace("\u062a", "\u062a\u064c");
                _input = _input.replace("\u062b", "\u062b\u064b");
                _input = _input.replace("\u062c", "\u062c\u0651");
                _input = _input.replace("\u062d", "\u062d\u064b");
                _input = _input.replace("\u062e", "\u062e\u0650");
                _input = _input.replace("\u062f", "\u062f\u064d");
                _input = _input.replace("\u0631", "\u0631");
                _input = _input.replace("\u0632", "\u0632\u064d");
                _input = _input.replace("\u0633", "\u0633\u0650");
                _input = _input.replace("\u0634", "\u0634\u064f");
                _input = _input.replace("\u0635", "\u0635\u0651");
                _input = _input.replace("\u0636", "\u0636");
                _input = _input.replace("\u0637", "\u0637\u0650");
                _input = _input.replace("\u0638", "\u0638\u064f");
                _input = _input.replace("\u0639", "\u0639\u064c");
                _input = _input.replace("\u063a", "\u063a\u064f");
                _input = _input.replace("\u0641", "\u0641\u064f");
                _input = _input.replace("\u0642", "\u0642\u064f");
                _input = _input.replace("\u0643", "\u06a9\u0652");
                _input = _input.replace("\u0644", "\u0644\u064e");
                _input = _input.replace("\u0645", "\u0645\u064b");
                _input = _input.replace("\u0646", "\u0646\u0650");
                _input = _input.replace("\u0647", "\u0647\u0651");
                _input = _input.replace("\u0648", "\u0648\u064c");
                _input = _input.replace("\u064a", "\u064a\u064e");
                _input = _input.replace("\u0630", "\u0630\u0650");
                _input = _input.replace("\u0629", "\u0629\u0651");
                _input = _input.replace("\u0649", "\ufbaf");
                // replaceAll reads its replacement as a regex replacement string. A '$' or '\'
                // placed in any of these outputs would be taken as a group reference or escape,
                // not inserted literally.
                _input = _input.replaceAll("[aA]", "\u0e2e");
                _input = _input.replaceAll("[bB]", "\u044a ");
                _input = _input.replaceAll("[cC]", "\u0109");
                _input = _input.replaceAll("[dD]", "\u03b4");
                _input = _input.replaceAll("[eE]", "\u0115");
                _input = _input.replaceAll("[fF]", "\u0192");
                _input = _input.replaceAll("[gG]", "\u0123");
                _input = _input.replaceAll("[hH]", "\u0452");
                _input = _input.replaceAll("[iI]", "\u0e40");
                _input = _input.replaceAll("[jJ]", "\u0135");
                _input = _input.replaceAll("[kK]", "\u049b");
                _input = _input.replaceAll("[lL]", "\u00a3");
                _input = _input.replaceAll("[mM]", "m");
                _input = _input.replaceAll("[nN]", "\u0e2b");
                _input = _input.replaceAll("[oO]", "\u1ee1");
                _input = _input.replaceAll("[pP]", "\u05e7");
                _input = _input.replaceAll("[qQ]", "\u0398");
                _input = _input.replaceAll("[rR]", "\u0453");
                _input = _input.replaceAll("[sS]", "\u015f");
                _input = _input.replaceAll("[tT]", "\u03c4");
                _input = _input.replaceAll("[uU]", "\u0446");
                _input = _input.replaceAll("[vV]", "\u03c5");
                _input = _input.replaceAll("[wW]", "\u03ce");
                _input = _input.replaceAll("[xX]", "\u03c7");
                _input = _input.replaceAll("[yY]", "\u03b3");
                _input = _input.replaceAll("[zZ]", "\u017c");
                break;
            case 12:
                _input = _input.replace("\u0627", "\u0623\u0651");
                _input = _input.replace("\u0628", "\u0628\u0650");
                _input = _input.replace("\u062a", "\u062a\u0651");
                _input = _input.replace("\u062b", "\u062b\u0651");
                _input = _input.replace("\u062c", "\u062c\u0650");
                _input = _input.replace("\u062d", "\u062d\u064c");
                _input = _input.replace("\u062e", "\u062e\u064e");
                _input = _input.replace("\u062f", "\u062f\u0650");
                _input = _input.replace("\u0631", "\u0631");
                _input = _input.replace("\u0632", "\u0632\u0651\u0650");
                _input = _input.replace("\u0633", "\u0651\u064e\u0633");
                _input = _input.replace("\u0634", "\u0634\u064d");
                _input = _input.replace("\u0635", "\u0635\u064c");
                _input = _input.replace("\u0636", "\u0636");
                _input = _input.replace("\u0637", "\u0637\u0651");
                _input = _input.replace("\u0638", "\u0638\u0651");
                _input = _input.replace("\u0639", "\u0639\u064c");
                _input = _input.replace("\u063a", "\u063a\u064c");
                _input = _input.replace("\u0641", "\u0641\u0651\u0650");
                _input = _input.replace("\u0642", "\u0642\u0650");
                _input = _input.replace("\u0643", "\u06ab");
                _input = _input.replace("\u0644", "\u0644\u064e");
                _input = _input.replace("\u0645", "\u0645\u064e");
                _input = _input.replace("\u0646", "\u0646\u0650");
                _input = _input.replace("\u0647", "\u0647\u0650");
                _input = _input.replace("\u0648", "\u0648\u0650");
                _input = _input.replace("\u064a", "\u064a\u0651\u0650");
                _input = _input.replace("\u0630", "\u0630\u0651");
                _input = _input.replace("\u0629", "\u0629\u0651");
                _input = _input.replaceAll("[aA]", "\u24d0");
                _input = _input.replaceAll("[bB]", "\u24d1");
                _input = _input.replaceAll("[cC]", "\u00a9");
                _input = _input.replaceAll("[dD]", "\u24d3");
                _input = _input.replaceAll("[eE]", "\u24d4");
                _input = _input.replaceAll("[fF]", "\u24d5");
                _input = _input.replaceAll("[gG]", "\u24d6");
                _input = _input.replaceAll("[hH]", "\u24d7");
                _input = _input.replaceAll("[iI]", "\u24d8");
                _input = _input.replaceAll("[jJ]", "\u24d9");
                _input = _input.replaceAll("[kK]", "\u24da");
                _input = _input.replaceAll("[lL]", "\u24db");
                _input = _input.replaceAll("[mM]", "\u24dc");
                _input = _input.replaceAll("[nN]", "\u24dd");
                _input = _input.replaceAll("[oO]", "\u24de");
                _input = _input.replaceAll("[pP]", "\u24df");
                _input = _input.replaceAll("[qQ]", "\u24e0");
                _input = _input.replaceAll("[rR]", "\u24e1");
                _input = _input.replaceAll("[sS]", "\u24e2");
                _input = _input.replaceAll("[tT]", "\u24e3");
                _input = _input.replaceAll("[uU]", "\u24e4");
                _input = _input.replaceAll("[vV]", "\u24e5");
                _input = _input.replaceAll("[wW]", "\u24e6");
                _input = _input.replaceAll("[xX]", "\u24e7");
                _input = _input.replaceAll("[yY]", "\u24e8");
                _input = _input.replaceAll("[zZ]", "\u24e9");
                break;
            case 13:
                _input = _input.replace("\u0627", "\u0622");
                _input = _input.replace("\u0628", "\u0628\u0640\u263b\u0640");
                _input = _input.replace("\u062a", "\u062a\u0640\u263b\u0640");
                _input = _input.replace("\u062b", "\u062b\u0640\u263b\u0640");
                _input = _input.replace("\u062c", "\u062c\u0640\u263b\u0640");
                _input = _input.replace("\u062d", "\u062d\u0640\u263b\u0640");
                _input = _input.replace("\u062e", "\u062e\u0640\u263b\u0640");
                _input = _input.replace("\u062f", "\u062f");
                _input = _input.replace("\u0631", "\u0631");
                _input = _input.replace("\u0632", "\u0692\u064d\u0650");
                _input = _input.replace("\u0633", "\u0633\u0640\u263b\u0640");
                _input = _input.replace("\u0634", "\u0634\u0640\u263b\u0640");
                _input = _input.replace("\u0635", "\u0635\u0640\u263b\u0640");
                _input = _input.replace("\u0636", "\u0636");
                _input = _input.replace("\u0637", "\u0637\u0640\u263b\u0640");
                _input = _input.replace("\u0638", "\u0638\u0640\u263b\u0640");
                _input = _input.replace("\u0639", "\u0639\u0640\u263b\u0640");
                _input = _input.replace("\u063a", "\u063a\u0640\u263b\u0640");
                _input = _input.replace("\u0641", "\u0641\u0640\u263b\u0640");
                _input = _input.replace("\u0642", "\u0642\u0640\u263b\u0640");
                _input = _input.replace("\u0643", "\u0643\u0640\u263b\u0640");
                _input = _input.replace("\u0644", "\u0644\u0640\u263b\u0640");
                _input = _input.replace("\u0645", "\u0645\u0640\u263b\u0640");
                _input = _input.replace("\u0646", "\u0646\u0640\u263b\u0640");
                _input = _input.replace("\u0647", "\u0647\u0640\u263b\u0640");
                _input = _input.replace("\u0648", "\u06c5");
                _input = _input.replace("\u064a", "\u064a\u0640\u263b\u0640");
                _input = _input.replace("\u0630", "\u0630\u0651");
                _input = _input.replace("\u0629", "\u0629\u0651");
                _input = _input.replaceAll("[aA]", "\u0250");
                _input = _input.replaceAll("[bB]", "p");
                _input = _input.replaceAll("[cC]", "\u0254");
                _input = _input.replaceAll("[dD]", "P");
                _input = _input.replaceAll("[eE]", "e");
                _input = _input.replaceAll("[fF]", "\u025f");
                _input = _input.replaceAll("[gG]", "g");
                _input = _input.replaceAll("[hH]", "\u0265");
                _input = _input.replaceAll("[iI]", "!");
                _input = _input.replaceAll("[jJ]", "\u027e");
                _input = _input.replaceAll("[kK]", "\u029e");
                _input = _input.replaceAll("[lL]", "\u05df");
                _input = _input.replaceAll("[mM]", "\u026f");
                _input = _input.replaceAll("[nN]", "U");
                _input = _input.replaceAll("[oO]", "o");
                _input = _input.replaceAll("[pP]", "d");
                _input = _input.replaceAll("[qQ]", "q");
                _input = _input.replaceAll("[rR]", "\u0279");
                _input = _input.replaceAll("[sS]", "s");
                _input = _input.replaceAll("[tT]", "\u0287");
                _input = _input.replaceAll("[uU]", "n");
                _input = _input.replaceAll("[vV]", "\u028c");
                _input = _input.replaceAll("[wW]", "\u028d");
                _input = _input.replaceAll("[xX]", "X");
                _input = _input.replaceAll("[yY]", "\u028e");
                _input = _input.replaceAll("[zZ]", "z");
                break;
            // Style 14 is the only style whose Arabic outputs carry the doubled marker character
            // that its last step swaps out.
            case 14:
                _input = _input.replace("\u0627", "\u0622");
                _input = _input.replace("\u0628", "\u0628\u0640\u07a2\u07a2\u0640");
                _input = _input.replace("\u062a", "\u062a\u0640\u07a2\u07a2\u0640\u0640");
                _input = _input.replace("\u062b", "\u062b\u0640\u07a2\u07a2\u0640\u0640");
                _input = _input.replace("\u062c", "\u062c\u0640\u07a2\u07a2\u0640\u0640");
                _input = _input.replace("\u062d", "\u062d\u0640\u07a2\u07a2\u0640\u0640");
                _input = _input.replace("\u062e", "\u062e\u0640\u07a2\u07a2\u0640");
                _input = _input.replace("\u062f", "\u0689");
                _input = _input.replace("\u0631", "\u0631");
                _input = _input.replace("\u0632", "\u0692\u064d");
                _input = _input.replace("\u0633", "\u0633\u0640\u07a2\u07a2\u0640");
                _input = _input.replace("\u0634", "\u0634\u0640\u07a2\u07a2\u0640\u0640\u0640");
                _input = _input.replace("\u0635", "\u0635\u0640\u07a2\u07a2\u0640");
                _input = _input.replace("\u0636", "\u0636");
                _input = _input.replace("\u0637", "\u0637\u0640\u07a2\u07a2\u0640\u0640");
                _input = _input.replace("\u0638", "\u0638\u0640\u07a2\u07a2\u0640");
                _input = _input.replace("\u0639", "\u0639\u0640\u07a2\u07a2\u0640\u0640");
                _input = _input.replace("\u063a", "\u063a\u0640\u07a2\u07a2\u0640");
                _input = _input.replace("\u0641", "\u0641\u0640\u07a2\u07a2\u0640");
                _input = _input.replace("\u0642", "\u0642\u0640\u07a2\u07a2\u0640\u0640");
                _input = _input.replace("\u0643", "\u0643\u0640\u07a2\u07a2\u0640");
                _input = _input.replace("\u0644", "\u0644\u0640\u07a2\u07a2\u0640\u0640");
                _input = _input.replace("\u0645", "\u0645\u0640\u07a2\u07a2\u0640\u0640");
                _input = _input.replace("\u0646", "\u0646\u0640\u07a2\u07a2\u0640");
                _input = _input.replace("\u0647", "\u0647\u0640\u07a2\u07a2\u0640");
                _input = _input.replace("\u0648", "\u06c5");
                _input = _input.replace("\u064a", "\u064a\u0640\u07a2\u07a2\u0640");
                _input = _input.replace("\u0630", "\u068f");
                _input = _input.replace("\u0629", "\u0629\u0651");
                _input = _input.replaceAll("[aA]", "\u0251\u0308\u0308");
                _input = _input.replaceAll("[bB]", "\u0432\u0308\u0308");
                _input = _input.replaceAll("[cC]", "c\u0308\u0308");
                _input = _input.replaceAll("[dD]", "d\u0308\u0308");
                _input = _input.replaceAll("[eE]", "e");
                _input = _input.replaceAll("[fF]", "f");
                _input = _input.replaceAll("[gG]", "G\u0308\u0308");
                _input = _input.replaceAll("[hH]", "\u043d\u0308\u0308");
                _input = _input.replaceAll("[iI]", "\u0131\u0308\u0308");
                _input = _input.replaceAll("[jJ]", "j");
                _input = _input.replaceAll("[kK]", "\u043a\u0308\u0308");
                _input = _input.replaceAll("[lL]", "l\u0308\u0308");
                _input = _input.replaceAll("[mM]", "\u043c\u0308\u0308");
                _input = _input.replaceAll("[nN]", "\u0438\u0308\u0308");
                _input = _input.replaceAll("[oO]", "\u03c3\u0308\u0308");
                _input = _input.replaceAll("[pP]", "\u03c1\u0308\u0308");
                _input = _input.replaceAll("[qQ]", "Q\u0308\u0308");
                _input = _input.replaceAll("[rR]", "\u044f\u0308\u0308");
                _input = _input.replaceAll("[sS]", "s");
                _input = _input.replaceAll("[tT]", "\u0442\u0308\u0308");
                _input = _input.replaceAll("[uU]", "\u03c5\u0308\u0308");
                _input = _input.replaceAll("[vV]", "\u03bd\u0308\u0308");
                _input = _input.replaceAll("[wW]", "\u03c9\u0308\u0308");
                _input = _input.replaceAll("[xX]", "x");
                _input = _input.replaceAll("[yY]", "\u0447\u0308\u0308");
                _input = _input.replaceAll("[zZ]", "z\u0308\u0308");
                // The last step replaces every doubled marker inserted above with the f111 string.
                // As a replaceAll replacement, a '$' or '\' in that resource would be read as a
                // group reference or escape.
                _input = _input.replaceAll("\u07a2\u07a2", star);
                break;
            case 15:
                _input = _input.replace("\u0627", "\u0622");
                _input = _input.replace("\u0628", "\u0628\u0640,\u0640");
                _input = _input.replace("\u062a", "\u062a\u0640,\u0640");
                _input = _input.replace("\u062b", "\u062b\u0640,\u0640");
                _input = _input.replace("\u062c", "\u062c\u0640,\u0640");
                _input = _input.replace("\u062d", "\u062d\u0640,\u0640");
                _input = _input.replace("\u062e", "\u062e\u0640,\u0640");
                _input = _input.replace("\u062f", "\u0689");
                _input = _input.replace("\u0631", "\u0631");
                _input = _input.replace("\u0632", "\u0692\u064d");
                _input = _input.replace("\u0633", "\u0633\u0640,\u0640");
                _input = _input.replace("\u0634", "\u0634\u0640,\u0640");
                _input = _input.replace("\u0635", "\u0635\u0640,\u0640");
                _input = _input.replace("\u0636", "\u0636");
                _input = _input.replace("\u0637", "\u0637\u0640,\u0640");
                _input = _input.replace("\u0638", "\u0638\u0640,\u0640");
                _input = _input.replace("\u0639", "\u0639\u0640,\u0640");
                _input = _input.replace("\u063a", "\u063a\u0640,\u0640");
                _input = _input.replace("\u0641", "\u0641\u0640,\u0640");
                _input = _input.replace("\u0642", "\u0642\u0640,\u0640");
                _input = _input.replace("\u0643", "\u0643\u0640,\u0640");
                _input = _input.replace("\u0644", "\u0644\u0640,\u0640");
                _input = _input.replace("\u0645", "\u0645\u0640,\u0640");
                _input = _input.replace("\u0646", "\u0646\u0640,\u0640");
                _input = _input.replace("\u0647", "\u0647\u0640,\u0640");
                _input = _input.replace("\u0648", "\u06c5");
                _input = _input.replace("\u064a", "\u064a\u0640,\u0640");
                _input = _input.replace("\u0630", "\u068f");
                _input = _input.replace("\u0629", "\u0629\u0651");
                _input = _input.replaceAll("[aA]", "\uff91");
                _input = _input.replaceAll("[bB]", "\u4e43");
                _input = _input.replaceAll("[cC]", "c");
                _input = _input.replaceAll("[dD]", "d");
                _input = _input.replaceAll("[eE]", "\u4e47");
                _input = _input.replaceAll("[fF]", "\uff77");
                _input = _input.replaceAll("[gG]", "g");
                _input = _input.replaceAll("[hH]", "\u3093");
                _input = _input.replaceAll("[iI]", "\uff89");
                _input = _input.replaceAll("[jJ]", "\uff8c");
                _input = _input.replaceAll("[kK]", "\u30ba");
                _input = _input.replaceAll("[lL]", "\uff9a");
                _input = _input.replaceAll("[mM]", "M");
                _input = _input.replaceAll("[nN]", "\u5200");
                _input = _input.replaceAll("[oO]", "o");
                _input = _input.replaceAll("[pP]", "\uff71");
                _input = _input.replaceAll("[qQ]", "q");
                _input = _input.replaceAll("[rR]", "\u5c3a");
                _input = _input.replaceAll("[sS]", "\u4e02");
                _input = _input.replaceAll("[tT]", "\uff72");
                _input = _input.replaceAll("[uU]", "u");
                _input = _input.replaceAll("[vV]", "\u221a");
                _input = _input.replaceAll("[wW]", "w");
                _input = _input.replaceAll("[xX]", "\uff92");
                _input = _input.replaceAll("[yY]", "\uff98");
                _input = _input.replaceAll("[zZ]", "\u4e59");
                break;
            case 16:
                _input = _input.replace("\u0627", "\u0622");
                _input = _input.replace("\u0628", "\u0628\u0652");
                _input = _input.replace("\u062a", "\u062a\u064c");
                _input = _input.replace("\u062b", "\u062b\u0652");
                _input = _input.replace("\u062c", "\u062c\u064d");
                _input = _input.replace("\u062d", "\u062d\u064d");
                _input = _input.replace("\u062e", "\u062e\u0640");
                _input = _input.replace("\u062f", "\u062f\u0650");
                _input = _input.replace("\u0631", "\u0631");
                _input = _input.replace("\u0632", "\u0692\u064d");
                _input = _input.replace("\u0633", "\u0633");
                _input = _input.replace("\u0634", "\u0634\u064f");
                _input = _input.replace("\u0635", "\u0635\u064d");
                _input = _input.replace("\u0636", "\u0636");
                _input = _input.replace("\u0637", "\u0637\u064f");
                _input = _input.replace("\u0638", "\u0638\u064b");
                _input = _input.replace("\u0639", "\u0639");
                _input = _input.replace("\u063a", "\u063a");
                _input = _input.replace("\u0641", "\u0641\u064e");
                _input = _input.replace("\u0642", "\u0642");
                _input = _input.replace("\u0643", "\u06af");
                _input = _input.replace("\u0644", "\u0644\u064f");
                _input = _input.replace("\u0645", "\u0645");
                _input = _input.replace("\u0646", "\u0646\u0652");
                _input = _input.replace("\u0647", "\u06c1");
                _input = _input.replace("\u0648", "\u06c6");
                _input = _input.replace("\u064a", "\u064a\u064e");
                _input = _input.replace("\u0630", "\u068f");
                _input = _input.replace("\u0629", "\u0629\u0651");
                _input = _input.replace("\u0649", "\ufbaf");
                _input = _input.replaceAll("[aA]", "\u039b");
                _input = _input.replaceAll("[bB]", "B");
                _input = _input.replaceAll("[cC]", "\u1103");
                _input = _input.replaceAll("[dD]", "D");
                _input = _input.replaceAll("[eE]", "\u03a3");
                _input = _input.replaceAll("[fF]", "F");
                _input = _input.replaceAll("[gG]", "G");
                _input = _input.replaceAll("[hH]", "\u0389");
                _input = _input.replaceAll("[iI]", "I");
                _input = _input.replaceAll("[jJ]", "J");
                _input = _input.replaceAll("[kK]", "K");
                _input = _input.replaceAll("[lL]", "\u1102");
                _input = _input.replaceAll("[mM]", "M");
                _input = _input.replaceAll("[nN]", "\u041f");
                _input = _input.replaceAll("[oO]", "\u04e8");
                _input = _input.replaceAll("[pP]", "P");
                _input = _input.replaceAll("[qQ]", "Q");
                _input = _input.replaceAll("[rR]", "\u042f");
                _input = _input.replaceAll("[sS]", "S");
                _input = _input.replaceAll("[tT]", "T");
                _input = _input.replaceAll("[uU]", "\u0426");
                _input = _input.replaceAll("[vV]", "V");
                _input = _input.replaceAll("[wW]", "\u0429");
                _input = _input.replaceAll("[xX]", "X");
                _input = _input.replaceAll("[yY]", "Y");
                _input = _input.replaceAll("[zZ]", "Z");
                break;
            case 17:
                _input = _input.replace("\u0627", "\u0622");
                _input = _input.replace("\u0628", "\u067b");
                _input = _input.replace("\u062a", "\u067a");
                _input = _input.replace("\u062b", "\u067d");
                _input = _input.replace("\u062c", "\u0684");
                _input = _input.replace("\u062d", "\ufb78");
                _input = _input.replace("\u062e", "\u0681");
                _input = _input.replace("\u062f", "\u068a");
                _input = _input.replace("\u0631", "\u0631");
                _input = _input.replace("\u0632", "\ufeb0");
                _input = _input.replace("\u0633", "\u069b");
                _input = _input.replace("\u0634", "\u0634\u064f");
                _input = _input.replace("\u0635", "\u0635\u064b");
                _input = _input.replace("\u0636", "\u0636");
                _input = _input.replace("\u0637", "\u0637\u064f");
                _input = _input.replace("\u0638", "\u0638\u064b");
                _input = _input.replace("\u0639", "\u0639\u064c");
                _input = _input.replace("\u063a", "\u063a\u064d");
                _input = _input.replace("\u0641", "\u0641\u064f");
                _input = _input.replace("\u0642", "\u0642\u064c");
                _input = _input.replace("\u0643", "\u06aa");
                _input = _input.replace("\u0644", "\u0644\u064f");
                _input = _input.replace("\u0645", "\u0645\u0652");
                _input = _input.replace("\u0646", "\u0646\u0652");
                _input = _input.replace("\u0647", "\u06c1");
                _input = _input.replace("\u0648", "\u0648\u064f");
                _input = _input.replace("\u064a", "\u064a\u064f");
                _input = _input.replace("\u0630", "\u068f");
                _input = _input.replace("\u0629", "\u0629\u0651");
                _input = _input.replace("\u0649", "\ufbaf");
                _input = _input.replaceAll("[aA]", "\u0251\u0360");
                _input = _input.replaceAll("[bB]", "\u0432\u0360");
                _input = _input.replaceAll("[cC]", "c\u0360");
                _input = _input.replaceAll("[dD]", "d\u0360");
                _input = _input.replaceAll("[eE]", "e");
                _input = _input.replaceAll("[fF]", "f");
                _input = _input.replaceAll("[gG]", "G\u0360");
                _input = _input.replaceAll("[hH]", "\u043d\u0360");
                _input = _input.replaceAll("[iI]", "\u0131\u0360");
                _input = _input.replaceAll("[jJ]", "J\u0323\u0323\u0323\u0323\u0325");
                _input = _input.replaceAll("[kK]", "\u043a\u0360");
                _input = _input.replaceAll("[lL]", "l\u0360");
                _input = _input.replaceAll("[mM]", "\u043c\u0360");
                _input = _input.replaceAll("[nN]", "\u0438\u0360");
                _input = _input.replaceAll("[oO]", "\u03c3\u0360");
                _input = _input.replaceAll("[pP]", "\u03c1\u0360");
                _input = _input.replaceAll("[qQ]", "Q\u0360");
                _input = _input.replaceAll("[rR]", "\u044f\u0360");
                _input = _input.replaceAll("[sS]", "s");
                _input = _input.replaceAll("[tT]", "T");
                _input = _input.replaceAll("[uU]", "u");
                _input = _input.replaceAll("[vV]", "v");
                _input = _input.replaceAll("[wW]", "w");
                _input = _input.replaceAll("[xX]", "X\u0323\u0323\u0323\u0323\u0325");
                _input = _input.replaceAll("[yY]", "Y\u0323\u0323\u0323\u0323\u0325");
                _input = _input.replaceAll("[zZ]", "Z");
                break;
            case 18:
                _input = _input.replace("\u0627", "\u0622");
                _input = _input.replace("\u0628", "\u0628\u064b");
                _input = _input.replace("\u062a", "\u062a\u064c\u0640");
                _input = _input.replace("\u062b", "\u062b\u064b\u0640");
                _input = _input.replace("\u062c", "\u062c\u0651\u0640");
                _input = _input.replace("\u062d", "\u062d\u064b");
                _input = _input.replace("\u062e", "\u062e\u0650\u0640");
                _input = _input.replace("\u062f", "\u062f\u064d");
                _input = _input.replace("\u0631", "\u0631");
                _input = _input.replace("\u0632", "\ufeb0");
                _input = _input.replace("\u0633", "\u0633\u0650\u0640");
                _input = _input.replace("\u0634", "\u0634\u064f\u0640");
                _input = _input.replace("\u0635", "\u0635\u0651\u0640");
                _input = _input.replace("\u0636", "\u0636\u064b\u0640");
                _input = _input.replace("\u0637", "\u0637\u0650");
                _input = _input.replace("\u0638", "\u0638\u064f");
                _input = _input.replace("\u0639", "\u0639\u064c");
                _input = _input.replace("\u063a", "\u063a\u064f");
                _input = _input.replace("\u0641", "\u0641\u064f\u0640");
                _input = _input.replace("\u0642", "\u0642\u064f");
                _input = _input.replace("\u0643", "\u06a9\u0652");
                _input = _input.replace("\u0644", "\u0644\u064e");
                _input = _input.replace("\u0645", "\u0645\u064b");
                _input = _input.replace("\u0646", "\u0646\u0650");
                _input = _input.replace("\u0647", "\u0647\u0651\u0640");
                _input = _input.replace("\u0648", "\u0648\u064c");
                _input = _input.replace("\u064a", "\u064a");
                _input = _input.replace("\u0630", "\u0630\u0650");
                _input = _input.replace("\u0629", "\u0629\u0651");
                _input = _input.replace("\u0649", "\ufbaf");
                _input = _input.replaceAll("[aA]", "\u03b1");
                _input = _input.replaceAll("[bB]", "\u0432");
                _input = _input.replaceAll("[cC]", "\u00a2");
                _input = _input.replaceAll("[dD]", "\u2202");
                _input = _input.replaceAll("[eE]", "\u0454");
                _input = _input.replaceAll("[fF]", "\u0192");
                _input = _input.replaceAll("[gG]", "g");
                _input = _input.replaceAll("[hH]", "\u043d");
                _input = _input.replaceAll("[iI]", "\u03b9");
                _input = _input.replaceAll("[jJ]", "\u05e0");
                _input = _input.replaceAll("[kK]", "\u043a");
                _input = _input.replaceAll("[lL]", "\u2113");
                _input = _input.replaceAll("[mM]", "\u043c");
                _input = _input.replaceAll("[nN]", "\u03b7");
                _input = _input.replaceAll("[oO]", "\u03c3");
                _input = _input.replaceAll("[pP]", "\u03c1");
                _input = _input.replaceAll("[qQ]", "q");
                _input = _input.replaceAll("[rR]", "\u044f");
                _input = _input.replaceAll("[sS]", "\u0455");
                _input = _input.replaceAll("[tT]", "\u0442");
                _input = _input.replaceAll("[uU]", "\u03c5");
                _input = _input.replaceAll("[vV]", "\u03bd");
                _input = _input.replaceAll("[wW]", "\u03c9");
                _input = _input.replaceAll("[xX]", "\u03c7");
                _input = _input.replaceAll("[yY]", "\u0443");
                _input = _input.replaceAll("[zZ]", "z");
                break;
            case 19:
                _input = _input.replace("\u0627", "\u0622");
                _input = _input.replace("\u0628", "\u0628\u0651\u0640");
                _input = _input.replace("\u062a", "\u062a\u064f");
                _input = _input.replace("\u062b", "\u062b\u064b\u0640");
                _input = _input.replace("\u062c", "\u062c\u064e \u0640");
                _input = _input.replace("\u062d", "\u062d\u064b \u0640");
                _input = _input.replace("\u062e", "\u062e\u064c \u0640");
                _input = _input.replace("\u062f", "\u062f\u064f");
                _input = _input.replace("\u0631", "\u0631");
                _input = _input.replace("\u0632", "\u0632\u064e");
                _input = _input.replace("\u0633", "\u0633\u064b\u0633\u064b\u0640");
                _input = _input.replace("\u0634", "\u0634\u0651\u0640");
                _input = _input.replace("\u0635", "\u0635\u0650\u0640");
                _input = _input.replace("\u0636", "\u0636\u064b\u0640");
                _input = _input.replace("\u0637", "\u0637\u064c");
                _input = _input.replace("\u0638", "\u0638\u064c\u0640");
                _input = _input.replace("\u0639", "\u0639\u064e \u0640");
                _input = _input.replace("\u063a", "\u063a\u0651 \u0640");
                _input = _input.replace("\u0641", "\u0641\u064f");
                _input = _input.replace("\u0642", "\u0642\u064e");
                _input = _input.replace("\u0643", "\u0643");
                _input = _input.replace("\u0644", "\u0644\u064e");
                _input = _input.replace("\u0645", "\u0645\u0650");
                _input = _input.replace("\u0646", "\u0646\u0650");
                _input = _input.replace("\u0647", "\u0647\u0650");
                _input = _input.replace("\u0648", "\u0648\u0650");
                _input = _input.replace("\u064a", "\u064a\u0651");
                _input = _input.replace("\u0630", "\u0630\u0650");
                _input = _input.replace("\u0629", "\u0629\u0651");
                _input = _input.replace("\u0649", "\ufbaf");
                _input = _input.replaceAll("[aA]", "\u03bb");
                _input = _input.replaceAll("[bB]", "\u00df");
                _input = _input.replaceAll("[cC]", "\u00a2");
                _input = _input.replaceAll("[dD]", "\u0256");
                _input = _input.replaceAll("[eE]", "\u03b5");
                _input = _input.replaceAll("[fF]", "\u0283");
                _input = _input.replaceAll("[gG]", "\u0122");
                _input = _input.replaceAll("[hH]", "\u0127");
                _input = _input.replaceAll("[iI]", "\u03af");
                _input = _input.replaceAll("[jJ]", "\u0135");
                _input = _input.replaceAll("[kK]", "\u03ba");
                _input = _input.replaceAll("[lL]", "\u03b9");
                _input = _input.replaceAll("[mM]", "\u0271");
                _input = _input.replaceAll("[nN]", "\u0274");
                _input = _input.replaceAll("[oO]", "\u0398");
                _input = _input.replaceAll("[pP]", "p");
                _input = _input.replaceAll("[qQ]", "q");
                _input = _input.replaceAll("[rR]", "\u0ab0");
                _input = _input.replaceAll("[sS]", "\u0218");
                _input = _input.replaceAll("[tT]", "\u03c4");
                _input = _input.replaceAll("[uU]", "U");
                _input = _input.replaceAll("[vV]", "\u03bd");
                _input = _input.replaceAll("[wW]", "\u03ce");
                _input = _input.replaceAll("[xX]", "\u03a7");
                _input = _input.replaceAll("[yY]", "Y");
                _input = _input.replaceAll("[zZ]", "z");
                break;
            case 20:
                _input = _input.replace("\u0627", "\u0622");
                _input = _input.replace("\u0628", "\u0628\u0652");
                _input = _input.replace("\u062a", "\u062a\u064c");
                _input = _input.replace("\u062b", "\u062b\u0652");
                _input = _input.replace("\u062c", "\u062c\u064d");
                _input = _input.replace("\u062d", "\u062d\u064d");
                _input = _input.replace("\u062e", "\u062e\u0640");
                _input = _input.replace("\u062f", "\u062f\u0650");
                _input = _input.replace("\u0631", "\u0631\u064d");
                _input = _input.replace("\u0632", "\u0632\u064e");
                _input = _input.replace("\u0633", "\u0633");
                _input = _input.replace("\u0634", "\u0634\u064f");
                _input = _input.replace("\u0635", "\u0635\u064d");
                _input = _input.replace("\u0636", "\u0636");
                _input = _input.replace("\u0637", "\u0637\u064f");
                _input = _input.replace("\u0638", "\u0638\u064b");
                _input = _input.replace("\u0639", "\u0639\u064d");
                _input = _input.replace("\u063a", "\u063a");
                _input = _input.replace("\u0641", "\u0641\u064e");
                _input = _input.replace("\u0642", "\u0642");
                _input = _input.replace("\u0643", "\u06af");
                _input = _input.replace("\u0644", "\u0644\u064f");
                _input = _input.replace("\u0645", "\u0645\u0650");
                _input = _input.replace("\u0646", "\u0646\u0652");
                _input = _input.replace("\u0647", "\u0647\u0650");
                _input = _input.replace("\u0648", "\u06c6");
                _input = _input.replace("\u064a", "\u064a\u064e");
                _input = _input.replace("\u0630", "\u0630\u0650");
                _input = _input.replace("\u0629", "\u0629\u0651");
                _input = _input.replace("\u0649", "\ufbaf");
                _input = _input.replaceAll("[aA]", "\u00e0");
                _input = _input.replaceAll("[bB]", "\u0402");
                _input = _input.replaceAll("[cC]", "\u0107");
                _input = _input.replaceAll("[dD]", "\u010f");
                _input = _input.replaceAll("[eE]", "\u00eb");
                _input = _input.replaceAll("[fF]", "\u222b");
                _input = _input.replaceAll("[gG]", "\u011d");
                _input = _input.replaceAll("[hH]", "\u0127");
                _input = _input.replaceAll("[iI]", "\u012f");
                _input = _input.replaceAll("[jJ]", "\u0408");
                _input = _input.replaceAll("[kK]", "\u049b");
                _input = _input.replaceAll("[lL]", "\u013f");
                _input = _input.replaceAll("[mM]", "m");
                _input = _input.replaceAll("[nN]", "\u014b");
                _input = _input.replaceAll("[oO]", "\u00f0");
                _input = _input.replaceAll("[pP]", "\u03c1");
                _input = _input.replaceAll("[qQ]", "\u0398");
                _input = _input.replaceAll("[rR]", "\u044f");
                _input = _input.replaceAll("[sS]", "\u015b");
                _input = _input.replaceAll("[tT]", "\u0165");
                _input = _input.replaceAll("[uU]", "\u05e2");
                _input = _input.replaceAll("[vV]", "V");
                _input = _input.replaceAll("[wW]", "\u1e81");
                _input = _input.replaceAll("[xX]", "\u05d0");
                _input = _input.replaceAll("[yY]", "y");
                _input = _input.replaceAll("[zZ]", "\u017a");
                break;
            case 21:
                _input = _input.replace("\u0627", "\u0622");
                _input = _input.replace("\u0628", "\u0628\u0640\u2665\u0640");
                _input = _input.replace("\u062a", "\u062a\u0640\u2665\u0640");
                _input = _input.replace("\u062b", "\u062b\u0640\u2665\u0640");
                _input = _input.replace("\u062c", "\u062c\u0640\u2665\u0640");
                _input = _input.replace("\u062d", "\u062d\u0640\u2665\u0640");
                _input = _input.replace("\u062e", "\u062e\u0640\u2665\u0640");
                _input = _input.replace("\u062f", "\u062f\u064d");
                _input = _input.replace("\u0631", "\u0631");
                _input = _input.replace("\u0632", "\u0632\u064d");
                _input = _input.replace("\u0633", "\u0633\u0640\u2665\u0640");
                _input = _input.replace("\u0634", "\u0634\u0640\u2665\u0640");
                _input = _input.replace("\u0635", "\u0635\u0640\u2665\u0640");
                _input = _input.replace("\u0636", "\u0636\u0640\u2665\u0640");
                _input = _input.replace("\u0637", "\u0637\u0640\u2665\u0640");
                _input = _input.replace("\u0638", "\u0638\u0640\u2665\u0640");
                _input = _input.replace("\u0639", "\u0639\u0640\u2665\u0640");
                _input = _input.replace("\u063a", "\u063a\u0640\u2665\u0640");
                _input = _input.replace("\u0641", "\u0641\u0640\u2665\u0640");
                _input = _input.replace("\u0642", "\u0642\u0640\u2665\u0640");
                _input = _input.replace("\u0643", "\u0643\u0640\u2665\u0640");
                _input = _input.replace("\u0644", "\u0644\u064e");
                _input = _input.replace("\u0645", "\u0645\u0640\u2665\u0640");
                _input = _input.replace("\u0646", "\u0646\u0640\u2665\u0640");
                _input = _input.replace("\u0647", "\u0647\u0651");
                _input = _input.replace("\u0648", "\u0648\u064c");
                _input = _input.replace("\u064a", "\u064a\u0640\u2665\u0640");
                _input = _input.replace("\u0630", "\u0630\u0650");
                _input = _input.replace("\u0629", "\u0629\u0651");
                _input = _input.replace("\u0649", "\ufbaf");
                // Style 21 uses exactly the same Latin outputs as style 20; the two styles differ
                // only in their Arabic steps.
                _input = _input.replaceAll("[aA]", "\u00e0");
                _input = _input.replaceAll("[bB]", "\u0402");
                _input = _input.replaceAll("[cC]", "\u0107");
                _input = _input.replaceAll("[dD]", "\u010f");
                _input = _input.replaceAll("[eE]", "\u00eb");
                _input = _input.replaceAll("[fF]", "\u222b");
                _input = _input.replaceAll("[gG]", "\u011d");
                _input = _input.replaceAll("[hH]", "\u0127");
                _input = _input.replaceAll("[iI]", "\u012f");
                _input = _input.replaceAll("[jJ]", "\u0408");
                _input = _input.replaceAll("[kK]", "\u049b");
                _input = _input.replaceAll("[lL]", "\u013f");
                _input = _input.replaceAll("[mM]", "m");
                _input = _input.replaceAll("[nN]", "\u014b");
                _input = _input.replaceAll("[oO]", "\u00f0");
                _input = _input.replaceAll("[pP]", "\u03c1");
                _input = _input.replaceAll("[qQ]", "\u0398");
                _input = _input.replaceAll("[rR]", "\u044f");
                _input = _input.replaceAll("[sS]", "\u015b");
                _input = _input.replaceAll("[tT]", "\u0165");
                _input = _input.replaceAll("[uU]", "\u05e2");
                _input = _input.replaceAll("[vV]", "V");
                _input = _input.replaceAll("[wW]", "\u1e81");
                _input = _input.replaceAll("[xX]", "\u05d0");
                _input = _input.replaceAll("[yY]", "y");
                _input = _input.replaceAll("[zZ]", "\u017a");
                break;
            // Any style outside 11 to 21 returns the input unchanged.
            default:
                break;
        }
        return _input;
    }

    /**
     * Same as getStringPref with "" as the fallback.
     */
    public static String getStringPrefOrEmpty(final Context _context, final String _key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_context);
        return sharedPreferences.getString(_key, "");
    }

    /**
     * Like getDefaultStringPref but with a caller default. A ClassCastException from a non-string
     * value is caught and yields _defaultStr. The preferences are fetched outside the try, so a
     * null appContext still throws.
     */
    public static String getStringPrefSafe(final String _key, final String _defaultStr) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        String result = _defaultStr;
        try {
            result = sharedPreferences.getString(_key, _defaultStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * commit() writes to disk synchronously on the calling thread, and its boolean result is
     * ignored. saveIntPref uses apply() instead.
     */
    public static void setIntPref(final Context _context, final String _key, final int _value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(_context).edit();
        editor.putInt(_key, _value);
        editor.commit();
    }

    /**
     * Synchronous commit, as in setIntPref; saveTimeNow and saveTimeAfterDays store their epoch
     * milliseconds through this method.
     */
    public static void setLongPref(final Context _context, final String _key, final long _value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(_context).edit();
        editor.putLong(_key, _value);
        editor.commit();
    }

    /**
     * Needs an int stored under the key; any other stored type throws ClassCastException.
     */
    public static int getIntPref(final Context _context, final String _prefName, final int _defValue) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_context);
        return sharedPreferences.getInt(_prefName, _defValue);
    }

    /**
     * Synchronous commit. A null _value removes the key, since SharedPreferences treats putString
     * with null as a removal.
     */
    public static void setStringPref(final Context _context, final String _key, final String _value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(_context).edit();
        editor.putString(_key, _value);
        editor.commit();
    }

    /**
     * Synchronous commit of a boolean into the given context's default preferences.
     */
    public static void setBoolPref(final Context _context, final String _key, final boolean _value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(_context).edit();
        editor.putBoolean(_key, _value);
        editor.commit();
    }

    /**
     * Logs the key and number only when debug logging is on. Any exception is swallowed.
     */
    public static void logInt(final String _key, final int _data) {
        try {
            if (AppConfig.DEBUG_ENABLED)
                Log.v("com.brasatia.kalimat", _key + " " + Integer.toString(_data));
        } catch (Exception e) {

        }
    }

    /**
     * Context-free long write through appContext. It commits synchronously, unlike saveIntPref's
     * apply().
     */
    public static void saveLongPref(final String _prefName, final long _value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        editor.putLong(_prefName, _value);
        editor.commit();
    }

    /**
     * Context-free boolean read through appContext; returns _defValue when the key is absent.
     */
    public static boolean getBoolPrefDefault(final String _prefName, final boolean _defValue) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        return sharedPreferences.getBoolean(_prefName, _defValue);
    }

    /**
     * Maps a menu item id to the help string resource shown for it. action_format keeps the
     * initial format_help, and action_edit sets the same value. Any unknown id returns app_name.
     */
    public static int getHelpText(final int id) {

        int resId = R.string.format_help;
        switch (id) {
            case R.id.action_format:
                break;
            case R.id.action_fav:
                resId = R.string.fav_help;
                break;
            case R.id.action_star:
                resId = R.string.top_msg_help;
                break;
            case R.id.action_new:
                resId = R.string.action_new_help_text;
                break;
            case R.id.action_draw:
                resId = R.string.text_to_image_help;
                break;
            case R.id.action_edit:
                resId = R.string.format_help;
                break;
            default:
                resId = R.string.app_name;
                break;
        }
        return resId;
    }

    /**
     * Context-free int read that nextCycle, nextCycleWrap and the native ad type choice rely on.
     */
    public static int getIntPrefDefault(final String _prefName, final int _defValue) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        return sharedPreferences.getInt(_prefName, _defValue);
    }

    /**
     * Returns the Settings.Secure.ANDROID_ID value through appContext's content resolver.
     * appContext must be set.
     */
    public static String getAndroidId() {
        return Settings.Secure.getString(appContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns "" when the key is absent.
     */
    public static String getDefaultStringPref(final String _key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        return sharedPreferences.getString(_key, "");
    }

    /**
     * Synchronous commit through appContext; the counterpart of getDefaultStringPref.
     */
    public static void setStringPrefDefault(final String _prefName, final String _value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        editor.putString(_prefName, _value);
        editor.commit();
    }

    /**
     * Synchronous commit through appContext; the counterpart of getBoolPrefDefault.
     */
    public static void setBoolPrefDefault(final String _prefName, final boolean _value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        editor.putBoolean(_prefName, _value);
        editor.commit();
    }

    /**
     * Logs only when debug logging is on. Any exception is swallowed.
     */
    public static void logDebug(final String _data) {
        try {
            if (AppConfig.DEBUG_ENABLED)
                Log.v("com.brasatia.kalimat", _data);
        } catch (Exception e) {

        }
    }

    /**
     * apply() finishes the disk write later but updates memory at once, so a read right after, as
     * in nextCycle, sees the new value.
     */
    public static void saveIntPref(final String _prefName, final int _value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        editor.putInt(_prefName, _value);
        editor.apply();
    }

    /**
     * Returns true only when an active network exists and reports both available and connected. A
     * null appContext, no active network, or any exception gives false. One such exception is a
     * SecurityException when ACCESS_NETWORK_STATE is not granted.
     */
    public static boolean isNetworkAvailable() {
        try {
            if (appContext == null) {
                logDebug("con is NULL");
                return false;
            }
            ConnectivityManager cm = (ConnectivityManager)
                    appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm.getActiveNetworkInfo() == null) {
                return false;
            } else if (cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Picks the conversion by style number. 0 to 10 use the raw-resource tables, 11 and above use
     * the in-code mappings. Example: style 7 reads R.raw.f9 because the table list has no f8, and
     * style 25 returns the text unchanged. A negative style goes to transliterateFromFile, whose
     * bad index is caught there, so the text comes back unchanged.
     */
    public static String transliterate(String text, final int format) {

        logInt("FORMAT", format);
        if (format < 11)
            return transliterateFromFile(text, format);
        return applyFontMapping(format, text);
    }

    /**
     * When app is set, sets the screen name on the shared tracker and sends a screen view. It then
     * pushes the same name to Tag Manager. The name stays set on the tracker for later hits.
     * Unlike trackEvent there is no try, so a tracker failure reaches the caller.
     */
    public static void trackScreenView(String _screenName) {
        if (app != null) {
            // Get tracker.
            com.google.android.gms.analytics.Tracker tracker = app.getTracker(UILApplication.TrackerId.GLOBAL_TRACKER);
            // Set screen name.
            tracker.setScreenName(_screenName);
            // Send a screen view.
            tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
            trackScreen(appContext, _screenName);
        }
    }

    /**
     * Returns 23 previews of the app name. Indices 0 to 10 come from the table files and 11 to 21
     * from applyFontMapping, so each index equals the style number transliterate expects. Index 22
     * holds a fixed string. Each call rereads all eleven raw resources.
     */
    public static String[] buildTransliterations() {

        String[] words = new String[23];
        for (int i = 0; i < 11; i++) {
            words[i] = new String();
            words[i] = transliterateFromFile(appContext.getString(R.string.app_name), i);
        }
        for (int i = 11; i < 22; i++) {
            words[i] = new String();
            words[i] = applyFontMapping(i, appContext.getString(R.string.app_name));
        }
        words[22] = "\u0625\u0644\u063a\u0627\u0621 \u0627\u0644\u0632\u062e\u0631\u0641\u0629";
        return words;
    }

    /**
     * Returns the current date in the device zone as year, month and day joined by underscores,
     * with Locale.US keeping the digits ASCII.
     */
    public static String getDateStamp() {
        return new SimpleDateFormat("yyyy_MM_dd", Locale.US).format(new Date());
    }

    /**
     * Puts the text on the system clipboard as plain text labelled "label". Does nothing when
     * appContext is null, and prints any exception.
     */
    public static void copyToClipboard(String text) {
        try {
            if (appContext != null) {
                ClipboardManager clipboard =
                        (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", text);
                clipboard.setPrimaryClip(clip);
                String resultString = appContext.getString(R.string.msg_copied);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the text for LENGTH_LONG in a centred custom view inflated from toast_item, drawn with
     * the 1_roman.ttf asset font. The font is loaded again on every call. Failures are printed and
     * no toast appears.
     */
    public static void showCustomToast(final String text, int style) {
        try {

            Typeface tf = Typeface.createFromAsset(appContext.getAssets(), "fonts/1_roman.ttf");
            Toast toast = Toast.makeText(appContext, text, Toast.LENGTH_LONG);
            LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View toastView = inflater.inflate(R.layout.toast_item, null);
            TextView titleTextView = (TextView) toastView.findViewById(R.id.item_title);
            titleTextView.setTypeface(tf);
            titleTextView.setText(text);
            toast.setGravity(Gravity.CENTER, 0, 0);
            // View.setBackground exists from API 16, hence SDK_INT > 15. On older devices, and for
            // any style other than 1, the layout keeps its own background.
            if (style == 1 && (Build.VERSION.SDK_INT > 15)) {
                toastView.setBackground(ContextCompat.getDrawable(appContext, R.drawable.card_red));
            }
            toast.setView(toastView);

            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Object emptyObject() {
        return "";
    }

    /**
     * Same view as showCustomToast but shown for LENGTH_SHORT. The font is loaded before the try,
     * so a missing asset or a null appContext throws to the caller instead of being caught.
     */
    public static void showToast(final String text, int style) {

        Typeface tf = Typeface.createFromAsset(appContext.getAssets(), "fonts/1_roman.ttf");
        try {
            Toast toast = Toast.makeText(appContext, text, Toast.LENGTH_SHORT);
            LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View toastView = inflater.inflate(R.layout.toast_item, null);
            TextView titleTextView = (TextView) toastView.findViewById(R.id.item_title);
            titleTextView.setTypeface(tf);
            titleTextView.setText(text);
            toast.setGravity(Gravity.CENTER, 0, 0);
            if (style == 1 && (Build.VERSION.SDK_INT > 15)) {
                toastView.setBackground(ContextCompat.getDrawable(appContext, R.drawable.card_red));
            }
            toast.setView(toastView);

            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Object blankObject() {
        return "";
    }

    /**
     * Converts text with a character table taken from one of eleven raw resources, chosen by using
     * format as an index into ids. The file is read whole, with lines joined and no separator,
     * then split on commas into key:value entries. Each key is trimmed and single quotes are
     * stripped from each value. Entries without a colon are skipped, and a later duplicate key
     * wins. Any failure, such as a format outside 0 to 10, returns the text unchanged.
     */
    private static String transliterateFromFile(String text, final int format) {

        try {
            // Index to resource: 0 to 6 give f1 to f7, and 7 to 10 give f9 to f12.
            int[] ids = new int[]{R.raw.f1, R.raw.f2, R.raw.f3, R.raw.f4, R.raw.f5, R.raw.f6, R.raw.f7, R.raw.f9, R.raw.f10, R.raw.f11, R.raw.f12};
            InputStream inputStream = appContext.getResources().openRawResource(ids[format]);
            // InputStreamReader uses the platform default charset, which is UTF-8 on Android.
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder buf = new StringBuilder();
            String str;
            while ((str = in.readLine()) != null) {
                buf.append(str);
            }
            in.close();
            Hashtable<String, String> formatFont = new Hashtable<String, String>();
            String[] keypairs = buf.toString().split(",");
            for (String kp : keypairs) {
                try {
                    // split(":")[1] keeps only the text up to a second colon, so a value cannot
                    // contain ':'. A key must be a single character to ever match, because the
                    // lookup below is per char.
                    formatFont.put(kp.split(":")[0].trim(), kp.split(":")[1].replace("'", ""));
                } catch (Exception e) {
                }
            }

            char[] chars = text.toCharArray();
            StringBuilder sb_ = new StringBuilder();
            // Works per UTF-16 char, so a character outside the Basic Multilingual Plane is looked
            // up as two halves. Each half passes through unless the table maps it.
            for (char c : chars) {

                // Spaces and newlines are kept as they are. Every other unmapped char goes through
                // trim(), which drops tabs, carriage returns and other control characters. Example
                // with the entry a:'x': "a b\tc" becomes "x bc".
                if (c == ' ') {
                    sb_.append(" ");
                } else if (c == '\n') {
                    sb_.append("\n");
                } else {
                    String value = formatFont.get(String.valueOf(c));
                    if (value != null && !value.isEmpty()) {
                        // Mapped values are trimmed as well, so a table value padded with spaces
                        // loses them.
                        sb_.append(value.trim());
                    } else {
                        sb_.append(String.valueOf(c).trim());
                    }
                }
            }
            // text is overwritten only after the whole string is converted, so an exception at any
            // earlier point returns the caller's input.
            text = sb_.toString();
        } catch (Exception e) {

        }
        return text;
    }

    /**
     * Returns true once the time stored under key is less than a minute away or already past. A
     * missing key defaults to three days from now, so it returns false until a time is stored.
     * Example: a time two hours ahead gives mm 120 and about 0.083 days, so it is not expired. A
     * time 30 seconds ahead gives mm 0 and counts as expired.
     */
    public static boolean hasUpdateExpired(final String key) {

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 3);
        long d = AppUtils.getLongPrefDefault(key, calendar.getTimeInMillis());
        Calendar calendar2 = Calendar.getInstance();
        long diff = d - (calendar2.getTimeInMillis());
        long d1 = diff / (24 * 60 * 60 * 1000);
        long hh = diff / (60 * 60 * 1000);
        // (diff / 1000) / 60 is long integer division that truncates toward zero before the float
        // conversion. Any remaining time under 60 seconds, ahead or behind, therefore gives 0.
        float mm = ((diff / 1000) / 60);
        logDebug(key + " remain: " + Float.toString((((mm / 60) / 24))));
        logDebug("Last update before mm: " + Float.toString(mm));
        float result = (((mm / 60) / 24));
        return result <= 0;
    }

    public static Object blankValue() {
        return "";
    }

    /**
     * Hands appContext to AppInit.init, so it must run after appContext is set.
     */
    public static void initDatabase() {
        AppInit.init(appContext);
    }

    public static String buildKey() {

        // Joins three constants from AppConstants and MediaConfig in this order, so the key
        // changes if any of them does.
        return AppConstants.PreferenceKeys.welcomeShort + AppConstants.MiscKeys.comeValue + MediaConfig.mp3Extension;
    }
}
