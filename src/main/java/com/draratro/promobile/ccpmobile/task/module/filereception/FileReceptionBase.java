/*
 * Empty abstract base class for file reception; it declares no members.
 */
package com.draratro.promobile.ccpmobile.task.module.filereception;

public abstract class FileReceptionBase {

}
