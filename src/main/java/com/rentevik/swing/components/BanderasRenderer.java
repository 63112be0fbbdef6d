/*
 * Renders each list or combo box row as a two-column panel: the left label shows a text and the
 * right label shows an icon, aligned right. Each row value must be a String array whose element 0
 * is the text and element 1 is a classpath resource path for the icon.
 */
package com.rentevik.swing.components;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

/**
 * Renderer that shows, inside of a combobox, the title and icon of the language immediately next
 * to each other.
 */
class BanderasRenderer extends JPanel implements ListCellRenderer {
	private static final long serialVersionUID = 1L;
	
	//---------------------------------------- atributos --------------------------------------------
	private RentevikLabel[] lbl = new RentevikLabel[2];
	//----------------------------------------- constructores ----------------------------------------
	public BanderasRenderer(Dimension d) {
		super();
		setPreferredSize(d);
		// Zero rows with two columns lets the grid add rows as needed and gives both labels equal
		// widths.
		setLayout(new GridLayout(0,2));
		lbl[0] = new RentevikLabel();
		add(lbl[0]);
		lbl[1] = new RentevikLabel();
		lbl[1].setHorizontalAlignment(SwingConstants.RIGHT);
		add(lbl[1]);
	}//constructor
	//----------------------------------------- metodos publicos -------------------------------------
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int iIndex, boolean selected, boolean focus) {
		// The same panel is reused for every row, so each call overwrites both labels and loads
		// the icon again.
		for (int i=0; i<lbl.length; i++) {
			//texto
			if (i==0) lbl[i].setText(((String[])value)[i]);
			//imagen
			else if (i==1) lbl[i].setIcon(new ImageIcon(getClass().getResource(((String[])value)[i])));
		}
		// Selection and focus flags are not applied, so every row looks the same whatever its
		// state.
		return this;
	}//getListCellRendererComponent
}
