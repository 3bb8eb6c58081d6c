/*
 * Enumerates four lifecycle states, from Launching through Terminated.
 */
package app.camera2;

public enum LaunchState {
	Launching,
	Launched,
	Terminating,
	Terminated
}
