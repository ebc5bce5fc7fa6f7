/*
 * A marker interface that declares no methods for implementers.
 */
package com.brasatia.kalimat.adapter;

public interface ListAdapter {
}
