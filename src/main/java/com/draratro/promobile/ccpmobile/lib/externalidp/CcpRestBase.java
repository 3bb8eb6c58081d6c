/*
 * Empty final class that declares no fields, methods or constructors.
 */
package com.draratro.promobile.ccpmobile.lib.externalidp;

public final class CcpRestBase {
}
