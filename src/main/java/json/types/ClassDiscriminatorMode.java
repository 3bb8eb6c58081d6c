/*
 * Declares three class discriminator modes and caches their constants as a Kotlin enum entries
 * list.
 */
package json.types;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ClassDiscriminatorMode {
    NONE,
    ALL_JSON_OBJECTS,
    POLYMORPHIC;

    private static final EnumEntries<ClassDiscriminatorMode> ENTRIES = EnumEntriesKt.enumEntries(values());
}
