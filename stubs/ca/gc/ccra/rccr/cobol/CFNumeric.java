/*
 * Stand-in for the ca.gc.ccra.rccr.cobol runtime library that generated classes compile against.
 */
package ca.gc.ccra.rccr.cobol;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Unsigned zoned digits, right-justified and zero-filled, the last decimals digits after an
 * implied point: 12.5 in 9(3)V9 is "0125".
 */
public class CFNumeric extends CobolField {
	protected int decimals;

	public CFNumeric(String name, int offset, int length, String value, int decimals) {
		super(name, offset, length, value, false);
		this.decimals = decimals;
	}

	@Override
	void setString(byte[] rec, String s) {
		put(rec, digits(s, length));
	}

	/**
	 * The digits of s, any sign dropped, right-justified and zero-filled to n; the high-order
	 * digits are cut.
	 */
	String digits(String s, int n) {
		StringBuilder sb = new StringBuilder(s.startsWith("-") || s.startsWith("+") ? s.substring(1) : s);
		while (sb.length() < n) {
			sb.insert(0, '0');
		}
		return sb.substring(sb.length() - n);
	}

	double getDouble(byte[] rec) {
		return new BigDecimal(getString(rec).trim()).movePointLeft(decimals).doubleValue();
	}

	void setNumber(byte[] rec, BigDecimal val) {
		setString(rec, val.movePointRight(decimals).setScale(0, RoundingMode.HALF_UP).toPlainString());
	}

	@Override
	void initialize(byte[] rec) {
		if (value == null || value.equals(" ")) {
			super.initialize(rec);
		} else {
			setNumber(rec, new BigDecimal(value));
		}
	}
}
