/*
 * Stateless comparator that orders files newest first by last-modified time, by passing the second
 * file's time first to Long.compare.
 */
package com.smart.power.point.files;

import java.io.File;
import java.util.Comparator;

final class FileTimeComparator<T> implements Comparator<File> {
  public static final FileTimeComparator INSTANCE = new FileTimeComparator<Object>();

  /**
   * @return Compare two File with desc order
   */
  @Override
  public final int compare(File o1, File o2) {
    return Long.compare(o2.lastModified(), o1.lastModified());
  }
}
