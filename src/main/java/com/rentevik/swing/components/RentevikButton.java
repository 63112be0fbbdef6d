/*
 * Replaces JButton with a button of preferred size 100 by 25, a hand cursor and a font taken from
 * RentevikSwingConfiguration. Its text is always looked up in RentevikDiccionaryCommitted, so
 * callers pass a dictionary key rather than the text shown. The arrow keys move keyboard focus
 * between components, and the button listens to its own key events.
 */
package com.rentevik.swing.components;

import com.rentevik.swing.basic.RentevikDiccionaryCommitted;
import com.rentevik.swing.basic.RentevikSwingConfiguration;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;

/**
 * Replaces JButton and adds utilities for controlling the focus of the application.
 */
public class RentevikButton extends JButton implements KeyListener {

	//--------------------------------------- constructor ---------------------------------------------
	public RentevikButton() {
		super();
		this.setPreferredSize(new Dimension (100, 25));
		this.setFont(new Font(RentevikSwingConfiguration.getFontType(), RentevikSwingConfiguration.getFontBold(), RentevikSwingConfiguration.getFontSize()));
		this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		this.addKeyListener(this);
	}//constructor

	public RentevikButton(String text) {
		// This goes through the overridden setText, so the constructor argument is translated too.
		this.setText(text);
		this.setPreferredSize(new Dimension (100, 25));
		this.setFont(new Font(RentevikSwingConfiguration.getFontType(), RentevikSwingConfiguration.getFontBold(), RentevikSwingConfiguration.getFontSize()));
		this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		this.addKeyListener(this);
	}//constructor

	//--------------------------------------------- metodos sobreescritos ----------------------------
	@Override
	public void setText(String text) {
		// Every text change, including from the constructors, is replaced by the dictionary value
		// for the given key.
		super.setText(RentevikDiccionaryCommitted.getLanguageValue(text));
	}//setText
	
	//--------------------------------------------- KEY LISTENER -------------------------------------
	@Override
	public void keyPressed(KeyEvent e) {}
	@Override
	public void keyReleased(KeyEvent e) {
		// When right or down is released, focus moves to the next component in traversal order.
		// Left or up moves it to the previous one.
		if (e.getKeyCode() == KeyEvent.VK_RIGHT || e.getKeyCode() == KeyEvent.VK_DOWN) {
			this.transferFocus();
		}else if (e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_UP) {
			this.transferFocusBackward();			
		}
	}//keyReleased
	@Override
	public void keyTyped(KeyEvent e) {}

}
