/*
 * Stand-in for the ca.gc.ccra.rccr.cobol runtime library that generated classes compile against.
 */
package ca.gc.ccra.rccr.cobol;

/**
 * A field with its place in the declaration order.
 */
public class MapValue {
	int order;
	CobolField field;

	public MapValue(int order, CobolField field) {
		this.order = order;
		this.field = field;
	}
}
