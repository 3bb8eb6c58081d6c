/*
 * Empty abstract class with no members, usable only as a type.
 */
package com.draratro.promobile.ccpmobile.task.module.task;

public abstract class TaskBaseMarker {

}
