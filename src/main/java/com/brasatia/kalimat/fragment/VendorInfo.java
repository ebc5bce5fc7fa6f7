/*
 * Returns a fixed vendor name string through a static method.
 */
package com.brasatia.kalimat.fragment;

public class VendorInfo {

    public VendorInfo() {
    }

    public static String getVendor(){
        return "examplevendor";
    }
}
