/*
 * Parses a jar manifest and keeps each named section as a Properties of its attribute names and
 * values plus a Name key. The main section is not read. The static methods give the manifest's
 * fixed path and folder inside a jar.
 */
package com.valbeza.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * A jar manifest read as one Properties per named section, holding the section's Name and its
 * attributes.
 */
public class JarManifest {

	public JarManifest(InputStream in) throws IOException {
		Manifest manifest = new Manifest(in);
		Iterator<Map.Entry<String, Attributes>> sections = manifest.getEntries().entrySet().iterator();
		while (sections.hasNext()) {
			Map.Entry<String, Attributes> section = sections.next();
			Properties properties = new Properties();
			Iterator<Map.Entry<Object, Object>> attributes = section.getValue().entrySet().iterator();
			while (attributes.hasNext()) {
				Map.Entry<Object, Object> attribute = attributes.next();
				// Attribute keys are Attributes.Name objects, so toString gives the plain
				// attribute name.
				properties.setProperty(attribute.getKey().toString(), attribute.getValue().toString());
			}
			// Set after the attributes, so the section name wins over any attribute with the same
			// key.
			properties.setProperty("Name", section.getKey());
			items.addElement(properties);
		}
	}

	public Vector getItems() {
		return items;
	}

	public static String getManifestPathname() {
		return "META-INF/MANIFEST.MF";
	}

	public static String getManifestDirname() {
		return "META-INF";
	}

	private final Vector items = new Vector();
}
