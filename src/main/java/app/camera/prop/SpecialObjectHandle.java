/*
 * Reserved object handles; 0xFFFFC001 and the others exceed the positive int range, so getCode
 * returns them as negative values.
 */
package app.camera.prop;

public enum SpecialObjectHandle {
	Undefined(0x0000),
	Still(0xFFFFC001),
	LiveView(0xFFFFC002),
	PostView(0xFFFFC003),
	CameraSettingFile(0xFFFFC004),
	FtpSettingFile(0xFFFFC005),
	;

	private int code;

	SpecialObjectHandle(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
