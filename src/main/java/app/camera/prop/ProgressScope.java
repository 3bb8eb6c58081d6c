/*
 * Progress scopes as int codes, Undefined at -1, without reverse lookup.
 */
package app.camera.prop;

public enum ProgressScope {
	Undefined(-1),
	Individual(0),
	All(1),
	FinishedAll(2),
	;

	private int code;

	ProgressScope(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
