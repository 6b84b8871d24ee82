/*
 * Stand-in for the ca.gc.ccra.rccr.cobol runtime library that generated classes compile against.
 */
package ca.gc.ccra.rccr.cobol;

/**
 * A condition: true while the bytes at its place equal its value.
 */
public class CF88Level extends CobolField {
	public CF88Level(String name, int offset, int length, String value) {
		super(name, offset, length, value, false);
	}

	boolean getBoolean(byte[] rec) {
		return getString(rec).equals(fit(value));
	}

	/**
	 * Setting it true writes the value; false writes nothing.
	 */
	void setBoolean(byte[] rec, boolean val) {
		if (val) {
			setString(rec, value);
		}
	}

	/**
	 * The value is the condition, not an initial value.
	 */
	@Override
	void initialize(byte[] rec) {
	}
}
