/*
 * Job actions as int codes, with Undefined at -1 and no reverse lookup.
 */
package app.camera.prop;

public enum JobAction {

	Undefined(-1),
	Add(1),
	Delete(2),
	Suspend(3),
	Resume(4),
	;

	private int code;

	JobAction(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
