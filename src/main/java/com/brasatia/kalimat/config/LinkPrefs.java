/*
 * Stores a link URL and message in the default preferences and keeps a state under "link_" plus
 * the value of getDateStamp. saveLink writes 1, and the two checks compare the state with 1 or 2.
 * When nothing is stored under the current stamp the state reads 0, so a state saved under one
 * stamp no longer counts once the stamp changes.
 */
package com.brasatia.kalimat.config;

public class LinkPrefs {

  public static void saveLink(String linkUrl, String linkMessage) {
    com.brasatia.kalimat.config.AppUtils.setStringPrefDefault("link_url", linkUrl);
    com.brasatia.kalimat.config.AppUtils.setStringPrefDefault("link_msg", linkMessage);
    com.brasatia.kalimat.config.AppUtils.saveIntPref("link_" + com.brasatia.kalimat.config.AppUtils.getDateStamp(), 1);
  }

  public static boolean isLinkStateOne() {
    return com.brasatia.kalimat.config.AppUtils.getIntPrefDefault("link_" + com.brasatia.kalimat.config.AppUtils.getDateStamp(), 0)
           == 1;
  }

  public static boolean isLinkStateTwo() {
    return com.brasatia.kalimat.config.AppUtils.getIntPrefDefault("link_" + com.brasatia.kalimat.config.AppUtils.getDateStamp(), 0)
           == 2;
  }

  public static String getLinkMessageKey() {
    return "link_msg_" + com.brasatia.kalimat.config.AppUtils.getDateStamp();
  }

  public static String getLinkUrlKey() {
    return "link_url_" + com.brasatia.kalimat.config.AppUtils.getDateStamp();
  }
}
