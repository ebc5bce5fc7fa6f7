// Stand-in for Firebase Realtime Database's Query: a location with ordering, endAt and limitToLast.
package com.google.firebase.database;

import java.util.List;

public class Query {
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

    /**
     * A second orderBy call just replaces the order here; Firebase throws instead.
     */
    public Query orderByKey() {
        return new Query(db, path, ".key", end, limit);
    }

    public Query orderByChild(String child) {
        return new Query(db, path, child, end, limit);
    }

    /**
     * There is no check here; Firebase throws for a limit below one or for a second limit call.
     */
    public Query limitToLast(int limit) {
        return new Query(db, path, orderBy, end, limit);
    }

    public Query endAt(double value) {
        return new Query(db, path, orderBy, value, limit);
    }

    public Query endAt(String value) {
        return new Query(db, path, orderBy, value, limit);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.unlisten(this, listener);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.listen(this, listener);
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        db.unlisten(this, listener);
    }
}
