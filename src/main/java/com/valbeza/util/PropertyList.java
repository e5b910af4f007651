package com.valbeza.util;

import java.util.Properties;

/**
 * Properties shared between the parts of a program, with boolean values stored as "true" or
 * "false".
 */
public class PropertyList extends Properties {

	public boolean getBooleanProperty(String key, boolean defaultValue) {
		String value = getProperty(key);
		if (value == null) {
			return defaultValue;
		}
		return Boolean.valueOf(value).booleanValue();
	}

	public void setBooleanProperty(String key, boolean value) {
		setProperty(key, String.valueOf(value));
	}
}
