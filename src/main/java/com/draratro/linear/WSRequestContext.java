package com.draratro.linear;

/**
 * What a WebSocket asks for when it opens: the path of its URI and the credentials.
 */
public class WSRequestContext {

	private String path = "/";

	private AuthenticateContext authenticate = new AuthenticateContext();

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Never null: a new context holds empty credentials.
	 */
	public AuthenticateContext getAuthenticate() {
		return authenticate;
	}

	public void setAuthenticate(AuthenticateContext authenticate) {
		this.authenticate = authenticate != null ? authenticate : new AuthenticateContext();
	}

}
