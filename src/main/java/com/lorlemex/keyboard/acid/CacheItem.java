/*
 * Holds five values fixed by the constructor; only the boolean can change later, through setValid,
 * which isValid reads back.
 */
package com.lorlemex.keyboard.acid;

public class CacheItem {
  private boolean key;

  /**
   * Returns the constructor's version argument.
   */
  protected String getPath() {
    return version;
  }

  protected int getVersion() {
    return valid;
  }

  private String path;
  private String version;

  protected String getEtag() {
    return etag;
  }

  private String etag;
  private int valid;

  CacheItem(
      String path, String version, String etag, int valid, boolean key
  ) {
    this.path = path;
    this.version = version;
    this.etag = etag;
    this.valid = valid;
    this.key = key;
  }

  protected boolean isValid() {
    return key;
  }

  /**
   * Returns the constructor's path argument.
   */
  protected String getKey() {
    return path;
  }

  protected void setValid(boolean key) {
    this.key = key;
  }
}
