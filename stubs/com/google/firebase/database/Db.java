// Firebase Realtime Database replacement's engine: keeps the tree of values on this machine.
// Setting: the Java system property "kalimat.firebase" names a JSON file holding one object, the
// root of the tree (e.g. {"feed_messages": {"7": {"id": "7", "msg": "...", "likesCount": 3}}}).
// The tree is read from it when first used, and again whenever the property names another file;
// a missing file is an empty tree. Every write is written back to that file. Unset, the tree
// lives in memory only. Storage keeps its files in the folder "<that file>.storage".
// Listeners hear on the main looper, child events before value events, as with the real one.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

final class Db {
    static final String SETTING = "kalimat.firebase";
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    final String file;
    private Object root;
    private final List<Reg> regs = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private final int[] lastRandom = new int[12];
    private long lastPushTime;

    private static final class Reg {
        final Query query;
        final Object listener;
        Object last;
        boolean heard;

        Reg(Query query, Object listener) {
            this.query = query;
            this.listener = listener;
        }
    }

    Db(String file) {
        this.file = file;
        try {
            if (file != null && new File(file).exists()) {
                root = fromJson(new JSONObject(new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8)));
            }
        } catch (IOException | JSONException e) {
            throw new RuntimeException(e);
        }
    }

    Object get(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** setValue: null removes; ServerValue.TIMESTAMP becomes the current time. */
    void set(List<String> path, Object value) {
        root = with(root, path, 0, tree(value));
        save();
        main.post(this::dispatch);
    }

    void listen(Query query, Object listener) {
        regs.add(new Reg(query, listener));
        main.post(this::dispatch);
    }

    void unlisten(Query query, Object listener) {
        for (Iterator<Reg> it = regs.iterator(); it.hasNext(); ) {
            Reg reg = it.next();
            if (reg.listener == listener && reg.query.spec().equals(query.spec())) {
                it.remove();
            }
        }
    }

    /** runTransaction: doTransaction sees the current value; its result is written, then onComplete. */
    void transaction(final DatabaseReference ref, final Transaction.Handler handler) {
        main.post(() -> {
            // doTransaction runs once, with the stored value; the library may first call it with a
            // cached or null value and calls it again on conflict.
            Transaction.Result result = handler.doTransaction(new MutableData(get(ref.path)));
            set(ref.path, result.data.value);
            // committed is always true and the error null; the library can report a failure here.
            handler.onComplete(null, true, new DataSnapshot(ref.getKey(), get(ref.path)));
        });
    }

    /** push(): 8 characters of time, then 12 random ones, counted up within one millisecond. */
    String pushKey() {
        long now = System.currentTimeMillis();
        if (now == lastPushTime) {
            int i = 11;
            for (; lastRandom[i] == 63; i--) {
                lastRandom[i] = 0;
            }
            lastRandom[i]++;
        } else {
            for (int i = 0; i < 12; i++) {
                lastRandom[i] = random.nextInt(64);
            }
        }
        lastPushTime = now;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--, now /= 64) {
            key[i] = PUSH_CHARS.charAt((int) (now % 64));
        }
        for (int i = 0; i < 12; i++) {
            key[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        }
        return new String(key);
    }

    /** The query's value: its children in its order (by key unless ordered by a child), cut by endAt and limitToLast. */
    @SuppressWarnings("unchecked")
    Object read(final Query query) {
        Object node = get(query.path);
        if (!(node instanceof Map)) {
            return node;
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) node).entrySet());
        Collections.sort(children, (x, y) -> {
            int c = query.byKey() ? 0 : compareValues(child(x.getValue(), query.orderBy), child(y.getValue(), query.orderBy));
            return c != 0 ? c : compareKeys(x.getKey(), y.getKey());
        });
        LinkedHashMap<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> c : children) {
            if (query.end == null || (query.byKey() ? compareKeys(c.getKey(), (String) query.end)
                    : compareValues(child(c.getValue(), query.orderBy), query.end)) <= 0) {
                out.put(c.getKey(), c.getValue());
            }
        }
        Iterator<String> it = out.keySet().iterator();
        for (int n = query.limit > 0 ? out.size() - query.limit : 0; n > 0; n--) {
            it.next();
            it.remove();
        }
        return out.isEmpty() ? null : out;
    }

    private void dispatch() {
        List<Reg> order = new ArrayList<>();
        for (Reg reg : regs) {
            if (reg.listener instanceof ChildEventListener) order.add(reg);
        }
        for (Reg reg : regs) {
            if (reg.listener instanceof ValueEventListener) order.add(reg);
        }
        for (Reg reg : order) {
            Object now = read(reg.query);
            if (!regs.contains(reg) || (reg.heard && Objects.equals(now, reg.last))) {
                continue;
            }
            Object before = reg.last;
            reg.last = now;
            reg.heard = true;
            if (reg.listener instanceof ValueEventListener) {
                ((ValueEventListener) reg.listener).onDataChange(new DataSnapshot(reg.query.key(), now));
            } else {
                childEvents((ChildEventListener) reg.listener, before, now);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void childEvents(ChildEventListener listener, Object before, Object now) {
        Map<String, Object> old = before instanceof Map ? (Map<String, Object>) before : Collections.<String, Object>emptyMap();
        Map<String, Object> cur = now instanceof Map ? (Map<String, Object>) now : Collections.<String, Object>emptyMap();
        for (Map.Entry<String, Object> c : old.entrySet()) {
            if (!cur.containsKey(c.getKey())) listener.onChildRemoved(new DataSnapshot(c.getKey(), c.getValue()));
        }
        String previous = null;
        for (Map.Entry<String, Object> c : cur.entrySet()) {
            if (!old.containsKey(c.getKey())) {
                listener.onChildAdded(new DataSnapshot(c.getKey(), c.getValue()), previous);
            } else if (!old.get(c.getKey()).equals(c.getValue())) {
                listener.onChildChanged(new DataSnapshot(c.getKey(), c.getValue()), previous);
            }
            previous = c.getKey();
        }
    }

    private static Object child(Object node, String key) {
        return node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
    }

    /** Keys that are 32-bit integers come first, in number order; then the rest as strings. */
    private static int compareKeys(String a, String b) {
        Integer x = asInt(a), y = asInt(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null || y != null) return x != null ? -1 : 1;
        return a.compareTo(b);
    }

    private static Integer asInt(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) return null;
        long value = Long.parseLong(key);
        return value == (int) value ? (int) value : null;
    }

    /** null, false, true, numbers, strings, then objects. */
    private static int compareValues(Object a, Object b) {
        int c = Integer.compare(rank(a), rank(b));
        if (c != 0) return c;
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        return a instanceof String ? ((String) a).compareTo((String) b) : 0;
    }

    private static int rank(Object v) {
        return v == null ? 0 : v instanceof Boolean ? ((Boolean) v ? 2 : 1) : v instanceof Number ? 3 : v instanceof String ? 4 : 5;
    }

    @SuppressWarnings("unchecked")
    private static Object with(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        Map<String, Object> copy = node instanceof Map ? new HashMap<>((Map<String, Object>) node) : new HashMap<String, Object>();
        put(copy, path.get(i), with(copy.get(path.get(i)), path, i + 1, value));
        return copy.isEmpty() ? null : copy;
    }

    private static void put(Map<String, Object> map, String key, Object value) {
        if (value == null) map.remove(key);
        else map.put(key, value);
    }

    /** A value as the tree keeps it: String, Boolean, Long, Double or a Map of them; objects by their public fields. */
    static Object tree(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean) return v;
        if (v instanceof Number) {
            double d = ((Number) v).doubleValue();
            return (v instanceof Double || v instanceof Float) && d != Math.rint(d) ? (Object) d : (Object) ((Number) v).longValue();
        }
        if (ServerValue.TIMESTAMP.equals(v)) return System.currentTimeMillis();
        Map<String, Object> out = new HashMap<>();
        try {
            if (v instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) put(out, String.valueOf(e.getKey()), tree(e.getValue()));
            } else {
                // Only public, non-static, non-transient fields are read; the library's mapper
                // also reads getters.
                for (Field f : v.getClass().getFields()) {
                    if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) put(out, f.getName(), tree(f.get(v)));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return out.isEmpty() ? null : out;
    }

    /** getValue(Class): the value as that class; objects get their public fields from the children. */
    @SuppressWarnings("unchecked")
    static <T> T value(Object v, Class<T> type) {
        if (v == null) return null;
        // Any value is turned into text; the library throws when the stored value is not a string.
        if (type == String.class) return (T) String.valueOf(v);
        if (type == Boolean.class || type == boolean.class) return (T) v;
        if (type == Integer.class || type == int.class) return (T) Integer.valueOf(((Number) v).intValue());
        if (type == Long.class || type == long.class) return (T) Long.valueOf(((Number) v).longValue());
        if (type == Double.class || type == double.class) return (T) Double.valueOf(((Number) v).doubleValue());
        // A node comes back as a Map even when its keys run 0, 1, 2, where the library returns a
        // List.
        if (type == Object.class || Map.class.isAssignableFrom(type)) return (T) plain(v);
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            Map<?, ?> children = (Map<?, ?>) v;
            for (Field f : type.getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && children.containsKey(f.getName())) {
                    f.set(object, value(children.get(f.getName()), f.getType()));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static Object plain(Object v) {
        if (!(v instanceof Map)) return v;
        Map<String, Object> copy = new HashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) copy.put((String) e.getKey(), plain(e.getValue()));
        return copy;
    }

    private static Object fromJson(Object json) throws JSONException {
        Map<String, Object> out = new HashMap<>();
        if (json instanceof JSONObject) {
            for (Iterator<String> it = ((JSONObject) json).keys(); it.hasNext(); ) {
                String key = it.next();
                put(out, key, fromJson(((JSONObject) json).get(key)));
            }
        } else if (json instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) json).length(); i++) put(out, String.valueOf(i), fromJson(((JSONArray) json).get(i)));
        } else {
            return json == JSONObject.NULL ? null : tree(json);
        }
        return out.isEmpty() ? null : out;
    }

    private void save() {
        if (file == null) return;
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            out.write(root == null ? "{}" : new JSONObject((Map<?, ?>) root).toString(2));
        } catch (IOException | JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
