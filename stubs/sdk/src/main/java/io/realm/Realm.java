// Stand-in for Realm's io.realm.Realm: an in-memory object store (no native core); called members only.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.util.Collection;

/**
 * One connection to the store that its configuration names. Stores live in memory for the life of
 * the process, so every store starts empty at its configured schema version.
 */
public class Realm implements Closeable {

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    final RealmStore store;
    private boolean closed;

    private Realm(RealmStore store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    static synchronized boolean isInitialized() {
        return applicationContext != null;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` and set a default configuration first.");
        }
        return new Realm(RealmStore.open(configuration));
    }

    /** Nothing to compact in memory; it fails, as Realm does, while the store is in a write. */
    public static boolean compactRealm(RealmConfiguration configuration) {
        return !RealmStore.open(configuration).isInTransaction();
    }

    public <E> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(store, clazz, null);
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        checkOpen();
        store.begin();
        try {
            transaction.execute(this);
            store.commit();
        } catch (RuntimeException | Error e) {
            store.rollback();
            throw e;
        }
    }

    /**
     * Runs the transaction later on the calling thread's looper, on a connection of its own, then
     * calls back there.
     */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                       final Transaction.OnError onError) {
        checkOpen();
        Looper looper = Looper.myLooper();
        if (looper == null) {
            throw new IllegalStateException("Async transactions need a thread with a Looper.");
        }
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                Realm background = new Realm(store);
                Throwable failure = null;
                try {
                    background.executeTransaction(transaction);
                } catch (RuntimeException | Error e) {
                    failure = e;
                } finally {
                    background.close();
                }
                if (failure == null) {
                    if (onSuccess != null) {
                        onSuccess.onSuccess();
                    }
                } else if (onError != null) {
                    onError.onError(failure);
                }
            }
        });
    }

    public void insert(RealmModel object) {
        checkOpen();
        store.insert(object, false);
    }

    public void insert(Collection<? extends RealmModel> objects) {
        checkOpen();
        for (RealmModel object : objects) {
            store.insert(object, false);
        }
    }

    public void insertOrUpdate(RealmModel object) {
        checkOpen();
        store.insert(object, true);
    }

    @Override
    public void close() {
        closed = true;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
    }
}
