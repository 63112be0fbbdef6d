/*
 * Menu whose font comes from RentevikSwingConfiguration, whose background matches the form colour,
 * and whose text is always passed through the language dictionary by the overridden setText.
 */
package com.rentevik.swing.components;

import com.rentevik.swing.basic.RentevikDiccionaryCommitted;
import com.rentevik.swing.basic.RentevikSwingConfiguration;

import javax.swing.JMenu;

/**
 * 
 * 
 * RentevikMenu
 * 
 *         Parent of all menu.
 * 
 */

public class RentevikMenu extends JMenu {

	/**
	 * Constructor.
	 */
	public RentevikMenu() {
		// Background matches the form colour used by RentevikJFrame's menu bar.
		super();
		setFont(new java.awt.Font(
				RentevikSwingConfiguration.getFontType(),
				RentevikSwingConfiguration.getFontBold(),
				RentevikSwingConfiguration.getFontSize()));
		setBackground(RentevikPanel.getColorFondoFormularios());
	}

	/**
	 * Constructor.
	 */
	public RentevikMenu(String label) {
		super();
		// This uses the override below, so the label is translated before display.
		setText(label);
		setFont(new java.awt.Font(
				RentevikSwingConfiguration.getFontType(),
				RentevikSwingConfiguration.getFontBold(),
				RentevikSwingConfiguration.getFontSize()));
		setBackground(RentevikPanel.getColorFondoFormularios());
	}

	@Override
	public void setText(String text) {
		// Every caller, including the label constructor, gets translation here.
		super.setText(RentevikDiccionaryCommitted.getLanguageValue(text));
	}

}
