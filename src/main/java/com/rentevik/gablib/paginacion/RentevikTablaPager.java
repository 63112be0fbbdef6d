/*
 * Swing bar of four icon labels and a centred info label that shows which rows of an
 * IRentevikCanPage are on screen and moves between pages. A mouse press on an enabled label calls
 * the matching paging method on the data source; the text and button states change only when
 * refreshInfo, rowAdded, rowRemoved or disableButtons is called. Whether a label is enabled is
 * encoded in its tooltip: refreshButtons and disableButtons set an empty tooltip to disable and a
 * non-empty one to enable, and mousePressed tests that text. Row ranges use this pager's own page
 * size, not one read from the data source.
 */
package com.rentevik.gablib.paginacion;

import com.rentevik.swing.components.RentevikJFrame;
import com.rentevik.swing.components.RentevikLabel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Paging bar with first/back/info/forward/last labels that control an IRentevikCanPage.
 */
public class RentevikTablaPager extends JPanel implements MouseListener
{
    
	private static final long serialVersionUID = 1L;

	private final JPanel panel = new JPanel();
    private final RentevikLabel info = new RentevikLabel();
    private final JLabel first = new JLabel(new ImageIcon(getClass().getResource("/com/rentevik/agenda/resources/images/primera.png")));
    private final JLabel last = new JLabel(new ImageIcon(getClass().getResource("/com/rentevik/agenda/resources/images/ultima.png")));
    private final JLabel forward = new JLabel(new ImageIcon(getClass().getResource("/com/rentevik/agenda/resources/images/siguiente.png")));
    private final JLabel back = new JLabel(new ImageIcon(getClass().getResource("/com/rentevik/agenda/resources/images/anterior.png")));
    /**
     * Paged source, read for page index and total rows and driven by mouse presses.
     */
    private IRentevikCanPage pageableData;

    /**
     * First and last row numbers last shown by refreshInfo; rowAdded and rowRemoved move end from
     * these.
     */
    private int start=0;
    private int end=0;

    /**
     * Rows per page used in every range calculation, default 100; it must match the data source's
     * page size for the text and buttons to agree with the data.
     */
    private int maxNumberRows = 100;

    
    public RentevikTablaPager(int width, IRentevikCanPage pageable){
    	super();
        pageableData = pageable;  	

        this.setSize(width, RentevikJFrame.calculaPixelsAltura(28));
        this.setLayout(new AbsoluteLayout());
        this.setBackground(new Color(255,255,255));
        this.setBorder(BorderFactory.createLineBorder(new Color(219,213,181)));

        panel.setSize(RentevikJFrame.calculaPixelsAnchura(196), RentevikJFrame.calculaPixelsAltura(24));
        panel.setLayout(new AbsoluteLayout());       
        panel.setBackground(new Color(255,255,255));

        first.addMouseListener(this);
        last.addMouseListener(this);
        forward.addMouseListener(this);
        back.addMouseListener(this);

        info.setFont(new Font("Arial", Font.BOLD, 14));
        info.setHorizontalAlignment(SwingConstants.CENTER);
        
        // Label offsets 0, 24, 48, 148 and 172 with widths 24, 24, 100, 24 and 24 fill the 196
        // units given to the inner panel, which is then centred in the pager.
        panel.add(first, new AbsoluteConstraints(RentevikJFrame.calculaPixelsAnchura(0), RentevikJFrame.calculaPixelsAltura(2),RentevikJFrame.calculaPixelsAnchura(24), RentevikJFrame.calculaPixelsAltura(24)));
        panel.add(back, new AbsoluteConstraints(RentevikJFrame.calculaPixelsAnchura(24), RentevikJFrame.calculaPixelsAltura(2),RentevikJFrame.calculaPixelsAnchura(24), RentevikJFrame.calculaPixelsAltura(24)));
        panel.add(info, new AbsoluteConstraints(RentevikJFrame.calculaPixelsAnchura(48), RentevikJFrame.calculaPixelsAltura(2),RentevikJFrame.calculaPixelsAnchura(100), RentevikJFrame.calculaPixelsAltura(24)));
        panel.add(forward, new AbsoluteConstraints(RentevikJFrame.calculaPixelsAnchura(148), RentevikJFrame.calculaPixelsAltura(2),RentevikJFrame.calculaPixelsAnchura(24), RentevikJFrame.calculaPixelsAltura(24)));
        panel.add(last, new AbsoluteConstraints(RentevikJFrame.calculaPixelsAnchura(172), RentevikJFrame.calculaPixelsAltura(2),RentevikJFrame.calculaPixelsAnchura(24), RentevikJFrame.calculaPixelsAltura(24)));

        this.add(panel, new AbsoluteConstraints((width - RentevikJFrame.calculaPixelsAnchura(196))/2, 2,RentevikJFrame.calculaPixelsAnchura(196), RentevikJFrame.calculaPixelsAltura(24)));
    }

    public void setNumeroDeFilas(int filas){
        maxNumberRows = filas;
    }
    public int getNumeroDeFilas(){
        return maxNumberRows;
    }

    /**
     * Back buttons are disabled on page 0. Forward buttons are disabled once this page reaches the
     * total, e.g. page 2 with 100 rows per page and 250 rows gives 2*100+100 = 300 >= 250, and
     * page 1 with exactly 200 rows gives 200 >= 200.
     */
    private void refreshButtons(){
        if(pageableData.getPageIndex()==0){
            first.setIcon(new ImageIcon(getClass().getResource("/com/rentevik/agenda/resources/images/primeraDisabled.png")));
            back.setIcon( new ImageIcon(getClass().getResource("/com/rentevik/agenda/resources/images/anteriorDisabled.png")));
            first.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            back.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            first.setToolTipText("");
            back.setToolTipText("");
        }else{
            first.setIcon(new ImageIcon(getClass().getResource("/com/rentevik/agenda/resources/images/primera.png")));
            back.setIcon( new ImageIcon(getClass().getResource("/com/rentevik/agenda/resources/images/anterior.png")));
            first.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            back.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            first.setToolTipText("Primera página");
            back.setToolTipText("Anterior");
        }
        if(((pageableData.getPageIndex()*maxNumberRows)+maxNumberRows) >= pageableData.getTotalRows()){
            last.setIcon(new ImageIcon(getClass().getResource("/com/rentevik/agenda/resources/images/ultimaDisabled.png")));
            forward.setIcon( new ImageIcon(getClass().getResource("/com/rentevik/agenda/resources/images/siguienteDisabled.png")));
            last.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            forward.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            last.setToolTipText("");
            forward.setToolTipText("");
        }else{
            last.setIcon(new ImageIcon(getClass().getResource("/com/rentevik/agenda/resources/images/ultima.png")));
            forward.setIcon( new ImageIcon(getClass().getResource("/com/rentevik/agenda/resources/images/siguiente.png")));
            last.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            forward.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            last.setToolTipText("Ultima página");
            forward.setToolTipText("Siguiente");
        }
    }

    /**
     * Greys out and disarms all four labels without touching the info text.
     */
    public void disableButtons(){
            first.setIcon(new ImageIcon(getClass().getResource("/com/rentevik/agenda/resources/images/primeraDisabled.png")));
            back.setIcon( new ImageIcon(getClass().getResource("/com/rentevik/agenda/resources/images/anteriorDisabled.png")));
            last.setIcon(new ImageIcon(getClass().getResource("/com/rentevik/agenda/resources/images/ultimaDisabled.png")));
            forward.setIcon( new ImageIcon(getClass().getResource("/com/rentevik/agenda/resources/images/siguienteDisabled.png")));
            first.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            back.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            last.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            forward.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            first.setToolTipText("");
            back.setToolTipText("");
            last.setToolTipText("");
            forward.setToolTipText("");        
    }
    
    /**
     * The text comes from the arguments, not from the data source, and the start and end fields
     * are left as they were.
     */
    public void disableButtons(int start, int end, int total){
         disableButtons();
         info.setText(Integer.toString(start)+ " - "+ end + " de " + Integer.toString(total));
    }

    /**
     * Rows are numbered from 1: page 2 with 100 rows per page and 250 total shows "201 - 250 de
     * 250". Both ends are clamped to the total, so an empty source shows "0 - 0 de 0".
     */
    public void refreshInfo(){
        this.start =(pageableData.getPageIndex() * maxNumberRows)+1;
        this.end = (pageableData.getPageIndex() * maxNumberRows)+maxNumberRows;
        if(end>pageableData.getTotalRows()) end  = pageableData.getTotalRows();
        if(start>pageableData.getTotalRows()) start  = pageableData.getTotalRows();
        info.setText(Integer.toString(start)+ " - "+ end + " de " + Integer.toString(pageableData.getTotalRows()));
        refreshButtons();
    }

    /**
     * Moves only the end of the shown range; start stays from the last refreshInfo, end is not
     * clamped here, and the total is re-read from the data source.
     */
    public void rowAdded(){
        end++;
        info.setText(Integer.toString(start)+ " - "+ end + " de " + Integer.toString(pageableData.getTotalRows()));
        refreshButtons();
    }

    /**
     * Mirrors rowAdded one row lower; end has no lower bound here.
     */
    public void rowRemoved(){
        end--;
        info.setText(Integer.toString(start)+ " - "+ end + " de " + Integer.toString(pageableData.getTotalRows()));
        refreshButtons();
    }

    public String getInfoLabel(){
        return info.getText();
    }

    /**
     * Required by MouseListener; paging reacts to presses only.
     */
    @Override
    public void mouseClicked(MouseEvent event) {
    }

    @Override
    public void mouseEntered(MouseEvent event) {
    }

    @Override
    public void mouseExited(MouseEvent event) {
    }

    @Override
    public void mousePressed(MouseEvent event) {
        // An empty tooltip marks a disabled label, so a press on it does nothing.
        if(((JLabel)event.getSource()).getToolTipText().length()<=0) return; //desactivado
        // Each label maps to one paging call; the data source moves, and the display stays as it
        // is until refreshInfo runs.
        if(event.getSource() == forward){
            pageableData.nextPage();
        }
        if(event.getSource() == back){
            pageableData.previousPage();
        }
        if(event.getSource() == first){
            pageableData.firstPage();
        }
        if(event.getSource() == last){
            pageableData.lastPage();
        }
    }

    @Override
    public void mouseReleased(MouseEvent event) {
    }
}
