// Stands in for Realm's RealmQuery: the records of one class whose named fields equal given values.
package io.realm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    private final Class<E> mClass;

    private final Map<String, Object> mEquals = new LinkedHashMap<>();

    RealmQuery(Class<E> clazz) {
        mClass = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        mEquals.put(fieldName, value);
        return this;
    }

    public E findFirst() {
        List<E> matches = matches();
        return matches.isEmpty() ? null : matches.get(0);
    }

    /** The results are live: each read runs the query again. */
    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    List<E> matches() {
        List<E> matches = new ArrayList<>();
        for (E object : Realm.records(mClass)) {
            boolean match = true;
            for (Map.Entry<String, Object> entry : mEquals.entrySet()) {
                match &= Objects.equals(Realm.get(object, entry.getKey()), entry.getValue());
            }
            if (match) {
                matches.add(object);
            }
        }
        return matches;
    }
}
