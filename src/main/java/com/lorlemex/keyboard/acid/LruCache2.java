/*
 * Keeps at most capacity Acid values by string key and evicts the least recently used one. Every
 * operation except size runs under the write lock, so the map and the order queue always change
 * together. The queue holds keys from oldest to newest use.
 */
package com.lorlemex.keyboard.acid;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class LruCache2 {
  private int capacity;
  private ConcurrentLinkedQueue keyOrder = new ConcurrentLinkedQueue<String>();
  private ConcurrentHashMap entries = new ConcurrentHashMap<String, Acid>();
  private ReadWriteLock lock = new ReentrantReadWriteLock();
  private Lock readLock = lock.readLock();
  private Lock writeLock = lock.writeLock();

  LruCache2(int capacity) {
    this.capacity = capacity;
  }

  public Acid put(String key, Acid value) {
    writeLock.lock();
    try {
      if (entries.containsKey(key)) {
        // Dropping the old queue entry first makes a re-put replace in place: with capacity 2 and
        // order a,b, putting a evicts nothing and leaves the order b,a.
        keyOrder.remove(key);
      }

      // Evict the oldest entry if we're at capacity
      while (keyOrder.size() >= capacity) {
        String oldestKey = (String) keyOrder.poll();
        entries.remove(oldestKey);
      }
      keyOrder.add(key);
      entries.put(key, value);
    } finally {
      writeLock.unlock();
    }
    return value;
  }

  public Acid get(String key) {
    // Takes the write lock, not the read lock, because a hit moves the key to the tail of the
    // queue.
    writeLock.lock();
    try {
      if (entries.containsKey(key)) {
        keyOrder.remove(key);
        Acid acid = (Acid) entries.get(key);
        keyOrder.add(key);
        return acid;
      }
      return null;
    }
    finally {
      writeLock.unlock();
    }
  }

  public Acid remove(String key) {
    writeLock.lock();
    try {
      if (entries.containsKey(key)) {
        Acid removedValue = (Acid) entries.remove(key);
        keyOrder.remove(key);
        return removedValue;
      }
      return null;
    } finally {
      writeLock.unlock();
    }
  }

  public List evictAll() {
    writeLock.lock();
    try {
      List values = new ArrayList<Acid>(entries.values());
      entries.clear();
      keyOrder.clear();
      return values;
    } finally {
      writeLock.unlock();
    }
  }

  public int size() {
    // Reads the map without the lock, so it may see a count taken between an eviction and the
    // following put.
    return entries.size();
  }
}
