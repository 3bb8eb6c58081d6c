/*
 * Empty abstract class: it declares no members and cannot be instantiated.
 */
package com.draratro.promobile.ccpmobile.common.protobuf;

public abstract class ProtoSizeCalculator {
}
