package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stands in for Realm's query (io.realm.RealmQuery): the stored objects of one class, narrowed
 * by field equality.
 */
public class RealmQuery<E> {
    private final Class<E> clazz;
    private final List<E> matches;

    RealmQuery(Class<E> clazz, List<E> matches) {
        this.clazz = clazz;
        this.matches = matches;
    }

    // Keeps the objects whose field equals value; an unknown field is refused.
    public RealmQuery<E> equalTo(String fieldName, String value) {
        Field field;
        try {
            field = clazz.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("Invalid field name: " + fieldName);
        }
        field.setAccessible(true);
        try {
            for (Iterator<E> it = matches.iterator(); it.hasNext(); ) {
                Object fieldValue = field.get(it.next());
                if (value == null ? fieldValue != null : !value.equals(fieldValue))
                    it.remove();
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public E findFirst() {
        return matches.isEmpty() ? null : matches.get(0);
    }

    public List<E> findAll() {
        // Returns a snapshot list, while Realm returns live RealmResults that follow later
        // changes.
        return new ArrayList<>(matches);
    }
}
