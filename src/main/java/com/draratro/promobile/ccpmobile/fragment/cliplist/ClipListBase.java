/*
 * Declares an empty abstract class with no members or behaviour of its own.
 */
package com.draratro.promobile.ccpmobile.fragment.cliplist;

public abstract class ClipListBase {
}
