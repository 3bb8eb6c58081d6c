package app.network2;

import enums.EnumEntries;
import enums.EnumEntriesUtil;

/**
 * Reordering constants changes their ordinals and the order of CACHED_VALUES.
 */
public enum NetworkType {
  /** A peer to peer network. */
  P2P,
  /** Traversal through the Internet. */
  Internet;

  /** The entries of this enum. */
  private static final EnumEntries CACHED_VALUES = EnumEntriesUtil.entriesOf(values());
}
