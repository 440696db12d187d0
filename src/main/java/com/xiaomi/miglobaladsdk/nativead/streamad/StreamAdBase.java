/*
 * Empty abstract base type with no members or behavior of its own.
 */
package com.xiaomi.miglobaladsdk.nativead.streamad;

public abstract class StreamAdBase {
}
