package com.zenrania.headcreation.model;

import androidx.room.v_2;
import androidx.room.w_2;

import com.zenrania.headcreation.sdk.HeadCreationSDK;

public abstract class HeadDB extends w_2 {
  private static HeadDB instance = null;
  public abstract HeadDao headDao();

  /**
   * Built on the first call from HeadCreationSDK.applicationContext under the name
   * "CAMERA_DATABASE"; later calls return the same instance.
   */
  public static HeadDB getInstance() {
    if (instance == null) {
      instance = v_2.a(HeadCreationSDK.applicationContext,
              HeadDB.class, "CAMERA_DATABASE")
              .d();
    }
    return instance;
  }
}
