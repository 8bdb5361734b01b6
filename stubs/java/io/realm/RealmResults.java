// Stands in for Realm's RealmResults: a live list; each read runs its query against the store, so
// later inserts and removals show through it.
package io.realm;

import java.util.AbstractList;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final RealmQuery<E> mQuery;

    RealmResults(RealmQuery<E> query) {
        mQuery = query;
    }

    @Override
    public E get(int location) {
        return mQuery.matches().get(location);
    }

    @Override
    public int size() {
        return mQuery.matches().size();
    }
}
