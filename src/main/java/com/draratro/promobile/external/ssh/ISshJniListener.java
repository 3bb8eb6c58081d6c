package com.draratro.promobile.external.ssh;

/**
 * What the native ssh_module library calls back on: the listener passed to sshConnect gets the
 * errors that happen after connecting.
 */
public interface ISshJniListener {
    void sshOnError(int errNo);
}
