/*
 * Shows a day-month-year date in a masked text field with two small stacked buttons that move the
 * date one day forward or back, and the up and down arrow keys click those buttons. The text field
 * is the only focusable part, and focus and enable requests on the panel are passed on to it.
 * Every instance reads and writes dates through one static dd-MM-yyyy formatter, and the blank
 * mask text stands for no date. A year typed with one to three digits is completed from the
 * current year's leading digits, and leaving the field with an invalid date shows a translated
 * message and asks for focus back.
 */
package com.rentevik.swing.components;

import com.rentevik.swing.basic.RentevikDiccionaryCommitted;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.text.MaskFormatter;

/**
 * Objetos de tipo Spinner para fechas de la familia rentevik
 *
 * <p>
 * <strong>RentevikFechaSpinner</strong> Panel con un campo de fecha y dos
 * botones para sumar o restar un dia
 * </p>
 *
 */
public class RentevikFechaSpinner extends JPanel implements FocusListener {

    private static final long serialVersionUID = 1L;
    /**
     * Shared by every instance for both format and parse. The static block sets its pattern once,
     * so a date shows as two-digit day, two-digit month and four-digit year, split by hyphens.
     */
    private static transient SimpleDateFormat _formatter = null;
    private RentevikBotonAzul jButton2;
    private RentevikBotonAzul jButton3;
    private RentevikFormattedTextField jTextField1;
    /**
     * Set after the invalid-date message is shown on focus loss, so the next consecutive invalid
     * focus loss only asks for focus back without a second message. That second loss, or any valid
     * one, clears it.
     */
    private boolean _horaIncorrecta = false;

    static {
        if (_formatter == null) {
            _formatter = new SimpleDateFormat("dd-MM-yyyy");
        }
    }

    @Override
    public boolean requestFocusInWindow() {
        // The panel itself edits nothing, so focus requests go straight to the text field. The
        // buttons are made unfocusable at the end of initComponents.
        return jTextField1.requestFocusInWindow();
    }

    @Override
    public void requestFocus() {
        jTextField1.requestFocus();
    }

    /**
     * Constructor por defecto
     *
     * @throws java.lang.Exception Error lanzado
     */
    public RentevikFechaSpinner() throws Exception {
        initComponents(null);
    }

    /**
     * Constructor que recibe la ventana asociada al control
     *
     * @param parent ventana asociada
     * @throws java.lang.Exception Error lanzado
     *
     */
    public RentevikFechaSpinner(Window parent) throws Exception {
        initComponents(parent);
    }

    private void initComponents(Window parent) throws Exception {
        /*
         * INICIALIZACION DE VARIABLES
         */
        setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        setBackground(RentevikPanel.getColorFondoFormularios());
        // Each position takes a digit or a space, so a partly typed date such as '5 -3 -24  ' can
        // be entered. getFecha and fechaValida strip the spaces later. The blank value is two
        // spaces, hyphen, two spaces, hyphen, four spaces.
        MaskFormatter dateFormatter = new MaskFormatter("**-**-****");
        dateFormatter.setValidCharacters("0123456789 ");
        jTextField1 = new RentevikFormattedTextField(dateFormatter);
        jButton2 = new com.rentevik.swing.components.RentevikBotonAzul(20, 10, 2);
        jButton3 = new com.rentevik.swing.components.RentevikBotonAzul(20, 10, 1);

        /*
         * CONFIGURACION DE COMPONENTES
         */
        jButton2.setBorder(BorderFactory.createLineBorder(new Color(180, 194, 199)));
        jButton2.setPreferredSize(new Dimension(jButton2.getPreferredSize().width, 22));
        jButton2.setContentAreaFilled(false);
        jButton2.setOpaque(true);
        jButton2.setFocusPainted(false);
        jButton2.setBackground(new Color(181, 213, 254));

        jButton3.setBorder(BorderFactory.createLineBorder(new Color(180, 194, 199)));
        // The width is copied from jButton2 so the two stacked buttons share one width.
        jButton3.setPreferredSize(new Dimension(jButton2.getPreferredSize().width, 22));
        jButton3.setContentAreaFilled(false);
        jButton3.setOpaque(true);
        jButton3.setFocusPainted(false);
        jButton3.setBackground(new Color(181, 213, 254));

        /*
         * CONFIGURACION DE LISTENERS
         */
        jTextField1.setText(_formatter.format(Calendar.getInstance().getTime()));
        // The field also registers itself as a focus listener, so on each focus change both its
        // own handlers and this panel's focusGained and focusLost run.
        jTextField1.addFocusListener(this);

        // Down arrow acts as the minus-one-day button and up arrow as the plus-one-day button.
        // doClick runs the same ActionListener code as a mouse click.
        jTextField1.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_DOWN) {
                    jButton3.doClick();
                } else if (e.getKeyCode() == KeyEvent.VK_UP) {
                    jButton2.doClick();
                }
            }
        });

        /*
         * AÑADIR COMPONENTES A LA INTERFAZ
         */
        this.add(jTextField1, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 75, 22));

        jButton2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    GregorianCalendar d = new GregorianCalendar();
                    Date fecha = getFecha();
                    // With the field blank, counting starts from today at midnight, so one click
                    // forward gives tomorrow.
                    if (fecha == null) {
                        d.set(GregorianCalendar.HOUR_OF_DAY, 0);
                        d.set(GregorianCalendar.MINUTE, 0);
                        d.set(GregorianCalendar.SECOND, 0);
                    } else {
                        d.setTime(fecha);
                    }
                    // add carries into month and year, so '31-01-yyyy' becomes '01-02-yyyy' and
                    // the 31st of December moves into the next year.
                    d.add(GregorianCalendar.DAY_OF_MONTH, 1);
                    setFechaCombo(d.getTime());
                } catch (Exception ex) {
                    // A parse error from getFecha resets the field to today instead of leaving the
                    // unreadable text.
                    setFechaCombo(Calendar.getInstance().getTime());
                }
            }
        });

        jButton3.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    GregorianCalendar d = new GregorianCalendar();
                    Date fecha = getFecha();
                    if (fecha == null) {
                        d.set(GregorianCalendar.HOUR_OF_DAY, 0);
                        d.set(GregorianCalendar.MINUTE, 0);
                        d.set(GregorianCalendar.SECOND, 0);
                    } else {
                        d.setTime(fecha);
                    }
                    // Works like the forward button but one day back, so the first of March
                    // becomes the last day of February.
                    d.add(GregorianCalendar.DAY_OF_MONTH, -1);
                    setFechaCombo(d.getTime());
                } catch (Exception ex) {
                    setFechaCombo(Calendar.getInstance().getTime());
                }
            }
        });
        this.add(jButton2, new org.netbeans.lib.awtextra.AbsoluteConstraints(75, 0, 18, 11));
        this.add(jButton3, new org.netbeans.lib.awtextra.AbsoluteConstraints(75, 11, 18, 11));
        // Kept unfocusable so that clicking them leaves focus, and the focus-lost validation, on
        // the text field.
        jButton2.setFocusable(false);
        jButton3.setFocusable(false);
    }

    /**
     * Recupera Fecha contenida en el control.
     *
     * @return fecha del control, o null si el campo esta vacio
     * @throws Exception si el texto no se puede interpretar como fecha
     */
    public Date getFecha() throws Exception {
        // Returns null for the blank mask. Otherwise the part after the second hyphen, with spaces
        // removed, is padded to four digits from the current year. With a current year whose
        // digits are abcd, 'xy' becomes abxy, 'x' becomes abcx and 'wxy' becomes awxy. The first
        // six characters are used as typed. Unlike fechaValida, this method leaves the field's
        // text unchanged.
        Date fecha = null;
        GregorianCalendar df = new GregorianCalendar();
        if (jTextField1.getText().equalsIgnoreCase("  -  -    ")) {
            fecha = null;
        } else {
            String fa = String.valueOf(df.get(GregorianCalendar.YEAR));
            String dia = jTextField1.getText().substring(6).replace(" ", "");

            if (dia.length() == 2) {
                String fecha2 = fa.substring(0, 2) + dia;
                fecha = _formatter.parse(jTextField1.getText().substring(0, 6) + fecha2);
            } else if (dia.length() == 1) {
                String fecha2 = fa.substring(0, 3) + dia;
                fecha = _formatter.parse(jTextField1.getText().substring(0, 6) + fecha2);
            } else if (dia.length() == 3) {
                String fecha2 = fa.substring(0, 1) + dia;
                fecha = _formatter.parse(jTextField1.getText().substring(0, 6) + fecha2);
            } else {
                // A year with four digits or none is parsed as the full text. If the text cannot
                // be parsed, the ParseException reaches the caller.
                fecha = _formatter.parse(jTextField1.getText());
            }

        }
        return fecha;
    }

    /**
     * Establece en el control la fecha pasada
     *
     * @param fecha fecha a mostrar
     */
    public void setFechaCombo(Date fecha) {
        // A null date clears the field to the blank mask, which getFecha and isNullDate read back
        // as no date.
        if (fecha == null) {
            setComboTextEmpty();
        } else {
            jTextField1.setText(_formatter.format(fecha));
        }
    }

    /**
     * Establece en el control la fecha pasada
     *
     * @param fecha fecha a mostrar
     */
    public void setFechaCombo(String fecha) {
        // The string is written only if fechaValida accepts it. Otherwise a translated message is
        // shown and the caret goes to the start of the field.
        if (fechaValida(fecha)) {
            jTextField1.setText(fecha);
        } else {
            JOptionPane.showMessageDialog(this, fecha + " " + RentevikDiccionaryCommitted.getLanguageValue("No es una fecha adecuada"));
            jTextField1.requestFocus();
            jTextField1.setCaretPosition(0);
        }

    }

    /**
     * Pone el campo de fecha vacio
     */
    public void setComboTextEmpty() {
        // This is exactly the text the mask shows for an empty field, and the value every blank
        // check in this class compares against.
        jTextField1.setText("  -  -    ");
    }

    /**
     * Retorna la cadena que contiene la fecha
     *
     * @return fecha del control
     */
    public String getFechaCombo() {
        return jTextField1.getText();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Passes the state to the field and both buttons so the whole control greys out together.
        jButton2.setEnabled(enabled);
        jButton3.setEnabled(enabled);
        jTextField1.setEnabled(enabled);
    }

    @Override
    public void setFocusable(boolean focusable) {
        jButton2.setEnabled(focusable);
        jButton3.setEnabled(focusable);
        jTextField1.setFocusable(focusable);
    }

    /**
     * Configura acciones que se realizan cuando el elemento obtiene el foco
     *
     * @param e
     */
    @Override
    public void focusGained(FocusEvent e) {
        // Runs the field's own highlight and select-all, then puts the caret at position 0.
        jTextField1.focusGained(e);
        jTextField1.setCaretPosition(0);
    }

    /**
     * Configura acciones que se realizan cuando el elemento pierde el foco
     *
     * @param e
     */
    @Override
    public void focusLost(FocusEvent e) {
        String fechatexto = jTextField1.getText();
        // Besides checking, fechaValida may write a completed year back into the field.
        if (!fechaValida(fechatexto)) {
            if (!_horaIncorrecta) {
                JOptionPane.showMessageDialog(this, fechatexto + " " + RentevikDiccionaryCommitted.getLanguageValue("No es una fecha adecuada"));
                _horaIncorrecta = true;
                jTextField1.requestFocus();
            } else {
                _horaIncorrecta = false;
                jTextField1.requestFocus();
            }
        } else {
            _horaIncorrecta = false;
            // A valid date restores the field's normal colours.
            jTextField1.focusLost(e);
        }
    }

    /**
     * True only for the exact blank mask. A partly filled field does not count as a null date.
     */
    public boolean isNullDate() {
        if (jTextField1.getText().equalsIgnoreCase("  -  -    ")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Accepts the blank mask. Day is read from characters 0-1 and month from 3-4, with spaces
     * dropped. An empty or non-numeric part throws and is caught as invalid. A year of one to
     * three digits is completed from the current year and written back into the field. Months 1,
     * 3, 5, 7, 8, 10 and 12 allow 31 days, February 29 and the rest 30.
     */
    private boolean fechaValida(String fecha) {
        try {
            if (fecha.equalsIgnoreCase("  -  -    ")) {
                return true;
            }
            //dia
            int dia = Integer.parseInt(fecha.substring(0, 2).replace(" ", ""));
            //mes
            int mes = Integer.parseInt(fecha.substring(3, 5).replace(" ", ""));
            String fa = String.valueOf(new GregorianCalendar().get(GregorianCalendar.YEAR));
            //año
            String anostr = fecha.substring(6).replace(" ", "");
            if (anostr.length() == 2) {
                anostr = fa.substring(0, 2) + anostr;
                jTextField1.setText(fecha.substring(0, 6) + anostr);
            } else {
                if (anostr.length() == 1) {
                    anostr = fa.substring(0, 3) + anostr;
                    jTextField1.setText(fecha.substring(0, 6) + anostr);
                } else {
                    if (anostr.length() == 3) {
                        anostr = fa.substring(0, 1) + anostr;
                        jTextField1.setText(fecha.substring(0, 6) + anostr);
                    }
                }
            }
            int anno = Integer.parseInt(anostr);
            if (mes < 1 || mes > 12) {
                return false;
            } else if ((mes == 1) || (mes == 3) || (mes == 5) || (mes == 7) || (mes == 8) || (mes == 10) || (mes == 12)) {
                if (dia < 1 || dia > 31) {
                    return false;
                }
            } else if (mes == 2) {
                if (dia < 1 || dia > 29) {
                    return false;
                } else if (dia == 29) //NO ES BISIESTO
                {
                    // February 29 passes only when anno minus 2004 is a multiple of four. For
                    // example, 2004 + 8 gives 8 and is accepted, while 2004 + 9 gives 9 and is
                    // rejected.
                    if ((anno - 2004) % 4 != 0) {
                        return false;
                    }
                }
            } else if (dia < 1 || dia > 30) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
