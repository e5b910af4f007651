package com.valbeza.ui;

import java.awt.Component;
import java.awt.Font;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up a program's strings in the resource bundle for the default locale, falling back to the
 * base bundle. A name that starts with '.' is taken in the package of the class that creates the
 * translator, so ".resources" from com.example.App reads com/example/resources.properties.
 */
public class LocaleTranslator {

	public LocaleTranslator(String name) {
		String bundleName = name;
		if (bundleName.startsWith(".")) {
			String caller = new Throwable().getStackTrace()[1].getClassName();
			bundleName = caller.substring(0, caller.lastIndexOf('.')) + bundleName;
		}
		bundle = ResourceBundle.getBundle(bundleName);
	}

	/**
	 * Returns the key itself when the bundle lacks it.
	 */
	public String getString(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/**
	 * The string with each "{0}" replaced by the argument.
	 */
	public String getString(String key, String argument) {
		return getString(key).replace("{0}", argument);
	}

	public static void setFont(Component component, Font font) {
		component.setFont(font);
	}

	private final ResourceBundle bundle;
}
