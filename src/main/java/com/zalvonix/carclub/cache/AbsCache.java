/*
 * String-keyed put, get and remove contract shared by the caches.
 */
package com.zalvonix.carclub.cache;

interface AbsCache<V> {
    void put(String key, V value);
    V get(String key);
    
    void remove(String key);
}
