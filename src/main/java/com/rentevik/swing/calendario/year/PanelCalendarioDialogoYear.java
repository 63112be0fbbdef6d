/*
 * Builds the day grid for one month of the year view and wires each day button to its
 * CalendarDialogYear. getCalendario stores the target panel and keyboard setting and creates the
 * focus-tracking listeners for the new panel. It then finds where day 1 falls and how long the
 * month is, and fills all 49 cells through creaBoton. With toggle on, clicks switch a day in and
 * out of the selection held by the year dialog; with toggle off, a click adds the day and fires
 * the dialog's listener at once.
 */
package com.rentevik.swing.calendario.year;

import com.rentevik.swing.calendario.PanelDias;
import com.rentevik.swing.components.RentevikMenuCalendar;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JTextField;

public class PanelCalendarioDialogoYear {

    private EventosPulsacion    eventospulsacion;
    private EventosClick        eventosclick;

    private GregorianCalendar   hoy         = new GregorianCalendar();
    /**
     * Takes focus on a left double click in place of a day button.
     */
    private JTextField          campo       = new JTextField();
    // teclado indica si los botones toman el foco al pulsarlos
    private boolean             teclado     = true;
    private int                 hoy_mes     = hoy.get(GregorianCalendar.MONTH);
    private int                 hoy_agno    = hoy.get(GregorianCalendar.YEAR);
    private int                 hoy_dia     = hoy.get(GregorianCalendar.DAY_OF_MONTH);
    private int                 agno;
    private int                 diadelasemana;
    private int                 findemes;
    private int                 _selectedDay;
    private CalendarDialogYear  _calendario;

    public PanelCalendarioDialogoYear() {

        // Only the constructor assigns _selectedDay, so getDaySelected always returns the day of
        // month at construction.
        this._selectedDay = hoy_dia;
    }
    public int getDaySelected() {

        return this._selectedDay;
    }

    private void creaBoton( PanelDias panel,
                            JButton[] boton,
                            int i,
                            int valor,
                            boolean relleno,
                            boolean toggle) {

        panel.botones[i] = new JButton();
        panel.botones[i].setBorderPainted(false);
        panel.botones[i].setOpaque(false);
        panel.botones[i].setFocusPainted(false);
        panel.botones[i].setContentAreaFilled(false);
        panel.botones[i].setFont(PanelDias.JTextFieldFont);
        panel.botones[i].setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        if (relleno) {
            panel.botones[i].setText(new Integer(valor).toString());
            panel.botones[i].setActionCommand(new Integer(valor).toString());
            // The focus-tracking action listener is attached only when teclado is true.
            if (teclado) {
                panel.botones[i].addActionListener(eventosclick);
            }
            panel.botones[i].addMouseListener(eventospulsacion);
            panel.botones[i].setBackground(RentevikMenuCalendar.diasNoSeleccionado);
        }
        // Today's cell is made opaque with the day-bar colour; the today fields are fixed when
        // this object is built.
        if ((hoy_mes == panel.mes) && (hoy_agno == agno) && (hoy_dia == valor)) {
            panel.botones[i].setOpaque(true);
            panel.botones[i].setBackground(PanelDias.BarraDias);
        }

        // The last column, Sunday with the +5 offset, is drawn red.
        if ((i + 1) % 7 == 0) {
            panel.botones[i].setForeground(Color.red);
        }
        if (toggle) {
            panel.botones[i].addActionListener(new ActionListener() {

                    public void actionPerformed( ActionEvent e) {

                        JButton boton = (JButton) e.getSource();

                        // Padding cells have empty text and do nothing on click.
                        if (!boton.getText().equalsIgnoreCase("")) {

                            boton.setOpaque(true);
                            // Selection is detected by reference: only a background that is the
                            // same PanelDias.fondoSeleccionado object counts as selected, and each
                            // click flips it. Month numbers sent on are 1-based, e.g. a mesIndex
                            // of 1 gives 2 for February.
                            if (boton.getBackground() == PanelDias.fondoSeleccionado) {
                                boton.setBackground(RentevikMenuCalendar.diasNoSeleccionado);
                                boton.setForeground(PanelDias.diasNum);
                                _calendario.removeDay(_calendario.getMesIndex() + 1,
                                                      Integer.parseInt(boton.getText()));
                            } else {
                                boton.setBackground(PanelDias.fondoSeleccionado);
                                boton.setForeground(PanelDias.diasSeleccionado);
                                _calendario
                                    .addDay(_calendario.getMesIndex() + 1, Integer.parseInt(boton.getText()));
                            }
                        }
                    }
            });
        } else {
            panel.botones[i].addActionListener(new ActionListener() {

                    public void actionPerformed( ActionEvent e) {

                        JButton boton = (JButton) e.getSource();
                        if (!boton.getText().equalsIgnoreCase("")) {

                            // Without toggle there is no deselect: each click adds the day and
                            // then notifies the dialog's listener.
                            _calendario
                                .addDay(_calendario.getMesIndex() + 1, Integer.parseInt(boton.getText()));
                            _calendario.callListener();
                        }
                    }
            });
        }

        panel.add(boton[i]);
    }
    public PanelDias getCalendario( GregorianCalendar dia,
                                    CalendarDialogYear calendario,
                                    boolean teclado,
                                    int tipo,
                                    boolean toggle) {

        this._calendario = calendario;
        this.teclado = teclado;
        PanelDias panel = new PanelDias();

        eventospulsacion = new EventosPulsacion(panel);
        eventosclick = new EventosClick(panel);
        // The offset comes from the weekday of the passed date, which must be day 1. Sunday (1)
        // gives 6, the last cell of row 0; Monday (2) gives 7, the first cell of row 1; Saturday
        // (7) gives 12.
        diadelasemana = dia.get(GregorianCalendar.DAY_OF_WEEK) + 5;

        panel.mes = dia.get(GregorianCalendar.MONTH);
        agno = dia.get(GregorianCalendar.YEAR);

        // Counts days from day 1 until the month changes, e.g. 30 for April; the passed calendar
        // ends on the first of the next month.
        findemes = 0;
        dia.set(GregorianCalendar.DATE, 1);
        while (panel.mes == dia.get(GregorianCalendar.MONTH)) {
            dia.add(GregorianCalendar.DATE, 1);
            findemes++;
        }

        panel.setLayout(new GridLayout(7, 7));
        /* Se crean los botones */
        for (int i = 0; i < 7; i++) {
            for (int num = 0; num < 7; num++) {
                int j = num + (i * 7);
                // A month starting on Tuesday has offset 8, so a 30-day month fills indices 8 to
                // 37; the other cells are blank padding.
                if ((j >= diadelasemana) && (j < diadelasemana + findemes)) {
                    creaBoton(panel, panel.botones, j, (j - diadelasemana) + 1, true, toggle);
                } else {
                    creaBoton(panel, panel.botones, j, j, false, toggle);
                } // end if
            } // end for;
        } // end for;
        return panel;
    }
    /*
     * Métodos privados
     */

    private void actualiza( PanelDias panel) {

        // Focus is restored only in keyboard mode.
        if (teclado) {
            panel.botones[panel.boton].requestFocus();
        }
    }

    /* CLASES INTERNAS */

    private class EventosPulsacion extends MouseAdapter {

        private PanelDias panel;

        public EventosPulsacion( PanelDias panel) {

            this.panel = panel;
        }
        public void mouseClicked( MouseEvent e) {

            // A left double click moves focus to campo. Any other click stores the index of the
            // focused button in panel.boton, keeps the previous index in botonanterior and
            // refocuses that button.
            if ((e.getButton() == MouseEvent.BUTTON1) && (e.getClickCount() == 2)) {
                campo.requestFocus(true);
            } else {
                for (int i = 0; i < 49; i++) {
                    if (panel.botones[i].isFocusOwner()) {
                        panel.botonanterior = panel.boton;
                        panel.boton = i;
                    }
                }
                actualiza(panel);
            }
        }
    }

    private class EventosClick
        implements ActionListener {

        private PanelDias panel;

        public EventosClick( PanelDias panel) {

            this.panel = panel;
        }

        // cuando se produce el evento sobre el boton:
        public void actionPerformed( ActionEvent e) {

            // If no button has focus, both indices stay unchanged.
            for (int i = 0; i < 49; i++) {
                if (panel.botones[i].isFocusOwner()) {
                    panel.botonanterior = panel.boton;
                    panel.boton = i;
                }
            }
            actualiza(panel);
        }
    }
}
