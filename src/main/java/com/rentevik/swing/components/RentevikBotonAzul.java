/*
 * Paints a button with its own frame and a small dark arrow chosen by mode. The button listens to
 * its own mouse events and keeps a hover flag that sets the frame colour. The frame is pale yellow
 * while the pointer is over the button and white otherwise. The arrow coordinates are fixed
 * pixels, so they suit a small button.
 */
package com.rentevik.swing.components;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;

/**
 * Button that paints its own border, highlighted while the mouse is over it, and an arrow whose
 * shape depends on the mode (0, 1 or 2).
 */
public class RentevikBotonAzul extends JButton implements MouseListener{
	private static final long serialVersionUID = 1L;

	//---------------------------------- atributos -------------------------------------------
	private boolean ratonEncima = false;
	/**
	 * Only 0, 1 and 2 draw anything. Any other value leaves just the standard JButton painting.
	 */
	private int mode=0;
	private Color selectedColor = new Color(252, 216, 120);
	//------------------------------------ constructor ------------------------------------------
	public RentevikBotonAzul(int x,int y, int mode){
		super();
		this.setSize (x,y);
		this.mode=mode;
		// Registering itself as listener is what keeps ratonEncima in step with the pointer.
		this.addMouseListener(this);
	}//RentevikBotonAzul
	//---------------------------------- metodos publicos -----------------------------------------
	@Override
	public void paintComponent(Graphics g){
		super.paintComponent(g);
		if(this.ratonEncima)
			g.setColor(selectedColor);
		else 
			g.setColor(Color.white);
		
		// Mode 0 draws a frame inset 2 pixels and a V from (6,8) and (16,8) meeting at (11,
		// height-9). With a height of 25, the tip is at (11,16).
		if(mode==0){
			g.drawLine(2,2,this.getWidth()-2,2);
			g.drawLine(2,this.getHeight()-2,this.getWidth()-2,this.getHeight()-2);
			g.drawLine(2,2,2,this.getHeight()-2);
			g.drawLine(this.getWidth()-2,2,this.getWidth()-2,this.getHeight()-2);
			g.setColor(new Color(30,30,30));
			g.drawLine(6,8,11,this.getHeight()-9);
			g.drawLine(16,8,11,this.getHeight()-9);
		}else if(mode==1){
			// Mode 1 draws a frame inset about 1 pixel and a filled triangle pointing down, with
			// its base at y=4 and its tip at (9,8).
			g.drawLine(1,1,this.getWidth()-1,1);
			g.drawLine(1,this.getHeight()-2,this.getWidth()-2,this.getHeight()-2);
			g.drawLine(1,1,1,this.getHeight()-1);
			g.drawLine(this.getWidth()-2,1,this.getWidth()-2,this.getHeight()-2);
			g.setColor(Color.BLACK);
			Polygon poly = new Polygon();
			poly.addPoint(6,4);
			poly.addPoint(13,4);
			poly.addPoint(9,8);
			g.fillPolygon(poly);
		}else if(mode==2){
			// Mode 2 uses the same frame and a filled triangle pointing up, with its base at y=7
			// and its tip at (9,2).
			g.drawLine(1,1,this.getWidth()-1,1);
			g.drawLine(1,this.getHeight()-2,this.getWidth()-2,this.getHeight()-2);
			g.drawLine(1,1,1,this.getHeight()-1);
			g.drawLine(this.getWidth()-2,1,this.getWidth()-2,this.getHeight()-2);
			g.setColor(Color.BLACK);
			Polygon poly = new Polygon();
			poly.addPoint(5,7);
			poly.addPoint(14,7);
			poly.addPoint(9,2);
			g.fillPolygon(poly);
		}	
	}//paintComponent
	//------------------------------------------ metodos sobreescritos -------------------------------
	@Override
	public void mouseClicked(MouseEvent e) {}
	@Override
	public void mouseEntered(MouseEvent e) {this.ratonEncima=true;}
	@Override
	public void mouseExited(MouseEvent e) {	this.ratonEncima=false;}
	@Override
	public void mousePressed(MouseEvent e) {}
	@Override
	public void mouseReleased(MouseEvent e) {}
	//------------------------------------------metodos gets y sets --------------------------------
	public boolean isRatonEncima(){
		// True between a mouseEntered and the next mouseExited.
		return ratonEncima;
	}//isRatonEncima


}
