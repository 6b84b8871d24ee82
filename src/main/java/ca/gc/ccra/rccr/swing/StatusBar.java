package ca.gc.ccra.rccr.swing;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * The strip at the bottom of a window that holds its status labels, left-aligned in a lowered
 * bevel.
 */
public class StatusBar extends JPanel {
	public StatusBar() {
		super(new FlowLayout(FlowLayout.LEFT));
		setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
	}
}
