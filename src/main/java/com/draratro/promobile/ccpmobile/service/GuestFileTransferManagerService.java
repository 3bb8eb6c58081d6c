package com.draratro.promobile.ccpmobile.service;

import f9.c_2;
import f9.e_2;

/**
 * A file transfer service variant that keeps the base behaviour but never opens a WebSocket.
 */
public class GuestFileTransferManagerService extends FileTransferManagerService
{
    public GuestFileTransferManagerService() {
        logger.info("########### GuestFileTransferManagerService() ##########");
    }
    @Override
    public FileTransferManagerService.LocalBinder createBinder(){
        // Its getService returns this subclass type.
        return new GuestServiceAccess();
    }
    @Override
    protected c_2 createLogger() {
        return e_2.l(GuestFileTransferManagerService.class);
    }
    @Override
    protected void connectWebSocket() {
        logger.debug("doCreateWebSocket: do nothing");
    }
    public class GuestServiceAccess extends LocalBinder {
        @Override
        public GuestFileTransferManagerService getService() {
            return GuestFileTransferManagerService.this;
        }
    }
}
