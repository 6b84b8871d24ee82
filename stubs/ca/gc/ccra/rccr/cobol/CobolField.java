/*
 * Stand-in for the ca.gc.ccra.rccr.cobol runtime library that generated classes compile against.
 */
package ca.gc.ccra.rccr.cobol;

import java.nio.charset.StandardCharsets;

/**
 * A text field (or a group) of a record: the bytes at [offset, offset + length).
 */
public class CobolField {
	protected String name;
	protected int offset;
	protected int length;
	protected String value;

	public CobolField(String name, int offset, int length, String value, boolean group) {
		this.name = name;
		this.offset = offset;
		this.length = length;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	/**
	 * The field's bytes as they stand, not trimmed.
	 */
	String getString(byte[] rec) {
		return new String(rec, offset, length, StandardCharsets.ISO_8859_1);
	}

	/**
	 * Left-justified, padded with spaces or cut to length.
	 */
	void setString(byte[] rec, String s) {
		put(rec, fit(s));
	}

	String fit(String s) {
		StringBuilder sb = new StringBuilder(s.length() > length ? s.substring(0, length) : s);
		while (sb.length() < length) {
			sb.append(' ');
		}
		return sb.toString();
	}

	/**
	 * Writes s, which is exactly length characters long, at the field's place.
	 */
	void put(byte[] rec, String s) {
		System.arraycopy(s.getBytes(StandardCharsets.ISO_8859_1), 0, rec, offset, length);
	}

	/**
	 * Writes the VALUE, if any. SPACE(S) and ZERO(S) reach here as one space or one zero and fill
	 * the field.
	 */
	void initialize(byte[] rec) {
		if (value == null) {
			return;
		}
		if (value.equals(" ") || value.equals("0")) {
			StringBuilder sb = new StringBuilder();
			while (sb.length() < length) {
				sb.append(value);
			}
			put(rec, sb.toString());
		} else {
			setString(rec, value);
		}
	}
}
