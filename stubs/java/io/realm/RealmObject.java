// Stands in for Realm's RealmObject (Realm cannot run on a JVM): the base of stored models. An
// object is valid while it is a record of the store (see Realm); copies the caller made are not.
package io.realm;

public abstract class RealmObject {

    transient boolean mStored;

    public boolean isValid() {
        return mStored;
    }

    public void removeFromRealm() {
        Realm.remove(this);
    }
}
