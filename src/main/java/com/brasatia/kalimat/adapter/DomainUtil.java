/*
 * Returns the fixed top-level domain string "com"; nothing changes it.
 */
package com.brasatia.kalimat.adapter;

public class DomainUtil {
    public static String getTopLevelDomain(){
        return "com";
    }
}
