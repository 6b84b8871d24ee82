/*
 * Stand-in for the ca.gc.ccra.rccr.cobol runtime library that generated classes compile against.
 */
package ca.gc.ccra.rccr.cobol;

/**
 * A leading separate sign byte, '+' or '-', then the digits: -12.34 in S9(7)V99 is "-000001234".
 */
public class CFSignedNumeric extends CFNumeric {
	public CFSignedNumeric(String name, int offset, int length, String value, int decimals) {
		super(name, offset, length, value, decimals);
	}

	@Override
	void setString(byte[] rec, String s) {
		put(rec, (s.startsWith("-") ? "-" : "+") + digits(s, length - 1));
	}
}
