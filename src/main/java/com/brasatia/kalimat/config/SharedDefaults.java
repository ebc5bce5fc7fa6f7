/*
 * Enum with no constants, used only to hold a mutable static integer.
 */
package com.brasatia.kalimat.config;

public enum SharedDefaults {
  ;
   public static int value = 2;

}
