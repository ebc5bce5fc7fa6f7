/*
 * Plain holder with three counters and three maps of keys to flags, one per bucket; each map
 * starts empty, never null.
 */
package com.brasatia.kalimat.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Impression counters and the users in each of the three buckets (keys spelled as stored).
 */
public class ImpressionTotalModel {
    public int impression1;
    public int impression2;
    public int impression3;
    public Map<String, Boolean> impressios1 = new HashMap<>();
    public Map<String, Boolean> impressios2 = new HashMap<>();
    public Map<String, Boolean> impressios3 = new HashMap<>();
}
