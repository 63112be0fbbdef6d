/*
 * Start-menu button drawn as a panel, with an icon label and a translated text label placed by
 * AbsoluteLayout, a background fill in the current state colour and a thin line along the bottom
 * edge. Hovering changes _backGroundColor to the enter colour and back to the free colour unless
 * the button is selected; setSelected switches it to the selected or free colour. Sizes are scaled
 * from the 1024x768 base through RentevikJFrame's helpers.
 */
package com.rentevik.swing.components;

import com.rentevik.swing.basic.RentevikDiccionaryCommitted;
import com.rentevik.swing.basic.RentevikSwingConfiguration;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GradientPaint;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * 
 * RentevikMenuBoton
 * 
 *    Customized button as the menu in the Start.  
 * 
 */

public class RentevikMenuBoton extends JPanel {

	private Color _backGroundColor = new Color(99, 97, 98);
	private Color _enterColor = new Color(181, 213, 254);
	private Color _selectedColor = new Color(230, 230, 230);
	private Color _freeColor = new Color(99, 97, 98);
	private Color _lineColor = new Color(204, 204, 204);
	/**
	 * Button width at screen scale; it is used only as the gradient end point in paintComponent.
	 */
	private int _width;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	/**
	 * When true, hovering no longer changes the colour.
	 */
	private boolean _selected = false;

	public RentevikMenuBoton() {
		this(null, "Prueba", RentevikJFrame.calculaPixelsAnchura(140), RentevikJFrame.calculaPixelsAltura(40));
	}

	public RentevikMenuBoton(String iconPath, String text, int width, int height) {
		super();
		_width = width;
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		initComponents(iconPath, text, height);
	}

	public void paintComponent(java.awt.Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		int w = getWidth();
		int h = getHeight();
		// Both gradient ends use _backGroundColor, so the rectangle is a plain fill of the state
		// colour.
		g2.setPaint(new GradientPaint(0, 0, _backGroundColor, _width + RentevikJFrame.calculaPixelsAnchura(20), 0, _backGroundColor, false));
		g2.fillRect(0, 0, w, h);
		g.setColor(_lineColor);
		// The line runs along the last pixel row from a scaled 10 to the width minus a scaled 20;
		// on a 1280-wide screen that is x=12 to width-25 (10*1280/1024=12.5→12, 20*1280/1024=25).
		g.drawLine(RentevikJFrame.calculaPixelsAnchura(10), getSize().height - 1, (getSize().width - RentevikJFrame.calculaPixelsAnchura(20)), getSize().height - 1);
	}

	private void initComponents(String iconPath, String text, int heightButton) {
		setLayout(new AbsoluteLayout());
		setBackground(new Color(255, 255, 255));
		addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseEntered(java.awt.event.MouseEvent evt) {
				// A selected button keeps its selected colour while hovered.
				if (!_selected) _backGroundColor = _enterColor;
				validate();
				repaint();
			}

			public void mouseExited(java.awt.event.MouseEvent evt) {
				if (!_selected) _backGroundColor = _freeColor;
				validate();
				repaint();
			}
		});

		setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

		// Without an icon path the look-and-feel information icon is used, so jLabel1 has an icon
		// whose width places the text label below.
		if (iconPath != null)
			jLabel1 = new javax.swing.JLabel(new ImageIcon(getClass().getResource(iconPath)));
		else 
			jLabel1 = new javax.swing.JLabel(UIManager.getIcon("OptionPane.informationIcon"));
		jLabel2 = new RentevikLabel();
		jLabel2.setFont(new java.awt.Font(RentevikSwingConfiguration.getFontType(), RentevikSwingConfiguration.getFontBold(), RentevikSwingConfiguration.getFontSize()));
		// RentevikLabel.setText also translates, so the text is looked up twice.
		jLabel2.setText(RentevikDiccionaryCommitted.getLanguageValue(text));
		jLabel2.setForeground(Color.WHITE);
		jLabel1.setHorizontalAlignment(SwingConstants.LEFT);
		add(jLabel1, new AbsoluteConstraints(RentevikJFrame.calculaPixelsAnchura(10), 0, heightButton, heightButton));
		// The text starts at the icon's own width plus a scaled 20, not at the end of the icon
		// label's square cell, and spans the button height.
		add(jLabel2, new AbsoluteConstraints(jLabel1.getIcon().getIconWidth() + RentevikJFrame.calculaPixelsAnchura(20), 0, -1, heightButton));
	}

	public Color getBackgroundColor() {
		return _backGroundColor;
	}

	public void setBackgroundColor(Color backgroundColor) {
		_backGroundColor = backgroundColor;
		validate();
		repaint();
	}

	public String getText() {
		return jLabel2.getText();
	}

	public void setText(String text) {
		jLabel2.setText(text);
	}

	public void setIcon(ImageIcon icon) {
		jLabel1.setIcon(icon);
	}

	public boolean isSelected() {
		return _selected;
	}

	public void setSelected(boolean selected) {
		_selected = selected;
		if (selected) {
			// Only the colour changes here; it shows on the next repaint.
			_backGroundColor = _selectedColor;
		} else {
			_backGroundColor = _freeColor;
		}
	}

	public Color getEnterColor() {
		return _enterColor;
	}

	public void setEnterColor(Color enterColor) {
		_enterColor = enterColor;
	}

	public Color getFreeColor() {
		return _freeColor;
	}

	public void setFreeColor(Color freeColor) {
		_freeColor = freeColor;
	}

	public Color getSelectedColor() {
		return _selectedColor;
	}

	public void setSelectedColor(Color selectedColor) {
		_selectedColor = selectedColor;
	}

	public Color getLineColor() {
		return _lineColor;
	}

	public void setLineColor(Color lineColor) {
		_lineColor = lineColor;
	}

}
