/*
 * Lazily creates one LocaleTranslator over the ".resources" bundle name and shares it; strings()
 * is synchronized so concurrent first calls build only one.
 */
package com.valbeza.JExpress.Uninstaller;

import com.valbeza.ui.LocaleTranslator;

/**
 Simplify localizing this application.
 */
final class Localize {
   private Localize() {
   }

	public static final synchronized LocaleTranslator strings() {
		if (localeTranslator == null) {
			localeTranslator = new LocaleTranslator(UninstallerResources);
		}
		return localeTranslator;
	}

	private static LocaleTranslator localeTranslator;

	private static final String UninstallerResources = ".resources";
}
