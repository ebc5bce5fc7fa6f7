/*
 * Marker interface with no methods; implementers are Serializable through it.
 */
package com.brasatia.kalimat.adapter.holder;

import java.io.Serializable;

public interface ItemMarker extends Serializable {
}
