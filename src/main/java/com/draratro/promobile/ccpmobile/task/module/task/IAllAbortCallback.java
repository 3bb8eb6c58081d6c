/*
 * Callback with a single method, complete(), taking no arguments.
 */
package com.draratro.promobile.ccpmobile.task.module.task;

public interface IAllAbortCallback {
    /**
     * complete
     */
    void complete();

}
