package com.lorlemex.keyboard.acid;

/**
 * A value held by LruCache2.
 */
public class Acid extends CacheBase {
}
