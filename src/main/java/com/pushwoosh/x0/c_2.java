package com.pushwoosh.x0;

import java.io.File;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Hands out one shared read/write lock and one file-backed lock per key, taken from the caller's
 * maps.
 */
public final class c_2 implements a_2 {
    private final java.io.File a;
    private final Lock c;
    private final ReadWriteLock b;

    @Override
    public Lock a() {
        return this.b.readLock();
    }

    @Override
    public Lock b() {
        return this.b.writeLock();
    }

    @Override
    public Lock c() {
        return this.c;
    }

    /**
     * Reuses the lock already stored for this key, so every instance built with the same key and
     * map shares it.
     */
    private ReadWriteLock a(String str, Map<String, ReadWriteLock> map) {
        if (map.containsKey(str)) {
            return map.get(str);
        }
        // A fair lock: waiting threads acquire it roughly in arrival order.
        ReadWriteLock reentrantReadWriteLock = new ReentrantReadWriteLock(true);
        map.put(str, reentrantReadWriteLock);
        return reentrantReadWriteLock;
    }

    private Lock b(String str, Map<String, Lock> map) {
        if (map.containsKey(str)) {
            return map.get(str);
        }
        // The lock file sits in the storage directory, with a name built from the key and ".lock".
        File lockFile = new File(this.a, str + ".lock");
        b_2 fileLock = new b_2(lockFile);
        map.put(str, fileLock);
        return fileLock;
    }

    public c_2(String str, com.pushwoosh.u0.b_2 storage, Map<String, ReadWriteLock> map, Map<String, Lock> map2) {
        this.a = storage.a();
        this.b = a(str, map);
        this.c = b(str, map2);
    }
}
