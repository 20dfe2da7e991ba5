package io.realm;

/**
 * Stands in for Realm's RealmObject (io.realm.q): base class of stored models.
 */
public abstract class q {

    // deleteFromRealm: removes this object from the store.
    public final void q() {
        Realm.remove(this);
    }
}
