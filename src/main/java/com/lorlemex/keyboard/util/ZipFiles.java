/*
 * Opens a ZipFile that decodes entry names and comments with the given charset; may throw
 * IOException.
 */
package com.lorlemex.keyboard.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.ZipFile;

public abstract class ZipFiles {

  public static ZipFile openZipFile(File from, Charset charset) throws IOException {
    return new ZipFile(from, charset);
  }
}
