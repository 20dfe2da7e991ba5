package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stands in for Realm's database handle (io.realm.Realm): one
 * in-memory object store kept for the life of the process.
 */
public class Realm {
    static final List<Object> STORE = new ArrayList<>();
    private static final ReentrantLock WRITE_LOCK = new ReentrantLock();
    private boolean closed;

    // Each instance reaches the one store, and is of no more use once closed.
    public static Realm getDefaultInstance() {
        // Each call gives a new handle here, while Realm hands back a cached, reference-counted
        // instance for each thread.
        return new Realm();
    }

    public void close() {
        closed = true;
    }

    private void checkOpen() {
        if (closed)
            throw new IllegalStateException("This Realm instance has already been closed");
    }

    // One writer at a time, until commitTransaction.
    public void beginTransaction() {
        checkOpen();
        WRITE_LOCK.lock();
    }

    public void commitTransaction() {
        WRITE_LOCK.unlock();
    }

    // Stores the object; one already stored stays a single record.
    public <E extends RealmObject> E copyToRealm(E object) {
        checkOpen();
        synchronized (STORE) {
            if (!STORE.contains(object))
                STORE.add(object);
        }
        // Returns the same object, while Realm returns a managed copy, so later field changes here
        // reach the store without any transaction.
        return object;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        List<E> all = new ArrayList<>();
        synchronized (STORE) {
            for (Object o : STORE)
                if (clazz.isInstance(o))
                    all.add(clazz.cast(o));
        }
        return new RealmQuery<>(clazz, all);
    }

    static void remove(Object object) {
        synchronized (STORE) {
            STORE.remove(object);
        }
    }
}
