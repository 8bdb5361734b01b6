// Stands in for Realm, which cannot run on a JVM: one store of RealmObjects per process, for the
// default configuration. Every Realm instance and thread sees the same record objects, so a change
// made through one shows through all queries and live results. commitTransaction writes the
// records' fields (all but static, transient and @Ignore'd ones) to the configuration's file with
// Java serialization; setDefaultConfiguration reads them back, running the migration when the
// file's schema version is older.
package io.realm;

import android.util.Log;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {

    private static final String TAG = "Realm";

    private static final ReentrantLock sTransactionLock = new ReentrantLock();

    private static final Map<Class<?>, List<RealmObject>> sRecords = new LinkedHashMap<>();

    private static RealmConfiguration sConfiguration;

    /**
     * Reading the file and running the migration happen here, unlike Realm, where setting the
     * configuration opens nothing until an instance is opened.
     */
    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        sConfiguration = configuration;
        for (List<RealmObject> records : sRecords.values()) {
            for (RealmObject record : records) {
                record.mStored = false;
            }
        }
        sRecords.clear();
        if (!configuration.mFile.exists()) {
            return;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(configuration.mFile))) {
            long version = in.readLong();
            @SuppressWarnings("unchecked")
            Map<String, List<Map<String, Object>>> data = (Map<String, List<Map<String, Object>>>) in.readObject();
            for (Map.Entry<String, List<Map<String, Object>>> entry : data.entrySet()) {
                Class<? extends RealmObject> clazz = Class.forName(entry.getKey()).asSubclass(RealmObject.class);
                for (Map<String, Object> values : entry.getValue()) {
                    RealmObject record = clazz.newInstance();
                    for (Field field : fields(clazz)) {
                        if (values.containsKey(field.getName())) {
                            field.set(record, values.get(field.getName()));
                        }
                    }
                    add(record);
                }
            }
            if (version < configuration.mSchemaVersion && configuration.mMigration != null) {
                configuration.mMigration.migrate(new DynamicRealm(), version, configuration.mSchemaVersion);
            }
        } catch (Exception e) {
            Log.e(TAG, "Could not read " + configuration.mFile, e);
        }
    }

    public static Realm getDefaultInstance() {
        // A new instance comes back even when no default configuration was set, unlike Realm,
        // which throws then.
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public void beginTransaction() {
        // The lock is reentrant, so beginning twice on one thread just nests, unlike Realm, which
        // throws when a transaction is already open.
        sTransactionLock.lock();
    }

    public void commitTransaction() {
        save();
        sTransactionLock.unlock();
    }

    /** Ends a transaction this thread left open. */
    public void close() {
        // The instance stays usable after close, unlike Realm, where a closed instance throws on
        // use.
        while (sTransactionLock.isHeldByCurrentThread()) {
            sTransactionLock.unlock();
        }
    }

    /** Copies the object's fields into the record with the same @PrimaryKey, or into a new one. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        Class<E> clazz = (Class<E>) object.getClass();
        try {
            synchronized (Realm.class) {
                E record = null;
                for (Field field : fields(clazz)) {
                    if (field.isAnnotationPresent(PrimaryKey.class)) {
                        // Only a Long key is looked up, and a class with no @PrimaryKey always
                        // gets a new record; Realm takes String keys too, throws for a class with
                        // no primary key and throws outside a write transaction.
                        record = new RealmQuery<>(clazz).equalTo(field.getName(), (Long) field.get(object)).findFirst();
                    }
                }
                if (record == null) {
                    record = clazz.newInstance();
                    add(record);
                }
                for (Field field : fields(clazz)) {
                    field.set(record, field.get(object));
                }
                return record;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    static synchronized <E extends RealmObject> List<E> records(Class<E> clazz) {
        List<RealmObject> records = sRecords.get(clazz);
        return records == null ? new ArrayList<E>() : new ArrayList<>((List<E>) records);
    }

    static synchronized void remove(RealmObject object) {
        List<RealmObject> records = sRecords.get(object.getClass());
        if (records != null) {
            for (Iterator<RealmObject> it = records.iterator(); it.hasNext(); ) {
                if (it.next() == object) {
                    it.remove();
                }
            }
        }
        object.mStored = false;
    }

    static Object get(RealmObject object, String fieldName) {
        for (Field field : fields(object.getClass())) {
            if (field.getName().equals(fieldName)) {
                try {
                    return field.get(object);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("No field " + fieldName + " in " + object.getClass());
    }

    private static synchronized void add(RealmObject record) {
        List<RealmObject> records = sRecords.get(record.getClass());
        if (records == null) {
            records = new ArrayList<>();
            sRecords.put(record.getClass(), records);
        }
        records.add(record);
        record.mStored = true;
    }

    private static synchronized void save() {
        if (sConfiguration == null) {
            return;
        }
        Map<String, List<Map<String, Object>>> data = new LinkedHashMap<>();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(sConfiguration.mFile))) {
            for (Map.Entry<Class<?>, List<RealmObject>> entry : sRecords.entrySet()) {
                List<Map<String, Object>> records = new ArrayList<>();
                for (RealmObject record : entry.getValue()) {
                    Map<String, Object> values = new LinkedHashMap<>();
                    for (Field field : fields(record.getClass())) {
                        values.put(field.getName(), field.get(record));
                    }
                    records.add(values);
                }
                data.put(entry.getKey().getName(), records);
            }
            out.writeLong(sConfiguration.mSchemaVersion);
            out.writeObject(data);
        } catch (Exception e) {
            Log.e(TAG, "Could not write " + sConfiguration.mFile, e);
        }
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class && c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
                        && !field.isAnnotationPresent(Ignore.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
