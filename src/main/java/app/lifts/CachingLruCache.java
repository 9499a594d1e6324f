/*
 * LRU cache that builds missing values on demand; kind 1 loads and builds a track log from the key
 * name, and other kinds keep the default behaviour.
 */
package app.lifts;

import android.util.LruCache;

public final class CachingLruCache extends LruCache {
 public final int kind;
 public final Object owner;

 public CachingLruCache(Object owner, int maxSize, int kind) {
  super(maxSize);
  this.kind = kind;
  this.owner = owner;
 }

 @Override
 public final Object create(Object key) {
  switch(this.kind) {
   case 1:
    String name = (String)key;
    // Kind 1 requires owner to be a TrackLogStore, otherwise this cast throws.
    TrackLogStore store = (TrackLogStore)this.owner;
    return store.buildLog(TrackLogStore.loadLog(name), name);
   default:
    return super.create(key);
  }
 }
}
