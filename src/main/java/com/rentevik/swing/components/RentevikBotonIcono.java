package com.rentevik.swing.components;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Label that shows a centered icon and behaves like a button: hand cursor, repaint on hover and
 * focus on press.
 */
public class RentevikBotonIcono extends JLabel implements MouseListener {
	public RentevikBotonIcono(ImageIcon i){
		super(i);
		this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		this.setHorizontalAlignment(CENTER);
		this.setVerticalAlignment(CENTER);
		this.addMouseListener(this);	
	}

	
	public void mouseClicked(MouseEvent e) {}
	/**
	 * Only asks for a repaint; no hover state is stored.
	 */
	public void mouseEntered(MouseEvent e) {this.repaint();}
	public void mouseExited(MouseEvent e) {}
	/**
	 * Pressing takes focus, since a label does not do so by itself.
	 */
	public void mousePressed(MouseEvent e) {this.requestFocus();}
	public void mouseReleased(MouseEvent e) {}

}
