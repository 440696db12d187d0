/*
 * Declares the Room database that exposes the heads DAO and hands out one lazily built,
 * process-wide instance stored in the database file CAMERA_DATABASE.
 */
package com.zenrania.headcreation.model;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.zenrania.headcreation.sdk.HeadCreationSDK;

public abstract class HeadDB extends RoomDatabase {
  private static HeadDB instance = null;
  public abstract HeadDao headDao();

  /**
   * synchronized stops two threads from building separate databases.
   * HeadCreationSDK.applicationContext is read on the first call, so it needs to be set by then.
   */
  public static synchronized HeadDB getInstance() {
    if (instance == null) {
      instance = Room.databaseBuilder(HeadCreationSDK.applicationContext,
              HeadDB.class, "CAMERA_DATABASE")
              .build();
    }
    return instance;
  }
}
