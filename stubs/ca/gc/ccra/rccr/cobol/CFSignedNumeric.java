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
		boolean negative = s.startsWith("-");
		String sign = negative ? "-" : "+";
		put(rec, sign + digits(negative || s.startsWith("+") ? s.substring(1) : s, length - 1));
	}
}
