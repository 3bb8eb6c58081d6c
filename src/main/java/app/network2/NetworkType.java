package app.network2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Reordering constants changes their ordinals and the order of CACHED_VALUES.
 */
public enum NetworkType {
  /** A peer to peer network. */
  P2P,
  /** Traversal through the Internet. */
  Internet;

  /** The entries of this enum. */
  private static final EnumEntries CACHED_VALUES = EnumEntriesKt.enumEntries(values());
}
