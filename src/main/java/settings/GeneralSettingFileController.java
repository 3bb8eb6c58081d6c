/*
 * Sends a general-setting control request with a data payload, then waits for the matching result
 * event. execute stores the callback, enqueues the request with this object as its operation
 * callback, and registers for the result event. A successful operation reports its operation code,
 * and the event delivers a result code and setting access pair. The listener is removed on the
 * first event or on a failed operation. Only one callback is held, so a second execute before the
 * first completes replaces it.
 */
package settings;

import ptp.EventCode;
import ptp.OperationCode;
import ptp.ResponseCode;

import app.camera.prop.SdioControlGeneralSettingFileRequest;
import app.camera.prop.SettingAccess;
import app.camera.prop.TransactionExecutor;
import app.operation.AbstractOperation;
import app.probe.EventDispatcher;
import app.util.ActivatableNode;

import org.slf4j.LoggerFactory;
import org.slf4j.Logger;

import java.util.EnumSet;
import java.util.List;

public class GeneralSettingFileController extends ActivatableNode implements AbstractOperation.OperationCallback,EventDispatcher.EventCallback
{
	private final static Logger log = LoggerFactory.getLogger(GeneralSettingFileController.class);
	private final EventDispatcher dispatcher;	
	private final TransactionExecutor client;
	/**
	 * Set by execute; onOperationSucceeded and onEvent dereference it, so execute must run before
	 * either is called.
	 */
	private ControllerCallback callback;

	
	public GeneralSettingFileController(TransactionExecutor client, EventDispatcher dispatcher)
	{
		
		log.debug("GeneralSettingFileController");
	
		this.client = client;
		this.dispatcher = dispatcher;
		

	}

	@Override
	public void onOperationSucceeded(OperationCode operationCode)
	{
		log.debug("onOperationRequested operationCode:" + operationCode.name());	
		this.callback.onOperation(operationCode);
		
	}

	
	public void execute(SettingAccess controlType, byte[] data, ControllerCallback callback)
	{		
		log.debug("execute controlType:" + controlType.name());	
		this.callback = callback;

		this.client.enqueue(SdioControlGeneralSettingFileRequest.create(controlType, data, this));
		
		this.dispatcher.addListener(EnumSet.of(EventCode.SDIE_ControlGeneralSettingResult), this);
	
	}	
	
	
	@Override
	public void onEvent(List parameters)
	{
	
		log.debug("onEventReceived");	

		this.dispatcher.removeListener(EnumSet.of(EventCode.SDIE_ControlGeneralSettingResult), this);

		// When the active flag is set, the event is consumed and dropped without reaching the
		// callback.
		if(this.active)
		{
	
			return;
		}	
	
		// Parameter 0 is the result code and parameter 1 the setting access; an unknown result
		// code maps to Undefined.
		ResultCode result = ResultCode.fromCode((Integer)parameters.get(0));
		
		SettingAccess settingAccess = SettingAccess.fromCode((Integer)parameters.get(1));
	
		this.callback.onEvent(result, settingAccess);
	
	}	
	
	
	

	@Override
	public void onOperationFailed(OperationCode operationCode,ResponseCode responseCode)
	{
		log.debug("onOperationRequestFailed");
		
		// Any failure removes the event listener; failures do not reach the callback.
		this.dispatcher.removeListener(EnumSet.of(EventCode.SDIE_ControlGeneralSettingResult), this);

	}

	@Override
	public void onDataReceived(OperationCode operationCode,long current, long total,byte[] data)
	{
		log.debug("progressChanged");

	}
	
	public interface ControllerCallback
	{

		void onOperation(OperationCode operationCode);
		
		void onEvent(ResultCode result,SettingAccess settingAccess);
		
	}

	
}
