/*
 * Mutable holder of a settings map and a name that DeviceSession fills in; toString renders them
 * as "name, map".
 */
package app.camera2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceSettings {
	private Map settings = new HashMap();
	
	private String name = "";
	
	private List history = new ArrayList();
	
	private List entries = new ArrayList();
	private List tags = new ArrayList();

	
	public Map getSettings() {
		return settings;
	}
	
	public void setSettings(Map obj) {
		// Replaces the map reference; a null map makes toString throw NullPointerException.
		this.settings = obj;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return String.format("%s, %s",	this.name, settings.toString());
	}
}
