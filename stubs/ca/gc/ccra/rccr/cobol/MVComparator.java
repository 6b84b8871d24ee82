/*
 * Stand-in for the ca.gc.ccra.rccr.cobol runtime library that generated classes compile against.
 */
package ca.gc.ccra.rccr.cobol;

import java.util.Comparator;

/**
 * Orders MapValues by declaration order.
 */
public class MVComparator implements Comparator<MapValue> {
	@Override
	public int compare(MapValue a, MapValue b) {
		return Integer.compare(a.order, b.order);
	}
}
