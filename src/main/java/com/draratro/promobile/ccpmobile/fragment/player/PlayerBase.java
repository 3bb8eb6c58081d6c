/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.draratro.promobile.ccpmobile.fragment.player;

public abstract class PlayerBase {
}
