/*
 * Lists six status kinds, from None through NoMedia.
 */
package app.camera2;

public enum StatusType {
	None,
	
	Processing,
	
	Blocked,
	
	Timeout,
	
	Misc,
	
	NoMedia
}
