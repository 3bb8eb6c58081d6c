/*
 * Acts as the FTP information-collecting command state, and as written it completes immediately:
 * onEnter logs, calls succeed() from FtpCommand and returns true without reading from the camera.
 */
package ftp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import kotlin.NotImplementedError;

import app.camera2.ParameterListener;
import app.ftp.FtpCommand;
import app.bluetooth.camera.CommandManager;
import app.bluetooth.camera.CommandType;
import app.bluetooth.camera.GattClient;

/**
 * FTP setting parameter collecting state.
 */
public final class GettingFtpInfoState extends FtpCommand {

    private final Logger logger = LoggerFactory.getLogger(GettingFtpInfoState.class);

    public GettingFtpInfoState(final CommandManager stateMachine,
                               final GattClient gattAgent,
                               final ParameterListener callback) {
        super(stateMachine, gattAgent, CommandType.GettingFtpInfo, callback);
    }

    @Override
    protected boolean startRead() {
        throw new NotImplementedError("An operation is not implemented: " + "Not yet implemented"); // TODO:
        // implement
    }

    /**
     * No GATT request is sent before succeed() reports completion.
     */
    @Override
    public boolean onEnter() {
        logger.info("enter");
        succeed();
        return true;
    }
}
