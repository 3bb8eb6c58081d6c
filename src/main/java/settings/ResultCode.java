/*
 * Result codes with their integer values, and a lookup from an integer back to the constant.
 */
package settings;

import app.util.HexUtil;

import org.slf4j.LoggerFactory;
import org.slf4j.Logger;

public enum ResultCode
{
	Undefined(-1),
	Invalid(0x0),
	OK(0x1),
	NG_FILE_ERROR(0x2),
	NG_STATE_ERROR(0x3),
	NG_OTHER_ERROR(0x4),
	Canceled(0x5),
	;
	
	private final static Logger log = LoggerFactory.getLogger(ResultCode.class);
	
	private final int code;
	
	
	private ResultCode(int code)
	{
		this.code = code;
		
	}
	
	public int getCode()
	{
		return this.code;
		
	}
	
	public static ResultCode fromCode(int code)
	{
		for(ResultCode v : ResultCode.values())
		{
			if(v.getCode() == code)
			{
				return v;
			}
		}
		log.debug("unknown result [" + HexUtil.intToHex(code) + "]");
		// Values matching no constant fall back to Undefined after a debug log, rather than
		// throwing.
		return Undefined;
		
	}
	
}
