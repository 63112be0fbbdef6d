/*
 * A Swing text field for a number with a fixed count of decimal places, from 0 to 5. The code
 * treats '.' as the grouping mark and ',' as the decimal point, which assumes the default locale's
 * number formats use those separators. getNumeroDecimales stores the count and resets the text to
 * a formatted zero. setValor, getValor and focusLost all branch on that count, so it should be set
 * before values arrive. Values come in through setValor or typing; focusLost, or F12, reformats
 * typed text through cambiarPunto and the two formatting helpers, and getValor strips the display
 * form back to plain '.'-decimal text.
 */
package com.rentevik.swing.components;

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

public class RentevikDecimal extends JTextField implements FocusListener, KeyListener{

	Border border1;
	/**
	 * Text captured when focus is gained; focusLost reformats only when the current text differs
	 * from it.
	 */
	String textoInicial;
	/**
	 * Decimal places, 0 by default, so the field takes the integer paths until getNumeroDecimales
	 * is called.
	 */
	int numeroDecimales;

	/**
	 * Registers the field as its own focus and key listener, so the formatting and key handling
	 * below run without outside wiring.
	 */
	public RentevikDecimal() {
		this.setMargin(new Insets(0, 5, 0, 5));
		this.setPreferredSize(new Dimension(100, 22));
		this.setFont(new Font(RentevikSwingConfiguration.getFontType(), RentevikSwingConfiguration.getFontBold(), RentevikSwingConfiguration.getFontSize()));
		border1 = BorderFactory.createLineBorder(new Color(127, 157, 185), 2);
		this.addFocusListener(this);
		this.addKeyListener(this);
	}

	/**
	 * Stores the count and replaces the text with zero in that format, for example zero with three
	 * decimals for 3; any count other than 0 to 5 just writes "0".
	 */
	public void getNumeroDecimales(int numero){
		numeroDecimales = numero;

		if (numeroDecimales == 0)
			this.setText(this.devolverEnteroFormateado("0").toString());

		else if (numeroDecimales == 1)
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
	 * Parses cadena with the default locale's NumberFormat and formats it again with grouping and
	 * exactly numeroDecimales fraction digits, rounding half-even as DecimalFormat does by
	 * default. Counts outside 1 to 5 keep the two-digit pattern. The parse reads only the leading
	 * number, so "12abc" gives 12. Text that does not start with a number yields the string
	 * "error", which callers test for.
	 */
	private Object devolverCadenaFormateada(String cadena, int numeroDecimales){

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

		// Empty text is read as zero instead of failing the parse.
		if (cadena.equals(""))
			cadena = "0";

		try{
			cadenaemergente = formato.format(number.parse(cadena));
		}
		catch (ParseException ErrorFormato){
			cadenaemergente = "error";
		}

		return cadenaemergente;
	}

	/**
	 * Same parse-and-format route, with a grouped pattern and no fraction digits, so fractions are
	 * rounded away; "2,5" read as 2.5 formats as 2 under half-even rounding. A failed parse also
	 * gives "error".
	 */
	private Object devolverEnteroFormateado(String cadena){

		Object cadenaemergente = null;
		Object cadenaDevolver = null;
		DecimalFormat formato = new DecimalFormat("###,###,###,###");

		NumberFormat number = NumberFormat.getInstance();

		if (cadena.equals(""))
			cadena = "0";

		try{
			cadenaemergente = formato.format(number.parse(cadena));
		}
		catch (ParseException ErrorFormato){
			cadenaemergente = "error";
		}

		return cadenaemergente;
	}

	/**
	 * Turns the display's decimal comma into the '.' that getValor returns; grouping dots must
	 * already be removed, or they would become extra points.
	 */
	private String cambiarComa (String cadena){
		String cadenaemergente = null;

		cadenaemergente = cadena.replace(',', '.');

		return cadenaemergente;
	}

	/**
	 * Turns a dot into a comma before parsing, so input typed with '.' as decimal point is read
	 * the same as with ','. When the text already has a comma, its dots are grouping separators
	 * and are removed instead.
	 */
	private String cambiarPunto (String cadena){
		String cadenaemergente = null;

		if (cadena.indexOf(',') > -1)
			cadenaemergente = cadena.replace(".", "");
		else
			cadenaemergente = cadena.replace(".", ",");

		return cadenaemergente;
	}

	/**
	 * Takes a SwingConstants alignment value such as LEFT, CENTER or RIGHT.
	 */
	public void posicionTexto(int posicion) {
		this.setHorizontalAlignment(posicion);
	}

	/**
	 * Shows an outside value in the field's format. toString of a Double such as 2.5 gives "2.5";
	 * cambiarPunto makes it "2,5", and with two decimals the helper turns that into "2,50". The
	 * integer path gets the raw toString. A value that fails to parse shows as "error".
	 */
	public void setValor(Object valor) {
		String numerorecortado ="";

		// A null value writes a zero directly: four or five decimals for those counts, "0,00" for
		// the other positive counts, and "0" otherwise.
		if (valor == null){
			if (numeroDecimales == 4)
				numerorecortado = "0,0000";
			else if (numeroDecimales == 5)
				numerorecortado = "0,00000";
			else if (numeroDecimales > 0)
				numerorecortado = "0,00";
			else
				numerorecortado = "0";
		}
		else{
			if (numeroDecimales == 1)
				numerorecortado = this.devolverCadenaFormateada(this.cambiarPunto(valor.toString()), 1).toString();
			else if (numeroDecimales == 2)
				numerorecortado = this.devolverCadenaFormateada(this.cambiarPunto(valor.toString()), 2).toString();
			else if (numeroDecimales == 3)
				numerorecortado = this.devolverCadenaFormateada(this.cambiarPunto(valor.toString()), 3).toString();
			else if (numeroDecimales == 4)
				numerorecortado = this.devolverCadenaFormateada(this.cambiarPunto(valor.toString()), 4).toString();
			else if (numeroDecimales == 5)
				numerorecortado = this.devolverCadenaFormateada(this.cambiarPunto(valor.toString()), 5).toString();
			else
				numerorecortado = this.devolverEnteroFormateado(valor.toString()).toString();
		}

		this.setText(numerorecortado.toString());
	}

	/**
	 * Returns the field's number as text with '.' as the decimal separator and no grouping. For
	 * example, "1.234,56" becomes "1234,56" and then "1234.56". An empty field gives "0.00" when
	 * there are decimals ("0.0000" or "0.00000" with 4 or 5), or "0" when there are none.
	 */
	public String getValor() {
	    String numeroFinal = "";

	    // Grouping dots are dropped first, so the only '.' left after cambiarComa is the decimal
	    // point.
	    String numeroOriginal = this.getText().replace(".", "");

	    if(numeroOriginal == null || numeroOriginal.equals("")) {
			if(numeroDecimales == 4) {
				numeroOriginal="0,0000";
			}else if(numeroDecimales == 5) {
				numeroOriginal="0,00000";
			}else if(numeroDecimales > 0) {
				numeroOriginal="0,00";
			}else {
				numeroOriginal="0";
			}
		}

        String numeroOriginalConComa = this.cambiarComa(numeroOriginal);

        // Each branch copies the characters ahead of the last N+1 and then appends that suffix,
        // the point plus N decimals, when a point exists. This relies on the text carrying exactly
        // N decimals, as formatting leaves it. Counts of 0, 1 or above 5 return the converted text
        // as is.
        if (numeroDecimales == 2) {
            String numeroransformado = "";

            for(int a = 0; a < (numeroOriginalConComa.length() - 3); a++)
                if (numeroOriginalConComa.charAt(a) != '.')
                    numeroransformado = numeroransformado + numeroOriginalConComa.charAt(a);

            if (numeroOriginalConComa.indexOf(".") > -1)
                numeroFinal = numeroransformado + numeroOriginalConComa.charAt(numeroOriginalConComa.length() - 3)
                        + numeroOriginalConComa.charAt(numeroOriginalConComa.length() - 2)
                        + numeroOriginalConComa.charAt(numeroOriginalConComa.length() - 1);
            else
                numeroFinal = numeroOriginalConComa;
        }
        else if (numeroDecimales == 3) {
            String numeroransformado = "";

            for(int a = 0; a < (numeroOriginalConComa.length() - 4); a++)
                if (numeroOriginalConComa.charAt(a) != '.')
                    numeroransformado = numeroransformado + numeroOriginalConComa.charAt(a);

            if (numeroOriginalConComa.indexOf(".") > -1)
                numeroFinal = numeroransformado + numeroOriginalConComa.charAt(numeroOriginalConComa.length() - 4)
                        + numeroOriginalConComa.charAt(numeroOriginalConComa.length() - 3)
                        + numeroOriginalConComa.charAt(numeroOriginalConComa.length() - 2)
                        + numeroOriginalConComa.charAt(numeroOriginalConComa.length() - 1);
            else
                numeroFinal = numeroOriginalConComa;
        }
        else if (numeroDecimales == 4) {
            String numeroransformado = "";

            for(int a = 0; a < (numeroOriginalConComa.length() - 5); a++)
                if (numeroOriginalConComa.charAt(a) != '.')
                    numeroransformado = numeroransformado + numeroOriginalConComa.charAt(a);

            if (numeroOriginalConComa.indexOf(".") > -1)
                numeroFinal = numeroransformado + numeroOriginalConComa.charAt(numeroOriginalConComa.length() - 5)
                        + numeroOriginalConComa.charAt(numeroOriginalConComa.length() - 4)
                        + numeroOriginalConComa.charAt(numeroOriginalConComa.length() - 3)
                        + numeroOriginalConComa.charAt(numeroOriginalConComa.length() - 2)
                        + numeroOriginalConComa.charAt(numeroOriginalConComa.length() - 1);
            else
                numeroFinal = numeroOriginalConComa;
        }
        else if (numeroDecimales == 5) {
            String numeroransformado = "";

            for(int a = 0; a < (numeroOriginalConComa.length() - 6); a++)
                if (numeroOriginalConComa.charAt(a) != '.')
                    numeroransformado = numeroransformado + numeroOriginalConComa.charAt(a);

            if (numeroOriginalConComa.indexOf(".") > -1)
                numeroFinal = numeroransformado + numeroOriginalConComa.charAt(numeroOriginalConComa.length() - 6)
                        + numeroOriginalConComa.charAt(numeroOriginalConComa.length() - 5)
                        + numeroOriginalConComa.charAt(numeroOriginalConComa.length() - 4)
                        + numeroOriginalConComa.charAt(numeroOriginalConComa.length() - 3)
                        + numeroOriginalConComa.charAt(numeroOriginalConComa.length() - 2)
                        + numeroOriginalConComa.charAt(numeroOriginalConComa.length() - 1);
            else
                numeroFinal = numeroOriginalConComa;
        }
        else
            numeroFinal = numeroOriginalConComa;
        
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
				cadenaPrueba = this.devolverCadenaFormateada(this.cambiarPunto(this.getText()), 1).toString();
			else if (numeroDecimales == 2)
				cadenaPrueba = this.devolverCadenaFormateada(this.cambiarPunto(this.getText()), 2).toString();
			else if (numeroDecimales == 3)
				cadenaPrueba = this.devolverCadenaFormateada(this.cambiarPunto(this.getText()), 3).toString();
			else if (numeroDecimales == 4)
				cadenaPrueba = this.devolverCadenaFormateada(this.cambiarPunto(this.getText()), 4).toString();
			else if (numeroDecimales == 5)
				cadenaPrueba = this.devolverCadenaFormateada(this.cambiarPunto(this.getText()), 5).toString();
		}
		else
			cadenaPrueba = this.devolverEnteroFormateado(this.getText()).toString();

		if (cadenaPrueba.equals("error")) {
			System.out.println("Introduzca un valor correcto.");
			this.setText("0");
			this.requestFocus();
		}
		else
			this.setText(cadenaPrueba);
		}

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
		else
			if (arg0.getKeyCode() == KeyEvent.VK_F12) {
				this.focusLost(null);
			}

	}

	@Override
	public void keyReleased(KeyEvent arg0) {
		//sin uso

	}

	@Override
	public void keyTyped(KeyEvent arg0) {
		//sin uso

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
