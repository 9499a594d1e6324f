/*
 * Pairs a fair, reentrant read-write lock with a second Lock built from a "<key>.lock" file in the
 * storage directory, both chosen by key. The constructor looks each one up in a map the caller
 * passes in, and creates and stores it on first use. Every instance built with the same key and
 * the same maps therefore shares one pair of locks. a() and b() return the read and write halves,
 * and c() returns the file-based lock.
 */
package com.pushwoosh.x0;

import java.io.File;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class c_2 implements a_2 {
    private final File directory;
    private final Lock fileLock;
    private final ReadWriteLock readWriteLock;

    @Override
    public Lock a() {
        return this.readWriteLock.readLock();
    }

    @Override
    public Lock b() {
        return this.readWriteLock.writeLock();
    }

    @Override
    public Lock c() {
        return this.fileLock;
    }

    /**
     * Returns the lock already mapped to key; otherwise it stores a new fair lock, so later
     * callers with the same map get that instance.
     */
    private ReadWriteLock readWriteLockFor(String key, Map<String, ReadWriteLock> readWriteLocks) {
        if (readWriteLocks.containsKey(key)) {
            return readWriteLocks.get(key);
        }
        ReadWriteLock lock = new ReentrantReadWriteLock(true);
        readWriteLocks.put(key, lock);
        return lock;
    }

    private Lock fileLockFor(String key, Map<String, Lock> fileLocks) {
        if (fileLocks.containsKey(key)) {
            return fileLocks.get(key);
        }
        // Each key gets its own lock file in the storage directory; for example, key "prefs" maps
        // to "prefs.lock".
        File lockFile = new File(this.directory, key + ".lock");
        b_2 fileLock = new b_2(lockFile);
        fileLocks.put(key, fileLock);
        return fileLock;
    }

    public c_2(String key, com.pushwoosh.u0.b_2 storage, Map<String, ReadWriteLock> readWriteLocks, Map<String, Lock> fileLocks) {
        // The directory has to be assigned before fileLockFor runs, because that method reads
        // this.directory to build the lock file path.
        this.directory = storage.a();
        this.readWriteLock = readWriteLockFor(key, readWriteLocks);
        this.fileLock = fileLockFor(key, fileLocks);
    }
}
