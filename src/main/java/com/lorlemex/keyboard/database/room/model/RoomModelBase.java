/*
 * An empty abstract base type with no fields or methods.
 */
package com.lorlemex.keyboard.database.room.model;

public abstract class RoomModelBase {
}
