/*
 * A Swing text field for a number with 0 to 5 decimal places that also keeps the value within an
 * inclusive range. It shows values with '.' grouping and a ',' decimal point. getNumeroDecimales
 * sets the count and resets the text to zero, and getLimites sets the range. Both should be called
 * before values arrive, since setValor and focusLost branch on the count and test against the
 * limits. Values from setValor and from typing pass through cambiarPunto and the formatting
 * helpers, and the shown text is then turned back into a Double for the range test. getValor
 * strips the display form down to '.'-decimal text, and an out-of-range value brings up a message
 * dialog.
 */
package com.rentevik.swing.components;

import com.rentevik.swing.basic.RentevikDiccionaryCommitted;
import com.rentevik.swing.basic.RentevikSwingConfiguration;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Decimal field like RentevikDecimal that also rejects values outside [limiteInferior,
 * limiteSuperior]. Both limits start at 0.0, so until getLimites is called only zero is accepted.
 */
public class RentevikDecimalConLimites extends JTextField implements
        FocusListener, KeyListener {

    private Border border1;
    /**
     * Decimal places; the default of 0 selects the ungrouped integer parsing in
     * devolverEnteroFormateado.
     */
    private int numeroDecimales;
    /**
     * Inclusive bounds; their toString builds the dialog message, so limits 0 and 100 read "0.0"
     * and "100.0".
     */
    private Double limiteInferior = 0.0;
    private Double limiteSuperior = 0.0;
    /**
     * Text captured when focus is gained; focusLost checks the range only when the text differs
     * from it.
     */
    String textoInicial;

    /**
     * Registers the field as its own focus and key listener, so the formatting and range check run
     * without outside wiring.
     */
    public RentevikDecimalConLimites() {
        this.setMargin(new Insets(0, 5, 0, 5));
        this.setPreferredSize(new Dimension(100, 22));
        this.setFont(new Font(RentevikSwingConfiguration.getFontType(),
                RentevikSwingConfiguration.getFontBold(),
                RentevikSwingConfiguration.getFontSize()));
        border1 = BorderFactory.createLineBorder(new Color(127, 157, 185), 2);
        this.addFocusListener(this);
        this.addKeyListener(this);
    }

    /**
     * Stores the count and shows zero in that format; any count outside 1 to 5, including 0,
     * writes "0".
     */
    public void getNumeroDecimales(int numero) {
        numeroDecimales = numero;

        if (numeroDecimales == 1)
            this.setText(this.devolverCadenaFormateada("0", 1).toString());

        else if (numeroDecimales == 2)
            this.setText(this.devolverCadenaFormateada("0", 2).toString());

        else if (numeroDecimales == 3)
            this.setText(this.devolverCadenaFormateada("0", 3).toString());

        else if (numeroDecimales == 4)
            this.setText(this.devolverCadenaFormateada("0", 4).toString());

        else if (numeroDecimales == 5)
            this.setText(this.devolverCadenaFormateada("0", 5).toString());

        else
            this.setText("0");
    }

    /**
     * Sets the range used by setValor and focusLost. Both ends are inclusive. No check compares
     * minimo with maximo, so a minimum above the maximum leaves no value that passes.
     */
    public void getLimites(double minimo, double maximo) {
        limiteInferior = minimo;
        limiteSuperior = maximo;
    }

    /**
     * Parses the leading number with the default locale's NumberFormat, then formats it with
     * grouping and a fixed number of decimals; counts outside 1 to 5 use two. Empty text counts as
     * zero, and a failed parse gives the string "error".
     */
    private Object devolverCadenaFormateada(String cadena, int numeroDecimales) {

        Object cadenaemergente = null;
        DecimalFormat formato = new DecimalFormat("#,##0.00");

        if (numeroDecimales == 1)
            formato = new DecimalFormat("#,##0.0");
        else if (numeroDecimales == 2)
            formato = new DecimalFormat("#,##0.00");
        else if (numeroDecimales == 3)
            formato = new DecimalFormat("#,##0.000");
        else if (numeroDecimales == 4)
            formato = new DecimalFormat("#,##0.0000");
        else if (numeroDecimales == 5)
            formato = new DecimalFormat("#,##0.00000");

        NumberFormat number = NumberFormat.getInstance();

        if (cadena.equals(""))
            cadena = "0";

        try {
            cadenaemergente = formato.format(number.parse(cadena));
        } catch (ParseException ErrorFormato) {
            cadenaemergente = "error";
        }

        return cadenaemergente;
    }

    /**
     * With 0 decimals it returns the parsed Number itself rather than formatted text, so a
     * caller's toString shows no grouping; "1234" comes back as 1234. DecimalFormat's parse still
     * reads a fractional part. Other counts format with grouping and no decimals. A failed parse
     * gives "error".
     */
    private Object devolverEnteroFormateado(String cadena) {

        Object cadenaemergente = null;
        Object cadenaDevolver = null;
        DecimalFormat formato;
        
        if(numeroDecimales==0) {
        	formato = new DecimalFormat("#");
        }else {
        	formato = new DecimalFormat("###,###,###,###");
        }
        

        NumberFormat number = NumberFormat.getInstance();

        if (cadena.equals(""))
            cadena = "0";

        try {
        	
        	if(numeroDecimales==0) {
        		cadenaemergente = formato.parse(cadena);
        	}else {
        		cadenaemergente = formato.format(number.parse(cadena));
        	}
        	
        } catch (ParseException ErrorFormato) {
            cadenaemergente = "error";
        }

        return cadenaemergente;
    }

    /**
     * Replaces every ',' with '.', giving the form that Double.valueOf and getValor's callers
     * read. Grouping dots must be removed first, or they would turn into extra points.
     */
    private String cambiarComa(String cadena) {
        String cadenaemergente = null;

        cadenaemergente = cadena.replace(',', '.');

        return cadenaemergente;
    }

    /**
     * Turns a dot into a comma before parsing, so a value such as 2.5 coming from toString() is
     * read as two and a half. Text that already has a comma keeps it as the decimal separator,
     * and its dots are dropped as grouping dots.
     */
    private String cambiarPunto(String cadena) {
        String cadenaemergente = null;

        if (cadena.indexOf(',') > -1)
            cadenaemergente = cadena.replace(".", "");
        else
            cadenaemergente = cadena.replace('.', ',');

        return cadenaemergente;
    }

    /**
     * Takes a SwingConstants alignment value such as LEFT, CENTER or RIGHT.
     */
    public void posicionTexto(int posicion) {
        this.setHorizontalAlignment(posicion);
    }

    /**
     * Formats the value as the plain decimal field does, then tests it against the limits before
     * showing it. In range, the text is set; out of range, a dialog names the limits and the field
     * keeps its previous text. With limits 0 to 100 and two decimals, 250 becomes "250" through
     * cambiarPunto, is formatted to "250,00", reads back as 250.0 and is refused.
     */
    public void setValor(Object valor) {
        String numerorecortado = "";

        // A null value becomes zero: "0,00" for any positive count, "0" otherwise. That zero then
        // goes through the same range test.
        if (valor == null) {
            if (numeroDecimales > 0)
                numerorecortado = "0,00";
            else
                numerorecortado = "0";
        } else {
            if (numeroDecimales == 1)
                numerorecortado = this.devolverCadenaFormateada(this
                        .cambiarPunto(valor.toString()), 1).toString();
            else if (numeroDecimales == 2)
                numerorecortado = this.devolverCadenaFormateada(this
                        .cambiarPunto(valor.toString()), 2).toString();
            else if (numeroDecimales == 3)
                numerorecortado = this.devolverCadenaFormateada(this
                        .cambiarPunto(valor.toString()), 3).toString();
            else if (numeroDecimales == 4)
                numerorecortado = this.devolverCadenaFormateada(this
                        .cambiarPunto(valor.toString()), 4).toString();
            else if (numeroDecimales == 5)
                numerorecortado = this.devolverCadenaFormateada(this
                        .cambiarPunto(valor.toString()), 5).toString();
            else
                numerorecortado = this.devolverEnteroFormateado(
                        valor.toString()).toString();
        }
        // Turns the shown text back into a number. With decimals, the grouping dots are removed
        // and the comma becomes a point, so "1.234,50" gives 1234.5. With a count of 0, the text
        // is already the bare parsed number and is used as is.
        Double numerocomprobado = Double.valueOf(cambiarComa(numeroDecimales != 0
                ? numerorecortado.replace(".", "") : numerorecortado));

        // Both comparisons include the limits themselves, so a value equal to either limit is
        // accepted.
        if (limiteInferior <= numerocomprobado
                && numerocomprobado <= limiteSuperior) {
            this.setText(numerorecortado.toString());
        } else if (limiteInferior > numerocomprobado
                || limiteSuperior < numerocomprobado) {
        	RentevikOptionPane.showMessageDialog(this, RentevikDiccionaryCommitted.getLanguageValue("Introduzca un valor entre "
        			+ limiteInferior.toString() + " y " + limiteSuperior.toString() + "."));

        }
    }

    /**
     * Returns the value with '.' as the decimal separator and grouping dots removed. For example,
     * "1.234,56" gives "1234.56". With an empty field, a two-decimal field returns "0.00", the
     * 3 decimal branch also falls back to "0,00", which gives "0.00", and the 4 and 5 decimal
     * branches fall back to a zero with four or five decimals.
     */
    public String getValor() {
        String numeroFinal = "";

        // Each decimal branch removes grouping dots, falls back to a zero when the field is empty,
        // and turns the comma into a point. The loop then rebuilds the text from the characters
        // ahead of the last N+1 plus that suffix, which assumes exactly N decimals, as formatting
        // leaves them.
        if (numeroDecimales == 2) {
            String numeroOriginal = this.getText();
            String numeroOriginal2 = numeroOriginal.replace(".", "");

            if(numeroOriginal2 == null || numeroOriginal2.equals("")) {
				if(numeroDecimales > 0) {
					numeroOriginal2="0,00";
				}else {
					numeroOriginal2="0";
				}
			}

            String numeroOriginalConComa = this.cambiarComa(numeroOriginal2);

            String numeroransformado = "";

            for (int a = 0; a < (numeroOriginalConComa.length() - 3); a++) {
                if (numeroOriginalConComa.charAt(a) != '.')
                    numeroransformado = numeroransformado
                            + numeroOriginalConComa.charAt(a);
            }

            if (numeroOriginalConComa.indexOf(".") > -1)
                numeroFinal = numeroransformado
                        + numeroOriginalConComa
                                .charAt(numeroOriginalConComa.length() - 3)
                        + numeroOriginalConComa
                                .charAt(numeroOriginalConComa.length() - 2)
                        + numeroOriginalConComa
                                .charAt(numeroOriginalConComa.length() - 1);
            else
                numeroFinal = numeroOriginalConComa;

        }

        else if (numeroDecimales == 3) {
            String numeroOriginal = this.getText();
            String numeroOriginal2 = numeroOriginal.replace(".", "");
            
            if(numeroOriginal2 == null || numeroOriginal2.equals("")) {
				if(numeroDecimales > 0) {
					numeroOriginal2="0,00";
				}else {
					numeroOriginal2="0";
				}
			}
            
            String numeroOriginalConComa = this.cambiarComa(numeroOriginal2);

            String numeroransformado = "";

            for (int a = 0; a < (numeroOriginalConComa.length() - 4); a++) {
                if (numeroOriginalConComa.charAt(a) != '.')
                    numeroransformado = numeroransformado
                            + numeroOriginalConComa.charAt(a);
            }

            if (numeroOriginalConComa.indexOf(".") > -1)
                numeroFinal = numeroransformado
                        + numeroOriginalConComa
                                .charAt(numeroOriginalConComa.length() - 4)
                        + numeroOriginalConComa
                                .charAt(numeroOriginalConComa.length() - 3)
                        + numeroOriginalConComa
                                .charAt(numeroOriginalConComa.length() - 2)
                        + numeroOriginalConComa
                                .charAt(numeroOriginalConComa.length() - 1);
            else
                numeroFinal = numeroOriginalConComa;

        }
        
        else if (numeroDecimales == 4) {
            String numeroOriginal = this.getText();
            String numeroOriginal2 = numeroOriginal.replace(".", "");
            
            if(numeroOriginal2 == null || numeroOriginal2.equals("")) {
				if(numeroDecimales > 0) {
					numeroOriginal2="0,0000";
				}else {
					numeroOriginal2="0";
				}
			}
            
            String numeroOriginalConComa = this.cambiarComa(numeroOriginal2);

            String numeroransformado = "";

            for (int a = 0; a < (numeroOriginalConComa.length() - 5); a++) {
                if (numeroOriginalConComa.charAt(a) != '.')
                    numeroransformado = numeroransformado
                            + numeroOriginalConComa.charAt(a);
            }

            if (numeroOriginalConComa.indexOf(".") > -1)
                numeroFinal = numeroransformado
                        + numeroOriginalConComa
                                .charAt(numeroOriginalConComa.length() - 5)
                        + numeroOriginalConComa
                                .charAt(numeroOriginalConComa.length() - 4)
                        + numeroOriginalConComa
                                .charAt(numeroOriginalConComa.length() - 3)
                        + numeroOriginalConComa
                                .charAt(numeroOriginalConComa.length() - 2)
                        + numeroOriginalConComa
                                .charAt(numeroOriginalConComa.length() - 1);
            else
                numeroFinal = numeroOriginalConComa;

        }
        
        else if (numeroDecimales == 5) {
            String numeroOriginal = this.getText();
            String numeroOriginal2 = numeroOriginal.replace(".", "");
            
            if(numeroOriginal2 == null || numeroOriginal2.equals("")) {
				if(numeroDecimales > 0) {
					numeroOriginal2="0,00000";
				}else {
					numeroOriginal2="0";
				}
			}
            
            String numeroOriginalConComa = this.cambiarComa(numeroOriginal2);

            String numeroransformado = "";

            for (int a = 0; a < (numeroOriginalConComa.length() - 6); a++) {
                if (numeroOriginalConComa.charAt(a) != '.')
                    numeroransformado = numeroransformado
                            + numeroOriginalConComa.charAt(a);
            }

            if (numeroOriginalConComa.indexOf(".") > -1)
                numeroFinal = numeroransformado
                        + numeroOriginalConComa
                                .charAt(numeroOriginalConComa.length() - 6)
                        + numeroOriginalConComa
                                .charAt(numeroOriginalConComa.length() - 5)
                        + numeroOriginalConComa
                                .charAt(numeroOriginalConComa.length() - 4)
                        + numeroOriginalConComa
                                .charAt(numeroOriginalConComa.length() - 3)
                        + numeroOriginalConComa
                                .charAt(numeroOriginalConComa.length() - 2)
                        + numeroOriginalConComa
                                .charAt(numeroOriginalConComa.length() - 1);
            else
                numeroFinal = numeroOriginalConComa;

        }
        else {
            // Counts of 0, 1 or above 5 only drop the dots and convert the comma; "1.234,5" with
            // one decimal gives "1234.5".
            String numeroOriginal2 = this.getText().replace(".", "");

            if(numeroOriginal2 == null || numeroOriginal2.equals("")) {
				if(numeroDecimales > 0) {
					numeroOriginal2="0,00";
				}else {
					numeroOriginal2="0";
				}
			}

            numeroFinal = cambiarComa(numeroOriginal2);
        }

        return numeroFinal;

    }

    @Override
    public void focusGained(FocusEvent arg0) {
        this.setBackground(new Color(255, 231, 132));
        this.setForeground(Color.black);
        this.setCaretPosition(0);
        this.selectAll();
        textoInicial = this.getText();

    }

    @Override
    public void focusLost(FocusEvent arg0) {

        if (!textoInicial.equals(this.getText())) {

            String cadenareemplazada = "";

            String cadenaPrueba = this.getText();

            if (numeroDecimales > 0) {

                if (numeroDecimales == 1)
                    cadenaPrueba = this.devolverCadenaFormateada(this
                            .cambiarPunto(this.getText()), 1).toString();
                else if (numeroDecimales == 2)
                    cadenaPrueba = this.devolverCadenaFormateada(this
                            .cambiarPunto(this.getText()), 2).toString();
                else if (numeroDecimales == 3)
                    cadenaPrueba = this.devolverCadenaFormateada(this
                            .cambiarPunto(this.getText()), 3).toString();
                else if (numeroDecimales == 4)
                    cadenaPrueba = this.devolverCadenaFormateada(this
                            .cambiarPunto(this.getText()), 4).toString();
                else if (numeroDecimales == 5)
                    cadenaPrueba = this.devolverCadenaFormateada(this
                            .cambiarPunto(this.getText()), 5).toString();
            } else
                cadenaPrueba = this.devolverEnteroFormateado(this.getText())
                        .toString();

            if (cadenaPrueba.equals("error")) {
                System.out.println("Introduzca un valor correcto.");
                this.setText("0");
                this.requestFocus();
            } else
                this.setText(cadenaPrueba);

            // Only a parsed value can be compared against the limits
            if (!cadenaPrueba.equals("error")) {
                // Same conversion as in setValor. With limits 0 to 100 and two decimals, typed
                // "150" becomes "150,00", then "150.00", which is above 100 and is marked as an
                // error.
                Double numerocomprobado = Double.valueOf(cambiarComa(numeroDecimales != 0
                        ? cadenaPrueba.replace(".", "") : cadenaPrueba));

                if (limiteInferior > numerocomprobado
                        || limiteSuperior < numerocomprobado)
                    cadenaPrueba = "error";
            }

            if (cadenaPrueba.equals("error")) {
            	RentevikOptionPane.showMessageDialog(this, RentevikDiccionaryCommitted.getLanguageValue("Introduzca un valor entre "
            			+ limiteInferior.toString() + " y " + limiteSuperior.toString() + "."));
                // Writing "0" replaces the rejected text, and requestFocus keeps the user in the
                // field.
                this.setText("0");
                this.requestFocus();
            } else
                this.setText(cadenaPrueba);
        }

        // The colours are restored on every call, whether or not the text changed.
        if (this.isEnabled()) {
            this.setBackground(Color.white);
            this.setForeground(UIManager.getColor("TextField.foreground"));
        } else {
            this.setBackground(RentevikTextField._fondoDeshabilitado);
            this.setForeground(RentevikTextField._letraDeshabilitado);
        }
    }

    @Override
    public void keyPressed(KeyEvent arg0) {
        if (arg0.getKeyCode() == KeyEvent.VK_ENTER) {
            this.transferFocus();
        }

    }

    @Override
    public void keyReleased(KeyEvent arg0) {
        // sin uso

    }

    @Override
    public void keyTyped(KeyEvent arg0) {
        // sin uso

    }

    @Override
    public void setEnabled(boolean habilitado) {
        super.setEnabled(habilitado);

        if (this.isEnabled()) {
            this.setBackground(Color.white);
            this.setForeground(UIManager.getColor("TextField.foreground"));
        } else {
            this.setBackground(RentevikTextField._fondoDeshabilitado);
            this.setForeground(RentevikTextField._letraDeshabilitado);
        }
    }

}
