package com.rentevik.swing.components;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;

import javax.swing.JLabel;

/**
 * Label that draws an arrow to the right.
 */
class BotonAvance extends JLabel {
	public Color color = new Color(0, 153, 204);

	public BotonAvance() {
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	@Override
	public void paint(Graphics g) {
		// The label's own content is painted first so the triangle is drawn over it.
		super.paint(g);
		// cojemos el motor grafico
		Graphics2D g2 = (Graphics2D) g;
		// creamos el poligono y le pasamos los puntos que logicamente son las
		// coordenadas del triangulo
		Polygon miPoly = new Polygon();
		// Triangle pointing right, a 10 by 10 pixel box starting at (10, 5), fixed in place
		// whatever the label's size.
		miPoly.addPoint(10, 5);
		miPoly.addPoint(10, 15);
		miPoly.addPoint(20, 10);
		// particularidades del dibujo
		g2.setColor(color);
		g2.fillPolygon(miPoly);
	}
}
