/*
 * Guest variant of FileTransferManagerService. It supplies its own logger and binder, and its
 * connectWebSocket only logs.
 */
package com.draratro.promobile.ccpmobile.service;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GuestFileTransferManagerService extends FileTransferManagerService
{
    public GuestFileTransferManagerService() {
        logger.info("########### GuestFileTransferManagerService() ##########");
    }
    @Override
    public FileTransferManagerService.LocalBinder createBinder(){
        return new GuestServiceAccess();
    }
    @Override
    protected Logger createLogger() {
        return LoggerFactory.getLogger(GuestFileTransferManagerService.class);
    }
    @Override
    protected void connectWebSocket() {
        logger.debug("doCreateWebSocket: do nothing");
    }
    /**
     * getService narrows the return type to the guest class, so bound clients get this instance
     * without a cast.
     */
    public class GuestServiceAccess extends LocalBinder {
        @Override
        public GuestFileTransferManagerService getService() {
            return GuestFileTransferManagerService.this;
        }
    }
}
