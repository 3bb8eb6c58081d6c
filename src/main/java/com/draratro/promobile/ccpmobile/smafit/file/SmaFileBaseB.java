/*
 * Declares another empty abstract class that has no members of its own.
 */
package com.draratro.promobile.ccpmobile.smafit.file;

public abstract class SmaFileBaseB  {

}
