/*
 * Declares an abstract SequenceScope subtype that adds no members of its own.
 */
package app.sequence;

import kotlin.sequences.SequenceScope;

public abstract class RestrictedSequenceScope extends SequenceScope {
}
