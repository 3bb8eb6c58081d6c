/*
 * Drives the native ssh_module library through static native calls keyed by a handle, with the
 * steps in a fixed order: createInstance, connect, authenticate, startTunnel. Each public step
 * checks bits in mStatusMask first and reports problems as a ResultInfo rather than throwing. A
 * nonzero native return code becomes FAILED with that code in the detail ErrorInfo. Errors the
 * native side reports through the listener given to sshConnect arrive in sshOnError and go to the
 * Callback as INTERNAL.
 */
package com.draratro.promobile.external.ssh;

import java.util.List;

public class SshClient implements ISshJniListener {
    /**
     * Bit 0 means connected (1), bit 1 authenticated (2), bit 2 tunnel started (4); for example, a
     * mask of 3 means connected and authenticated with no tunnel.
     */
    private static final int STATUS_MASK_CONNECTED = 0x01;
    private static final int STATUS_MASK_AUTHENTICATED = 0x01 << 1;
    private static final int STATUS_MASK_STARTED_TUNNEL = 0x01 << 2;

    /**
     * A value of 0 means no native instance, which isCreatedInstance relies on.
     */
    private long mHandle;
    private int mStatusMask;
    private Callback mCallback;

    static {
        System.loadLibrary("ssh_module");
    }

    /**
     * The callback may be null, in which case notifyError drops errors.
     */
    public SshClient(Callback callback) { mCallback = callback; }

    private void notifyError(int errNo) {
        if (mCallback != null) {
            ErrorInfo errorInfo = new ErrorInfo(ErrorType.INTERNAL, errNo);
            mCallback.onError(errorInfo);
        }
    }

    private static native long sshCreateInstance();
    private static native int sshAuthenticate(long instance, String username, String password, int authType);
    private static native int sshConnect(long instance, String host, String bind, int port, ISshJniListener Listener);
    private static native void sshDeleteInstance(long instance);
    private static native void sshDisconnect(long instance);
    private static native byte[] sshGetFingerPrint(long instance);
    private static native String sshGetVersion();
    private static native int sshStartTunnel(long instance, TunnelInfo[] info);
    private static native int sshStopTunnel(long instance);

    /**
     * Needs a connection and no earlier authentication; type must be non-null because its id is
     * read. A native result of 0 sets the authenticated bit.
     */
    public ResultInfo authenticate(String username, String password, AuthType type) {
        if (!isConnected()) {
            return new ResultInfo(ErrorType.NOT_CONNECTED);
        }
        if (isAuthenticated()) {
            return new ResultInfo(ErrorType.ALREADY_AUTHENTICATED);
        }

        ResultInfo ret = new ResultInfo();
        int errNo = sshAuthenticate(mHandle, username, password, type.getId());
        if (errNo == 0) {
            mStatusMask |= STATUS_MASK_AUTHENTICATED;
        } else {
            ret.setError(ErrorType.FAILED);
            ret.setDetail(new ErrorInfo(ErrorType.FAILED, errNo));
        }
        return ret;
    }

    /**
     * Passes this object as the listener, so native error reports come back through sshOnError.
     */
    public ResultInfo connect(String host, String bind, int port) {
        if (!isCreatedInstance()) {
            return new ResultInfo(ErrorType.NOT_EXISTS);
        }
        if (isConnected()) {
            return new ResultInfo(ErrorType.ALREADY_CONNECTED);
        }

        ResultInfo ret = new ResultInfo();
        int errNo = sshConnect(mHandle, host, bind, port, this);
        if (errNo == 0) {
            mStatusMask |= STATUS_MASK_CONNECTED;
        } else {
            ret.setError(ErrorType.FAILED);
            ret.setDetail(new ErrorInfo(ErrorType.FAILED, errNo));
        }
        return ret;
    }

    /**
     * If the native call returns 0, mHandle stays 0 and the result is FAILED, so createInstance
     * can be tried again.
     */
    public ResultInfo createInstance() {
        if (isCreatedInstance()) {
            return new ResultInfo(ErrorType.ALREADY_EXISTS);
        }

        ErrorType type = ErrorType.NONE;
        mHandle = sshCreateInstance();
        if (mHandle == 0) {
            type = ErrorType.FAILED;
        }
        return new ResultInfo(type);
    }

    /**
     * Resets the handle and every status bit, returning the object to its freshly constructed
     * state.
     */
    public ResultInfo deleteInstance() {
        if (!isCreatedInstance()) {
            return new ResultInfo(ErrorType.NOT_EXISTS);
        }

        sshDeleteInstance(mHandle);
        mHandle = 0;
        mStatusMask = 0;
        return new ResultInfo();
    }

    public ResultInfo disconnect() {
        if (!isConnected()) {
            return new ResultInfo(ErrorType.NOT_CONNECTED);
        }

        sshDisconnect(mHandle);
        // All three bits are cleared whatever the native side did, because sshDisconnect returns
        // nothing; the handle is kept, so connect can be called again.
        mStatusMask &= ~(STATUS_MASK_CONNECTED | STATUS_MASK_AUTHENTICATED | STATUS_MASK_STARTED_TUNNEL);
        return new ResultInfo();
    }

    /**
     * Returns null when not connected, so null is not a sign of a native failure.
     */
    public byte[] getFingerPrint() {
        if (!isConnected()) {
            return null;
        }

        return sshGetFingerPrint(mHandle);
    }

    /**
     * Static call that needs no instance.
     */
    public String getVersion() {
        return sshGetVersion();
    }

    public boolean isAuthenticated() {
        return ((mStatusMask & STATUS_MASK_AUTHENTICATED) != 0);
    }

    public boolean isConnected() {
        return ((mStatusMask & STATUS_MASK_CONNECTED) != 0);
    }

    public boolean isCreatedInstance() {
        return (mHandle != 0);
    }

    public boolean isStartedTunnel() {
        return ((mStatusMask & STATUS_MASK_STARTED_TUNNEL) != 0);
    }

    @Override
    public void sshOnError(int errNo) {
        notifyError(errNo);
    }

    /**
     * Needs authentication, which implies a connection. An empty list is passed as a zero-length
     * array.
     */
    public ResultInfo startTunnel(List<TunnelInfo> list) {
        if (!isAuthenticated()) {
            return new ResultInfo(ErrorType.NOT_AUTHENTICATED);
        }
        if (isStartedTunnel()) {
            return new ResultInfo(ErrorType.ALREADY_STARTED_TUNNEL);
        }

        ResultInfo ret = new ResultInfo();
        // The array is presized, so toArray fills it and returns that same array.
        TunnelInfo[] tunnelInfo = list.toArray(new TunnelInfo[list.size()]);
        int errNo = sshStartTunnel(mHandle, tunnelInfo);
        if (errNo == 0) {
            mStatusMask |= STATUS_MASK_STARTED_TUNNEL;
        } else {
            ret.setError(ErrorType.FAILED);
            ret.setDetail(new ErrorInfo(ErrorType.FAILED, errNo));
        }
        return ret;
    }

    /**
     * On failure the tunnel bit stays set, so stopTunnel can be retried.
     */
    public ResultInfo stopTunnel() {
        if (!isStartedTunnel()) {
            return new ResultInfo(ErrorType.NOT_STARTED_TUNNEL);
        }

        ResultInfo ret = new ResultInfo();
        int errNo = sshStopTunnel(mHandle);
        if (errNo == 0) {
            mStatusMask &= ~STATUS_MASK_STARTED_TUNNEL;
        } else {
            ret.setError(ErrorType.FAILED);
            ret.setDetail(new ErrorInfo(ErrorType.FAILED, errNo));
        }
        return ret;
    }

    public static abstract class Callback {
        public abstract void onError(ErrorInfo errorInfo);
    }

    /**
     * Holds a type plus either a number or a string; the two-argument constructors leave the other
     * one null.
     */
    public static final class ErrorInfo {
        private ErrorType errType;
        private Integer errNo;
        private String errString;

        public Integer getErrNo() { return errNo; }
        public String getErrString() { return errString; }
        public ErrorType getError() { return errType; }

        public ErrorInfo(ErrorType errType, Integer errNo, String errString) {
            this.errType = errType;
            this.errNo = errNo;
            this.errString = errString;
        }

        public ErrorInfo(ErrorType errType, Integer errNo) {
            this(errType, errNo, null);
        }

        public ErrorInfo(ErrorType errType, String errString) {
            this(errType, null, errString);
        }
    }

    public static enum ErrorType {
        NONE,
        INTERNAL,
        FAILED,
        ALREADY_EXISTS,
        NOT_EXISTS,
        ALREADY_CONNECTED,
        NOT_CONNECTED,
        ALREADY_AUTHENTICATED,
        NOT_AUTHENTICATED,
        ALREADY_STARTED_TUNNEL,
        NOT_STARTED_TUNNEL,
    }

    public static enum AuthType {
        NONE(0),
        KEYBOARD_INTERACTIVE(1),
        PASSWORD(2);

        private final int id;

        AuthType(int id) { this.id = id; }
        public int getId() { return id; }

        /**
         * Linear search over the values; an unknown id such as 3 gives null.
         */
        public static AuthType idToEnum(int id) {
            for (AuthType t : AuthType.values()) {
                if (t.id == id) return t;
            }
            return null;
        }
    }

    /**
     * isOK looks only at error. In this class, detail is set only when a native call returned a
     * nonzero code.
     */
    public static final class ResultInfo {
        private ErrorType error;
        private ErrorInfo detail;

        public ErrorInfo getDetail() { return detail; }
        /**
         * Both accessors return null when there is no detail instead of throwing.
         */
        public Integer getDetailErrNo() { return hasDetail() ? detail.getErrNo() : null; }
        public String getDetailErrString() { return hasDetail() ? detail.getErrString() : null; }
        public ErrorType getError() { return error; }
        public boolean hasDetail() { return (detail != null); }
        public boolean isOK() { return error == ErrorType.NONE; }

        public void setDetail(ErrorInfo detail) { this.detail = detail; }
        public void setError(ErrorType type) { error = type; }

        public ResultInfo() {
            this(ErrorType.NONE);
        }

        public ResultInfo(ErrorType error) {
            this.error = error;
        }
    }

    /**
     * Mutable fields with no checks, handed to sshStartTunnel as an array.
     */
    public static final class TunnelInfo {
        public int srcPort;
        public int dstPort;
        public String srcHost;
        public String dstHost;
    }
}
