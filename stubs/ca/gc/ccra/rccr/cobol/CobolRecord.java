/*
 * Stand-in for the ca.gc.ccra.rccr.cobol runtime library that generated classes compile against.
 */
package ca.gc.ccra.rccr.cobol;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TreeSet;

/**
 * A record's bytes, read and written through its named fields.
 */
public class CobolRecord {
	protected byte[] rec;
	private HashMap<String, MapValue> map;
	private TreeSet<MapValue> fields;

	public CobolRecord(HashMap map, TreeSet fields) {
		this.map = map;
		this.fields = fields;
	}

	/**
	 * Spaces, numeric fields zeros, then each field's VALUE in declaration order.
	 */
	protected void initialize() {
		Arrays.fill(rec, (byte) ' ');
		for (MapValue mv : fields) {
			if (mv.field instanceof CFNumeric) {
				((CFNumeric) mv.field).setNumber(rec, BigDecimal.ZERO);
			}
		}
		for (MapValue mv : fields) {
			mv.field.initialize(rec);
		}
	}

	private CobolField field(String name) {
		return map.get(name).field;
	}

	public String getString(String name) {
		return field(name).getString(rec);
	}

	public int getInt(String name) {
		return (int) getDouble(name);
	}

	public double getDouble(String name) {
		return ((CFNumeric) field(name)).getDouble(rec);
	}

	public boolean getBoolean(String name) {
		return ((CF88Level) field(name)).getBoolean(rec);
	}

	public void set(String name, String val) {
		field(name).setString(rec, val);
	}

	public void set(String name, int val) {
		set(name, (double) val);
	}

	public void set(String name, double val) {
		((CFNumeric) field(name)).setNumber(rec, BigDecimal.valueOf(val));
	}

	public void set(String name, boolean val) {
		((CF88Level) field(name)).setBoolean(rec, val);
	}
}
