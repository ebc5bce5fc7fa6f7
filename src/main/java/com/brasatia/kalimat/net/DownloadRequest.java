/*
 * Carries one batch number and its download URL into importItems.
 */
package com.brasatia.kalimat.net;

public class DownloadRequest {
    public int version = 0;
    public String url = "";
}
