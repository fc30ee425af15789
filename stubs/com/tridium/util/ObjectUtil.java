// Stand-in for the host's utility module (com.tridium.util), written from this module's calls only.
package com.tridium.util;

/** Object helpers of the host. */
public final class ObjectUtil
{
  private ObjectUtil() {}

  /** Something that holds names. */
  public interface NameContainer
  {
    boolean contains(String name);
  }

  /** The base name, or the base with the smallest number 1, 2, ... appended that the container does not hold yet. */
  public static String generateUniqueName(String base, NameContainer names)
  {
    if (!names.contains(base)) return base;
    for (int i = 1; ; i++)
      if (!names.contains(base + i)) return base + i;
  }
}
