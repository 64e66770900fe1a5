package com.valdetra.sinktwice;

import java.util.LinkedHashMap;

/**
 * Indexes follow insertion order. Re-putting a key keeps its index, and each lookup is linear.
 */
public final class IndexedMap extends LinkedHashMap<String, String>
{
  // Position of the key in insertion order, or -1 if absent.
  public final int indexOf(final Object key)
  {
    int index = 0;

    for ( String k : keySet() )
    {
      if ( java.util.Objects.equals(k, key) )
        return index;

      index++;
    }

    return -1;
  }

  // Key at the given position in insertion order, or null if out of range.
  public final String keyAt(final int index)
  {
    int i = 0;

    for ( String key : keySet() )
    {
      if ( i == index )
        return key;

      i++;
    }

    return null;
  }
}
