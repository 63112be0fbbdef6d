/*
 * Shows one month of the year view as a panel with a top strip, a row of weekday names and a day
 * grid built by PanelCalendarioDialogoYear. The day buttons call back into this panel through
 * addDay, removeDay and callListener, which pass straight through to the owning
 * RentevikYearDialog. The month number they send is getMesIndex plus one, so setMesIndex must be
 * called with the 0-based month index.
 */
package com.rentevik.swing.calendario.year;

import com.rentevik.swing.calendario.PanelDias;
import com.rentevik.swing.calendario.dialog.CalendarioJDialog;
import com.rentevik.swing.components.RentevikMenuCalendar;
import com.rentevik.swing.components.RentevikYearDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * One month of the year view: a weekday header above a day grid. Day changes are forwarded to the
 * owning RentevikYearDialog.
 */
public class CalendarDialogYear
    extends JPanel {

    /**
     * One builder is reused for every rebuild; each getCalendario call rebinds it to this panel
     * and to the new PanelDias.
     */
    private PanelCalendarioDialogoYear  pcalendar               = new PanelCalendarioDialogoYear();

    private GregorianCalendar           calendar;
    private int                         tipo                    = 1;
    private JPanel                      principal               = null;
    private JPanel                      sup;
    private CalendarioJDialog           _calendarioJDialog;
    private int                         _mesIndex;
    private RentevikYearDialog            _yearCalendarFrame;
    private PanelDias                   panelDias;

    public static Color                 borde                   = new Color(145, 155, 156);

    public void callListener() {

        _yearCalendarFrame.callListener();
    }
    public void addDay( int month,
                        int day) {

        _yearCalendarFrame.addDay(month, day);
    }
    public void removeDay( int month,
                           int day) {

        _yearCalendarFrame.removeDay(month, day);
    }
    public CalendarDialogYear( GregorianCalendar dia,
                               RentevikYearDialog yearCalendarFrame,
                               boolean toggle) {

        calendar = dia;
        _yearCalendarFrame = yearCalendarFrame;
        this.setLayout(new BorderLayout());
        sup = new JPanel();
        sup.setBackground(RentevikMenuCalendar.diasNoSeleccionado);
        this.add(sup, BorderLayout.NORTH);
        // Builds the grid right away, so panelDias is set before selectDay can be called.
        creaComponentes(toggle);
    }

    public void creaComponentes( boolean toggle) {

        // Removing the old content first lets creaComponentes be called again, for example to
        // switch toggle mode, without stacking two grids.
        if (principal != null) {
            remove(principal);
        }
        principal = new JPanel();

        // A fresh calendar for day 1 of the stored month is passed for two reasons: the builder
        // moves its argument to the next month while counting days, and it needs day 1 to place
        // the first day in the grid.
        panelDias = pcalendar.getCalendario(new GregorianCalendar(calendar
            .get(GregorianCalendar.YEAR), calendar.get(GregorianCalendar.MONTH), 1), this, true, tipo, toggle);
        panelDias.calcula();
        panelDias.setBackground(RentevikMenuCalendar.diasNoSeleccionado);
        JPanel principal2 = new JPanel();
        principal2.setLayout(new BorderLayout());
        principal2.add(panelDias, BorderLayout.CENTER);

        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(1, 7));
        panel.setBackground(PanelDias.BarraDias);

        // Obtenemos los nombres de los dias de la semana
        for (int i = 0; i < 7; i++) {
            JLabel label = new JLabel(PanelDias.dias[i]);
            label.setHorizontalAlignment(SwingConstants.CENTER);
            panel.add(label);
        }

        principal2.add(panel, BorderLayout.NORTH);
        principal.setLayout(new BorderLayout());
        principal.add(principal2, BorderLayout.CENTER);
        this.add(principal, BorderLayout.CENTER);
        // Only the right and bottom edges get a line in the borde colour.
        sup.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, borde));
        principal.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, borde));
        // Validation and repaint are needed because components are swapped after the panel may
        // already be shown.
        this.validate();
        this.repaint();
        this.setVisible(true);

    }
    public CalendarioJDialog getCalendarioJDialog() {

        return _calendarioJDialog;
    }
    public void setCalendarioJDialog( CalendarioJDialog calendarioJDialog) {

        _calendarioJDialog = calendarioJDialog;
    }
    /**
     * 0-based month of this panel; it stays 0, January, until setMesIndex is called.
     */
    public int getMesIndex() {

        return _mesIndex;
    }
    public void setMesIndex( int index) {

        _mesIndex = index;
    }

    public void selectDay( String switchText) {

        this.panelDias.selectDay(switchText);
    }
}
