// Stand-in for Firebase Realtime Database's Query (real name; extends the obfuscated k): a location with ordering, endAt and limitToLast.
package com.google.firebase.database;

import java.util.List;

public class Query extends k {
    final Db db;
    final List<String> path;
    /** null: by key (the default order); ".key": orderByKey; else the child ordered by. */
    final String orderBy;
    final Object end;
    final int limit;

    Query(Db db, List<String> path, String orderBy, Object end, int limit) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
        this.end = end;
        this.limit = limit;
    }

    boolean byKey() {
        return orderBy == null || orderBy.equals(".key");
    }

    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    String spec() {
        return path + " " + orderBy + " " + end + " " + limit;
    }

    /** orderByKey(). */
    public Query e() {
        return new Query(db, path, ".key", end, limit);
    }

    /** orderByChild(String). */
    public Query e(String child) {
        return new Query(db, path, child, end, limit);
    }

    /** limitToLast(int). */
    public Query a(int limit) {
        return new Query(db, path, orderBy, end, limit);
    }

    /** endAt(double). */
    public Query a(double value) {
        return new Query(db, path, orderBy, value, limit);
    }

    /** endAt(String). */
    public Query c(String value) {
        return new Query(db, path, orderBy, value, limit);
    }

    @Override
    public ValueEventListener a(ValueEventListener listener) {
        db.listen(this, listener);
        return listener;
    }

    @Override
    public void b(ValueEventListener listener) {
        db.unlisten(this, listener);
    }

    @Override
    public ChildEventListener a(ChildEventListener listener) {
        db.listen(this, listener);
        return listener;
    }

    @Override
    public void b(ChildEventListener listener) {
        db.unlisten(this, listener);
    }
}
