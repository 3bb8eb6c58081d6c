package com.draratro.promobile.ccpmobile.database.unify;

/**
 * Class which provides RemoteFileTransfer Entity.
 * 
 */
public class GuestRecord extends ServiceEntity {
	
	// unique id
	public long uniqueId;
	// slot number
	public int slotNumber;
	// creation date time (local time)
	public long creationDateTimeLocalTime;
	// model name
	public String modelName;
	// serial number
	public String serialNo;
	// modification date time
	public long modificationDateTime;
		
}
