/*
 * A combo box with a fixed preferred size and the configured font that widens its popup to fit its
 * widest item each time the popup is about to show. It adjusts its colours when focus or the
 * enabled state changes, and pressing Enter moves focus onward. Both constructors register the box
 * as its own focus and key listener. setModel with a Boolean flag can sort string items
 * case-insensitively before building the model. Losing focus restores the colours and then calls
 * comprobacionesComboBox, which is empty here, so subclasses can override it.
 */
package com.rentevik.swing.components;

import com.rentevik.swing.basic.RentevikSwingConfiguration;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicComboPopup;

public class RentevikComboBox extends JComboBox implements FocusListener, KeyListener {
    public RentevikComboBox() {
        super();
        // The popup width computed in resizePopup starts from the box's actual size, not from this
        // preferred size.
        setPreferredSize(new Dimension(100, 20));
        setFont(new Font(RentevikSwingConfiguration.getFontType(), RentevikSwingConfiguration.getFontBold(), RentevikSwingConfiguration.getFontSize()));
        addFocusListener(this);
        addKeyListener(this);
    }

    public RentevikComboBox(Object[] o) {
        super(o);
        setPreferredSize(new Dimension(100, 20));
        setFont(new Font(RentevikSwingConfiguration.getFontType(), RentevikSwingConfiguration.getFontBold(), RentevikSwingConfiguration.getFontSize()));
        addFocusListener(this);
        addKeyListener(this);
    }

    public void redimensionar() {
        resizePopup();
    }

    protected void resizePopup() {
        FontMetrics fontMetrics = getFontMetrics(getFont());
        // The popup is taken as accessible child 0 of the UI delegate. The cast requires a look
        // and feel whose popup is a BasicComboPopup, otherwise it throws ClassCastException.
        BasicComboPopup popup = (BasicComboPopup) getUI().getAccessibleChild(this, 0);
        if (popup == null)
            return;
        // Starting at the box's own width means the popup is never narrower than the box. It only
        // grows to the pixel width of the widest item text in the current font.
        int width = (int) getSize().getWidth();
        for (int i = 0; i < getItemCount(); i++) {
            String cadena;
            // Enum items are measured by their toString text. Any other item is measured by its
            // toString text as well.
            if ((getItemAt(i)) instanceof Enum) {
                Enum e = (Enum) getItemAt(i);
                cadena = e.toString();
            } else {
                cadena = getItemAt(i) == null ? null : getItemAt(i).toString();
            }
            if (width < fontMetrics.stringWidth(cadena)) {
                width = fontMetrics.stringWidth(cadena);
            }
        }
        Component comp = popup.getComponent(0);
        JScrollPane scrollPane = null;
        // The 5-pixel margin grows by the scrollbar width when the vertical bar is visible. For
        // example, a 140 px widest item with a 17 px bar gives a preferred width of 162.
        int additionalWidth = 5;
        if (comp instanceof JScrollPane) {
            scrollPane = (JScrollPane) comp;
            if (scrollPane.getVerticalScrollBar().isVisible()) {
                additionalWidth += scrollPane.getVerticalScrollBar().getWidth();
            }
        }
        popup.setPreferredSize(new Dimension(width + additionalWidth, popup.getPreferredSize().height));
        // The first child is re-added in the centre of a BorderLayout so it stretches to the new
        // preferred width.
        popup.setLayout(new BorderLayout());
        popup.add(comp, BorderLayout.CENTER);
    }

    public void firePopupMenuWillBecomeVisible() {
        // Resizing runs before the notification so that listeners and the popup see the final
        // size.
        resizePopup();
        super.firePopupMenuWillBecomeVisible();
    }

    //Array para ordenar
    public int compareString(String elementos[], int primero, int segundo) {
        // Null sorts before any string and two nulls are equal. Other entries compare in lower
        // case, so "beta" versus "Alfa" is positive.
        String a, b;
        a = elementos[primero];
        b = elementos[segundo];
        if (a == null && b == null) {
            return 0;
        } else if (a == null) {
            return -1;
        } else if (b == null) {
            return 1;
        }
        return a.toLowerCase().compareTo(b.toLowerCase());
    }

    /**
     * A selection sort done in place, which returns the same array it was given. For example,
     * ["b", null, "A"] becomes [null, "A", "b"]. Entries that are equal ignoring case may change
     * their relative order.
     */
    public String[] ordenaArrayString(String elementos[]) {
        int i, j, menor;
        String temp;
        int n = elementos.length;
        for (i = 0; i < n - 1; i++) {
            menor = i;
            for (j = i + 1; j < n; j++) {
                if (compareString(elementos, j, menor) < 0)
                    menor = j;
            }
            temp = elementos[i];
            elementos[i] = elementos[menor];
            elementos[menor] = temp;
        }
        return (elementos);

    }

    public void setModel(Boolean generales, String[] params) {
        // A null flag throws NullPointerException on unboxing. When the flag is true, the caller's
        // array is reordered in place.
        if (generales) {
            super.setModel(new DefaultComboBoxModel(ordenaArrayString(params)));
        } else {
            super.setModel(new DefaultComboBoxModel(params));
        }
    }

    public void setEnabled(boolean b) {
        // The colours are set after super so that isEnabled reflects the new state.
        super.setEnabled(b);
        if (this.isEnabled()) {
            this.setBackground(Color.white);
            this.setForeground(UIManager.getColor("TextField.foreground"));
        } else {
            // Disabled colours are shared with RentevikTextField so both components look alike.
            this.setBackground(RentevikTextField._fondoDeshabilitado);
            this.setForeground(RentevikTextField._letraDeshabilitado);
        }
    }

    public void focusGained(FocusEvent e) {
        // Only the background changes on focus; the foreground is left as it was.
        this.setBackground(RentevikPanel.getSelectedFieldColor());
    }

    public void focusLost(FocusEvent e) {
        if (this.isEnabled()) {
            this.setBackground(Color.white);
            this.setForeground(UIManager.getColor("TextField.foreground"));
        } else {
            this.setBackground(RentevikTextField._fondoDeshabilitado);
            this.setForeground(RentevikTextField._letraDeshabilitado);
        }
        // The hook runs after the colours are restored.
        comprobacionesComboBox();
    }

    public void comprobacionesComboBox() {
        //Realizar las comprobaciones específicas del combobox
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            // Moving focus away triggers focusLost on this box.
            transferFocus();
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }
}
