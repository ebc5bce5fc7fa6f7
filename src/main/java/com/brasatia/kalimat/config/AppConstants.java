/*
 * Collects values shared across the app: a debug flag copied from the build configuration, the
 * names of the preference entries the app reads and writes, and one tag value. Nothing here
 * touches preferences itself. Callers pass these strings as keys to the preference helpers, so
 * each string must stay the same for values saved earlier to be found again.
 */
package com.brasatia.kalimat.config;

public final class AppConstants {

  /**
   * Copied from AppConfig.DEBUG_ENABLED when this class is initialized.
   */
  public static final boolean debugEnabled = com.brasatia.kalimat.AppConfig.DEBUG_ENABLED;
  /**
   * The key names are public static fields that are not final, so any code can reassign one at
   * runtime, and every later lookup through that field then uses the new name. Changing a string
   * here leaves values stored under the old name unreachable.
   */
  public static class PreferenceKeys {

    public static String helpVersion = "help_version";

    /**
     * Only the key names of the more, images and feed limits are defined here; the stored numbers
     * and their defaults come from the callers.
     */
    public static String moreLimit = "more_limit";
    public static String imagesLimit = "images_limit";
    public static String feedLimit = "feed_limit";

    public static String isSettingsSuccess = "is_settings_success";
    public static String isRated = "is_rated";

    public static String isUserLearned = "is_user_learned";
    public static String dragHelp = "drag_help";
    public static String trained = "trained";
    public static String pick = "pick";
    public static String dbVersion = "db_version";
    public static String checkUpdate = "check_update";
    /**
     * Stored key names are case-sensitive, so mixed-case names such as this one and AppStartType,
     * and the upper-case ones further down, must be used exactly as spelled. Converting them to
     * the snake_case of their neighbours would lose saved data.
     */
    public static String adLoadTries = "AdLoadTries";
    public static String backs = "backs";
    public static String lastIndexHost = "last_index_host";
    public static String lastSubIndexHost = "last_sub_index_host";

    public static String appStartType = "AppStartType";
    public static String gridBacks = "grid_backs";
    public static String moreAppsVersion = "more_apps_version";
    public static String moreAppsUrl = "more_apps_url";
    /**
     * The keys come in version and URL pairs for categories, top images, extra images and
     * messages, with each version key next to the URL key of the same resource.
     */
    public static String catsVersion = "cats_version";
    public static String catsUrl = "cats_url";
    public static String topImagesVersion = "top_images_version";
    public static String topImagesUrl = "top_images_url";
    public static String extraImagesVersion = "extra_images_version";
    public static String extraImagesUrl = "extra_images_url";
    public static String msgVersion = "msg_version";
    public static String msgUrl = "msg_url";
    public static String currAppMsg = "curr_app_msg";
    public static String memoryLru = "memory_lru";
    public static String download = "download";
    public static String showThum = "show_thum";
    public static String startupImg = "startup_img";
    public static String iconColor = "icon_color";
    public static String helpUpdated = "help_updated";
    public static String textColor = "text_color";
    public static String lastBannerType = "last_banner_type";
    public static String showInvite = "show_invite";
    public static String showRate = "show_rate";
    public static String showRecommend = "show_recommend";
    public static String isRecommended = "is_recommended";
    public static String invite = "invite";
    public static String rateCards = "rate_cards";
    public static String fbSize = "fb_size";
    public static String nativeAdsOrder = "native_ads_order";
    public static String admobSizeOrder = "admob_size_order";
    public static String nativeAdsTypeOrder = "native_ads_type_order";
    public static String showBanners = "show_banners";
    public static String showStartAds = "show_start_ads";
    public static String showNativeAds = "show_native_ads";
    /**
     * Unlike every other field in this class, this one is private, so code outside PreferenceKeys
     * cannot read it.
     */
    private static String appPackage = "com.brasatia.kalimat";
    public static String admobNativeTries = "admob_native_tries";
    public static String favList = "fav_list";
    public static String showClickAds = "show_click_ads";
    public static String showNatives = "show_natives";
    public static String showBannerAds = "show_banner_ads";
    public static String showNativeAdsInMsg = "show_native_ads_in_msg";
    public static String showBannerAdsInMsg = "show_banner_ads_in_msg";
    public static String showNativeAdsInPost = "show_native_ads_in_post";
    public static String showBannerAdsInPost = "show_banner_ads_in_post";
    public static String bannerType = "banner_type";
    public static String nativeAdsCount = "native_ads_count";
    public static String showAdAtStartUp = "show_ad_at_start_up";
    public static String clicksToShowFullAds = "clicks_to_show_full_ads";
    public static String pVersion = "p_version";
    public static String showAdAtClick = "show_ad_at_click";
    public static String showAppsAds = "show_apps_ads";
    public static String admobNativeType = "admob_native_type";
    public static String nativeType = "native_type";
    public static String admobAdsTypeOrder = "admob_ads_type_order";
    public static String displayName = "display_name";
    /**
     * ACCT_NAME, ALLOW_IMG and GCM_TOKEN are spelled in upper case, and lookups must match that
     * spelling.
     */
    public static String acctName = "ACCT_NAME";
    public static String bannerTries = "banner_tries";
    public static String isFacebookLiked = "is_facebook_liked";
    public static String showFacebook = "show_facebook";
    public static String progressOrder = "progress_order";
    public static String allowImg = "ALLOW_IMG";
    public static String chatColor = "chat_color";
    public static String gcmToken = "GCM_TOKEN";
    public static String nativeAdsTries = "native_ads_tries";
    public static String askToShowPosts = "ask_to_show_posts";
    public static String fontSize = "font_size";
    public static String notifyNewUpdateConfirm = "notify_new_update_confirm";
    public static String showSupportUs = "show_support_us";
    public static String addImage = "add_image";
    public static String eventTitle = "event_title";
    public static String eventText = "event_text";
    public static String lastOpen = "last_open";
    public static String fullTries = "full_tries";
    public static String adClick = "ad_click";
    public static String startAdsType = "start_ads_type";
    public static String helpStar = "help_star";
    /**
     * Each of the Friday and update times is split into separate hour and minute keys, so one time
     * is read and written as two entries.
     */
    public static String fridayHour = "friday_hour";
    public static String fridayMinute = "friday_minute";
    public static String updateHour = "update_hour";
    public static String updateMinute = "update_minute";
    public static String helpFont = "help_font";
    public static String oneColorHelp = "one_color_help";
    public static String twoColorHelp = "two_color_help";
    public static String welcomeMessage = "welcome_message";
    /**
     * Shorter than the other keys. It is a separate entry from welcomeMessage, not an alias, so
     * the two hold separate values.
     */
    public static String welcomeShort = "wel";
    public static String drawHelp = "draw_help";
  }

  /**
   * comeValue has the same text as ImageUtils.comeTag but is a separate field, so reassigning one
   * leaves the other unchanged.
   */
  public static class MiscKeys {

    public static String comeValue = "come";
  }
}
