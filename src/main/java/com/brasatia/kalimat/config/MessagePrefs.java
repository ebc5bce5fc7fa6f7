/*
 * Stores a message title and text in the default preferences and keeps a state under "msg_" plus
 * the date stamp. saveMessage writes 1, and the checks compare the state with 1 or 2, reading 0
 * when that key is missing. The key helpers return names with "m_" and "t_" prefixes on the same
 * stamp.
 */
package com.brasatia.kalimat.config;

public class MessagePrefs {

  public static void saveMessage(String title, String message) {
    com.brasatia.kalimat.config.AppUtils.setStringPrefDefault("msg_title", title);
    com.brasatia.kalimat.config.AppUtils.setStringPrefDefault("msg_text", message);
    com.brasatia.kalimat.config.AppUtils.saveIntPref("msg_" + com.brasatia.kalimat.config.AppUtils.getDateStamp(), 1);
  }

  public static boolean isMessageStateOne() {
    return com.brasatia.kalimat.config.AppUtils.getIntPrefDefault("msg_" + com.brasatia.kalimat.config.AppUtils.getDateStamp(), 0)
           == 1;
  }

  public static boolean isMessageStateTwo() {
    return com.brasatia.kalimat.config.AppUtils.getIntPrefDefault("msg_" + com.brasatia.kalimat.config.AppUtils.getDateStamp(), 0)
           == 2;
  }

  public static String getMessageKey() {
    return "m_" + com.brasatia.kalimat.config.AppUtils.getDateStamp();
  }

  public static String getTitleKey() {
    return "t_" + com.brasatia.kalimat.config.AppUtils.getDateStamp();
  }
}
