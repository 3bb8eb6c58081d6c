/*
 * Command state whose entry does nothing beyond logging; finishing or cancelling only marks the
 * step Finished. finalizeCommand is overridden without calling the inherited version, so no other
 * finalize work runs from this state.
 */
package bluetooth.smartphonecontrol;

import static app.util.Logger2.verboseArgs;

import androidx.annotation.NonNull;

import app.bluetooth.camera.CommandManager;
import app.bluetooth.camera.CommandType;
import app.bluetooth.camera.GattClient;

import com.draratro.promobile.ccpmobile.bluetooth.btconnection.internal.state.CommandState;

public class FinishedState extends CommandState {
    public FinishedState(final @NonNull CommandManager stateMachine,
                         final @NonNull GattClient gattAgent,
                         final @NonNull CommandType command) {
        super(stateMachine, gattAgent, command);
    }

    @Override
    protected void finalizeCommand() {
        verboseArgs(state);

        state = ConnectStep.Finished;
    }

    @Override
    public void onCancel() {
        verboseArgs(state);
        finalizeCommand();
    }

    @Override
    public boolean onEnter() {
        verboseArgs(state);
        return true;
    }
}
