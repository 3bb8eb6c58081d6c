package com.draratro.linear;

/**
 * The user name and password a WebSocket sends with its opening request. Without a user name it
 * sends none.
 */
public class AuthenticateContext {

	private String username;

	private String password;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
