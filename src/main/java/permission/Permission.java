/*
 * Permission kinds, each holding a fixed integer code set through the constructor.
 */
package permission;

public enum Permission
{
	ACCESS_CONTROL(0x01),
	CAMERA(0x02);

	private final int code;

	private Permission(int code){
		this.code=code;
	}

}
