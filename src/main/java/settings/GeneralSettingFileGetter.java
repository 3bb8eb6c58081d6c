/*
 * Fetches a general-setting result file as text. execute resets the buffer and enqueues the
 * request. Data chunks arrive through onDataReceived and are appended to a growing byte buffer. On
 * success the collected bytes are decoded as UTF-8 and passed to the callback, while a failure
 * passes the response code to the callback instead.
 */
package settings;

import ptp.OperationCode;
import ptp.ResponseCode;

import app.camera.prop.SdioGetControlGeneralSettingResultFileRequest;
import app.camera.prop.SettingAccess;
import app.camera.prop.TransactionExecutor;
import app.operation.AbstractOperation;
import app.util.ActivatableNode;

import org.slf4j.LoggerFactory;
import org.slf4j.Logger;

import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class GeneralSettingFileGetter extends ActivatableNode implements AbstractOperation.OperationCallback
{
	
	private final static Logger log = LoggerFactory.getLogger(GeneralSettingFileGetter.class);
	
	private final TransactionExecutor client;
	private GetterCallback callback;
	/**
	 * Null until the first chunk and reset by each execute; its position marks the end of the data
	 * written so far.
	 */
	private ByteBuffer buffer;

	
	public GeneralSettingFileGetter(TransactionExecutor client)
	{
		
		log.debug("GeneralSettingFileGetter");
	
		this.client = client;

	}

	@Override
	public void onOperationSucceeded(OperationCode operationCode)
	{
		log.debug("onOperationRequested");	
		// Creates an empty buffer when no data arrived, so a success without chunks yields an
		// empty string.
		ensureCapacity(0);
		((Buffer)this.buffer).flip();
		
		this.callback.onResult(StandardCharsets.UTF_8.decode(this.buffer).toString());
		
		
	}

	
	public void execute(SettingAccess controlType, GetterCallback callback)
	{		
		log.debug("execute controlType:" + controlType.name());	
		this.callback = callback;
		this.buffer = null;
		
		this.client.enqueue(SdioGetControlGeneralSettingResultFileRequest.create(controlType, this));
	
	}	
	
	
	@Override
	public void onOperationFailed(OperationCode operationCode,ResponseCode responseCode)
	{
	
		log.debug("onOperationRequestFailed responseCode:" + responseCode.name());	
		
		this.callback.onError(responseCode);

	}

	@Override
	public void onDataReceived(OperationCode operationCode,long current, long total,byte[] data)
	{
		log.debug("progressChanged data:" + new String(data));	
		
		ensureCapacity(data.length);
		
		this.buffer.put(data);
		
		
	}
	
	private void ensureCapacity(int length)
	{
		if(this.buffer == null)
		{
			this.buffer = ByteBuffer.allocate(length);
			this.buffer.order(ByteOrder.LITTLE_ENDIAN);
			return;
		}
		if(this.buffer.remaining() >= length)
		{
			return;
		}
		// Growth example: capacity 100 with 90 written and a 30-byte chunk needs 120, doubling
		// gives 200, so 200 bytes are allocated.
		long required = (long)this.buffer.position() + length;
		// Sizes beyond int range cannot be allocated, so this throws.
		if(required > Integer.MAX_VALUE)
		{
			throw new BufferOverflowException();
		}
		long capacity = Math.min(Math.max(required, (long)this.buffer.capacity() * 2), Integer.MAX_VALUE);
		ByteBuffer grown = ByteBuffer.allocate((int)capacity);
		grown.order(ByteOrder.LITTLE_ENDIAN);
		((Buffer)this.buffer).flip();
		grown.put(this.buffer);
		this.buffer = grown;
	}
	
	public interface GetterCallback
	{
		void onResult(String object);
		
		void onError(ResponseCode erorResponse);
						
	}
	
}
