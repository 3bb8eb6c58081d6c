/*
 * Finds the first CN in two passes: it splits the name into RDNs on unescaped commas, then splits
 * each RDN into attributes on unescaped plus signs, and matches the trimmed attribute type
 * case-insensitively.
 */
package com.draratro.linear;

import java.util.ArrayList;
import java.util.List;

/**
 * A distinguished name in RFC 2253 form, such as "CN=camera,O=maker,C=JP".
 */
public class X509Principal {

	private final String name;

	X509Principal(String name) {
		this.name = name;
	}

	/**
	 * The value of the first CN attribute, unescaped, or null when there is none.
	 */
	public String getCommonName() {
		for (String rdn : split(name, ',')) {
			for (String attribute : split(rdn, '+')) {
				int eq = attribute.indexOf('=');
				if (eq > 0 && attribute.substring(0, eq).trim().equalsIgnoreCase("CN")) {
					return unescape(attribute.substring(eq + 1).trim());
				}
			}
		}
		return null;
	}

	/**
	 * A backslash and the character after it stay together in the part, so an escaped separator
	 * does not split: "CN=a\,b,O=c" on ',' gives "CN=a\,b" and "O=c". Empty text gives one empty
	 * part.
	 */
	private static List<String> split(String text, char separator) {
		List<String> parts = new ArrayList<String>();
		StringBuilder part = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\' && i + 1 < text.length()) {
				part.append(c).append(text.charAt(++i));
			}
			else if (c == separator) {
				parts.add(part.toString());
				part.setLength(0);
			}
			else {
				part.append(c);
			}
		}
		parts.add(part.toString());
		return parts;
	}

	private static String unescape(String value) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Each backslash is dropped and the character after it is kept as is, so "a\,b"
			// becomes "a,b"; a lone backslash at the end stays.
			if (c == '\\' && i + 1 < value.length()) {
				c = value.charAt(++i);
			}
			out.append(c);
		}
		return out.toString();
	}

}
