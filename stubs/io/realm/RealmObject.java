package io.realm;

/**
 * Stands in for Realm's RealmObject: base class of stored models.
 */
public abstract class RealmObject {

    // Removes this object from the store.
    public final void deleteFromRealm() {
        // No write transaction is needed here, while Realm throws outside one.
        Realm.remove(this);
    }
}
