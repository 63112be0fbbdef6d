/*
 * List that takes its font and colours from RentevikSwingConfiguration and registers itself as its
 * own focus and key listener. Gaining focus swaps in a fixed light yellow background with black
 * text, losing focus restores the configured colours, and Enter moves focus to the next component.
 */
package com.rentevik.swing.components;

import com.rentevik.swing.basic.RentevikSwingConfiguration;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * 
 * RentevikList
 * 
 *    Parent of all list.   
 *   
 */

public class RentevikList extends JList implements FocusListener, KeyListener {
	
	/**
	 * Constructor.
	 */
	public RentevikList(Object[] objects) {
		super(objects);
		setFont(new java.awt.Font(RentevikSwingConfiguration.getFontType(), RentevikSwingConfiguration.getFontBold(), RentevikSwingConfiguration.getFontSize()));
		setForeground(RentevikSwingConfiguration.getColorFuente());
		setBackground(RentevikSwingConfiguration.getColorFondo());
		addFocusListener(this);
		addKeyListener(this);
	}

	@Override
	public void focusGained(FocusEvent e) {
		// Fixed highlight colour; it is not taken from the configuration.
		setBackground(new Color(255, 231, 132));
		setForeground(Color.black);
	}

	@Override
	public void focusLost(FocusEvent e) {
		// Restores the same configured values the constructor set.
		setBackground(RentevikSwingConfiguration.getColorFondo());
		setForeground(RentevikSwingConfiguration.getColorFuente());
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Only Enter reacts here; the event is not consumed, so other keys keep the default JList
		// handling.
		if (e.getKeyCode() == KeyEvent.VK_ENTER) transferFocus();
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Nothing to do
	}

	@Override
	public void keyTyped(KeyEvent e) {
		// Nothing to do
	}

	/**
	 * One label instance is returned for every cell, centred, with only its colours changed on
	 * each call.
	 */
	class ListRenderer extends JLabel implements ListCellRenderer {

		public ListRenderer() {
			setOpaque(true);
			setHorizontalAlignment(CENTER);
			setVerticalAlignment(CENTER);
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// Use the list's selection colours for selected cells
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			return this;
		}
	}

}
