/*
 * A Swing text field for a number that must fall within a closed range set by getLimites, with its
 * decimal count set by getNumeroDecimales. The text is reformatted and range-checked when setValor
 * is called and when focus leaves after the text has changed; an out-of-range entry brings up a
 * translated dialog, and on focus loss it is also reset to "0". Formatting follows the current
 * application locale, and a country code of "ES" switches input handling to a decimal comma.
 * focusGained stores the text that focusLost compares against, and getValor turns the shown text
 * back into a string with a decimal point.
 */
package com.rentevik.swing.components;

import com.rentevik.gablib.basic.RentevikVariables;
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
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Campo de texto para números decimales limitados a un rango.
 * @category GUI
 */
public class RentevikDecimalConLimites extends JTextField implements FocusListener, KeyListener
{
    private Border borde;               // borde del campo
    private int numeroDecimales;        // número de decimales del campo
    /**
     * Both limits start at 0.0, so until getLimites is called only zero passes the range checks in
     * setValor and focusLost.
     */
    private Double limiteInferior=0.0;      // límite inferior
    private Double limiteSuperior=0.0;      // límite superior
    /**
     * Text captured in focusGained; focusLost compares the current text with it and skips
     * formatting and validation when they are equal.
     */
    String textoInicial;
    
    /**
     * Crea una instancia de RentevikDecimalConLimites
     */
    public RentevikDecimalConLimites( )
    {
        /*
         * Establece el tipo de letra.
         */
        this.setMargin(new Insets(0,5,0,5));
        this.setPreferredSize(new Dimension(100,22));
        this.setFont(new Font(RentevikSwingConfiguration.getFontType(), RentevikSwingConfiguration.getFontBold(), RentevikSwingConfiguration.getFontSize()));
        
        /*
         * Define el borde del campo
         */
        borde = BorderFactory.createLineBorder(new Color(127,157,185),2);
        
        /*
         * Adición del listener.
         */
        this.addFocusListener(this);
        // The field listens to its own events: focus changes drive highlighting, formatting and
        // validation, and Enter moves focus on, which triggers that validation.
        this.addKeyListener(this);
    }
    
    /**
     * Indica el número de decimales.
     */
    public void getNumeroDecimales(int decimales)
    {
        // The stored count picks the pattern in every later format call, and the text resets to a
        // zero in that format, for example "0,00" for 2 decimals in a Spanish locale. For 0 or
        // more than 5 decimals the text is a plain "0". setText here skips the range check.
        numeroDecimales=decimales;
        if (numeroDecimales==1) setText(devolverCadenaFormateada("0",1).toString());
        else if (numeroDecimales==2) setText(devolverCadenaFormateada("0",2).toString());
        else if (numeroDecimales==3) setText(devolverCadenaFormateada("0",3).toString());
        else if (numeroDecimales==4) setText(devolverCadenaFormateada("0",4).toString());
        else if (numeroDecimales==5) setText(devolverCadenaFormateada("0",5).toString());
        else setText("0");
    }
    
    /**
     * Indica los límites inferior y superior.
     */
    public void getLimites(double inferior, double superior)
    {
        this.limiteInferior=inferior;
        this.limiteSuperior=superior;
    }
    
    /**
     * Devuelve una cadena formateada como un número real
     * @param num Número
     * @param decimales Número de decimales
     * @return El número real formateado
     */
    private Object devolverCadenaFormateada(String num, int decimales)
    {
        Object cadena_salida=null;        
        // This two-decimal pattern stays in use when decimales is outside 1 to 5, so a call with 6
        // yields two decimals, for example 3.14159 becomes "3.14".
        DecimalFormat formateador = new DecimalFormat("#,##0.00;-#,##0.00", new DecimalFormatSymbols(RentevikVariables._currentLocale));
        // This pattern groups digits in threes, like the 2..5 patterns.
        if(decimales==1) formateador = new DecimalFormat("#,##0.0", new DecimalFormatSymbols(RentevikVariables._currentLocale));
        else if(decimales==2) formateador = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(RentevikVariables._currentLocale));        
        else if(decimales==3) formateador = new DecimalFormat("#,##0.000", new DecimalFormatSymbols(RentevikVariables._currentLocale));        
        else if(decimales==4) formateador = new DecimalFormat("#,##0.0000", new DecimalFormatSymbols(RentevikVariables._currentLocale));        
        else if(decimales==5) formateador = new DecimalFormat("#,##0.00000", new DecimalFormatSymbols(RentevikVariables._currentLocale));        
        // Parsing uses the current application locale, so with a comma-decimal locale "1234,5"
        // reads as 1234.5 and formats with 2 decimals as "1.234,50". NumberFormat.parse reads only
        // a leading number, so "12abc" gives 12, while "abc" throws ParseException and the result
        // becomes the marker "error".
        NumberFormat nf = NumberFormat.getInstance(RentevikVariables._currentLocale);
        // An empty field formats as zero instead of failing to parse.
        if (num.equals("")) num="0";        // Si es una cadena vacia
        try
        { cadena_salida = formateador.format(nf.parse(num)); }
        catch(ParseException e)
        {  cadena_salida = "error";}
        return cadena_salida;
    }
    
    /**
     * Devuelve un entero formateado
     * @param num Número a formatear
     * @return El entero formateado o error si falla.
     */
    private Object devolverEnteroFormateado(String num)
    {
        Object cadena_salida=null;
        Object cadena_salida1=null;
        DecimalFormat formateador=null;
        // With zero decimals the text is only parsed, so the result is a Number rather than a
        // String, for example "12.0" gives 12, which callers turn into text with toString.
        if (numeroDecimales==0) formateador = new DecimalFormat("#");
        else formateador = new DecimalFormat("###,###,###,###");
        // Both this NumberFormat and the patterns above use the JVM default locale, not the
        // application locale. With more than zero decimals the value is rounded to a whole number
        // with grouping; in an English default locale "1234.7" gives "1,235".
        NumberFormat nf = NumberFormat.getInstance();
        if (num.equals("")) num="0";        // Si es una cadena vacia
        try
        { if (numeroDecimales==0) cadena_salida = formateador.parse(num); else cadena_salida = formateador.format(nf.parse(num)); }
        catch(ParseException e)
        { cadena_salida = "error";
        }        
        return cadena_salida;    
    }
    
    /**
     * Cambia las comas por puntos.
     */
    private String cambiarComa(String cadena)
    {
        Object cadenaSalida=null;
        String salida=null;
        // Turns a decimal comma into a point, for example "1234,50" becomes "1234.50", so
        // Double.valueOf can read it.
        cadenaSalida=cadena.replace(',','.');
        salida=(String)cadenaSalida;
        return salida;
    }
    
    /**
     * Cambia los puntos por comas.
     */
    private String cambiarPunto(String cadena)
    {
        // Without a comma the point is taken as the decimal mark, so "12.5" becomes "12,5", which
        // a Spanish NumberFormat reads as 12.5.
        Object cadenaSalida=null;
        String salida=null;
        // With a comma the dots are thousands ("1.234,50" as shown), so they are dropped instead.
        cadenaSalida=cadena.indexOf(',')>-1 ? cadena.replace(".","") : cadena.replace('.',',');
        salida=(String)cadenaSalida;
        return salida;
    }
    
    /**
     * Establece la posición del texto.
     * @param posicion
     */
    public void posicionTexto(int posicion)
    {
        // The value goes straight to JTextField.setHorizontalAlignment, which accepts only its
        // LEFT, CENTER, RIGHT, LEADING or TRAILING constants and throws IllegalArgumentException
        // for anything else.
        setHorizontalAlignment(posicion);
    }
    
    /**
     * Cambia el valor a mostrar en el formulario
     * @param valorCambio Número a mostrar en el formulario
     */
    public void setValor(Object valorCambio)
    {
        Object cadenaSalida=null;
        // A null value becomes zero text, which still goes through the range check below, so it is
        // shown only when zero lies within the limits.
        if (valorCambio==null)
        {
            if (numeroDecimales>0)
            {
                if(RentevikVariables._currentLocale.getCountry().equals("ES")) cadenaSalida="0,00";
                else cadenaSalida="0.00";
            } else cadenaSalida="0";
        }
        else
        {
            // With zero decimals the integer formatter parses the value's text, so a Double 12.0
            // shows as "12".
            if (numeroDecimales==0) cadenaSalida=devolverEnteroFormateado(valorCambio.toString()).toString();
            else if (numeroDecimales==1)
            {
                // A Double's toString always uses a point, for example "1234.5"; cambiarPunto
                // makes it "1234,5" so the Spanish parser reads 1234.5, shown as "1.234,5".
                if(RentevikVariables._currentLocale.getCountry().equals("ES"))
                    cadenaSalida=devolverCadenaFormateada(cambiarPunto(valorCambio.toString()),1).toString();
                else cadenaSalida=devolverCadenaFormateada(valorCambio.toString(),1).toString();
            }
            else if (numeroDecimales==2)
            {
                if(RentevikVariables._currentLocale.getCountry().equals("ES"))
                    cadenaSalida=devolverCadenaFormateada(cambiarPunto(valorCambio.toString()),2).toString();
                else cadenaSalida=devolverCadenaFormateada(valorCambio.toString(),2).toString();
            }        
            else if (numeroDecimales==3)
            {
                if(RentevikVariables._currentLocale.getCountry().equals("ES"))
                    cadenaSalida=devolverCadenaFormateada(cambiarPunto(valorCambio.toString()),3).toString();
                else cadenaSalida=devolverCadenaFormateada(valorCambio.toString(),3).toString();
            }        
            else if (numeroDecimales==4)
            {
                if(RentevikVariables._currentLocale.getCountry().equals("ES"))
                    cadenaSalida=devolverCadenaFormateada(cambiarPunto(valorCambio.toString()),4).toString();
                else cadenaSalida=devolverCadenaFormateada(valorCambio.toString(),4).toString();
            }        
            else if (numeroDecimales==5)
            {
                if(RentevikVariables._currentLocale.getCountry().equals("ES"))
                    cadenaSalida=devolverCadenaFormateada(cambiarPunto(valorCambio.toString()),5).toString();
                else cadenaSalida=devolverCadenaFormateada(valorCambio.toString(),5).toString();
            }        
            // Cualquier otro número de decimales
            else
            {
                // For more than five decimals a Spanish locale shows a whole number through the
                // integer formatter, while other locales get the two-decimal default pattern by
                // passing 6.
                if (RentevikVariables._currentLocale.getCountry().equals("ES")) cadenaSalida=devolverEnteroFormateado(valorCambio.toString()).toString();
                else cadenaSalida=devolverCadenaFormateada(valorCambio.toString(),6).toString();
            }
        }
        // The locale's grouping separator is dropped and the comma becomes a point so Double.valueOf
        // can read it ("1.234,50" gives "1234.50"); an "error" result still throws
        // NumberFormatException.
        Double cadenaAComparar = Double.valueOf(cambiarComa(cadenaSalida.toString().replace(String.valueOf(new DecimalFormatSymbols(RentevikVariables._currentLocale).getGroupingSeparator()), "")));
        // Only an in-range value replaces the text; otherwise the old text stays and the dialog
        // states the allowed range.
        if (limiteInferior<=cadenaAComparar && cadenaAComparar<=limiteSuperior) setText(cadenaSalida.toString());
        else if (limiteInferior>cadenaAComparar || limiteSuperior<cadenaAComparar)
                RentevikOptionPane.showMessageDialog(this,RentevikDiccionaryCommitted.getLanguageValue("Introduzca un valor entre "+limiteInferior.toString()+" y "+limiteSuperior.toString()+"."));
    }
    
    /**
     * Captura el valor indicado.
     */
    public String getValor()
    {
        String resultado="";
        String cadenaCambiar="";
        String cadena=null;
        // Removes thousands separators by locale convention: points in Spain, commas elsewhere, so
        // "1.234,50" becomes "1234,50".
        if (RentevikVariables._currentLocale.getCountry().equals("ES")) cadena=getText().replace(".","");
        else cadena=getText().replace(",","");
        // An empty field is treated as zero in the locale's own notation before conversion.
        if (cadena==null || cadena.equals(""))
        {
            if (numeroDecimales>0)
            {
                if (RentevikVariables._currentLocale.getCountry().equals("ES")) cadena="0,00";
                else cadena="0.00";
            }
            else cadena="0";
        }
        // From here on a Spanish value uses a decimal point, for example "1234,50" becomes
        // "1234.50".
        if (RentevikVariables._currentLocale.getCountry().equals("ES")) cadena=cambiarComa(cadena);
        // Each branch copies all but the last decimales+1 characters, dropping points, then
        // appends that tail again, but only when a point exists. For 2 decimals "1234.50" gives
        // "1234" plus ".50". One decimal and zero decimals return the text as it stands.
        if (numeroDecimales==2)
        {
            for (int i=0; i<cadena.length()-3; i++)
                if (cadena.charAt(i)!='.') resultado=resultado+cadena.charAt(i);
            if (cadena.indexOf(".")>-1)
                cadena=resultado+cadena.charAt(cadena.length()-3)+cadena.charAt(cadena.length()-2)+cadena.charAt(cadena.length()-1);
        }    
        else if (numeroDecimales==3)
        {
            for (int i=0; i<cadena.length()-4; i++)
                if (cadena.charAt(i)!='.') resultado=resultado+cadena.charAt(i);
            if (cadena.indexOf(".")>-1)
                cadena=resultado+cadena.charAt(cadena.length()-4)+cadena.charAt(cadena.length()-3)+cadena.charAt(cadena.length()-2)+cadena.charAt(cadena.length()-1);
        }    
        else if (numeroDecimales==4)
        {
            for (int i=0; i<cadena.length()-5; i++)
                if (cadena.charAt(i)!='.') resultado=resultado+cadena.charAt(i);
            if (cadena.indexOf(".")>-1)
                cadena=resultado+cadena.charAt(cadena.length()-5)+cadena.charAt(cadena.length()-4)+cadena.charAt(cadena.length()-3)+cadena.charAt(cadena.length()-2)+cadena.charAt(cadena.length()-1);
        }    
        else if (numeroDecimales==5)
        {
            for (int i=0; i<cadena.length()-6; i++)
                if (cadena.charAt(i)!='.') resultado=resultado+cadena.charAt(i);
            if (cadena.indexOf(".")>-1)
                cadena=resultado+cadena.charAt(cadena.length()-6)+cadena.charAt(cadena.length()-5)+cadena.charAt(cadena.length()-4)+cadena.charAt(cadena.length()-3)+cadena.charAt(cadena.length()-2)+cadena.charAt(cadena.length()-1);
        }    
        return cadena;
    }
    
    /** 
     * Actualiza el fondo y el texto.
     */
    public void focusGained(FocusEvent fe)
    {        
        // Highlights the field while it has focus; focusLost restores the normal or disabled
        // colours.
        setBackground(new Color(255,231,132));
        setForeground(Color.black);
        setCaretPosition(0);
        // Selecting everything lets the first keystroke replace the whole value.
        selectAll();
        textoInicial=this.getText();
    }
    
    /**
     * Formatea y valida el valor, y restaura el fondo y el texto.
     */
    public void focusLost(FocusEvent e)
    {
        Object cadenaSalida=null;
        String cadena="";
        cadena=this.getText();
        // Text that is unchanged since focus was gained skips formatting and validation; only the
        // colours below are restored.
        if (!textoInicial.equals(this.getText()))
        {
            if (numeroDecimales>0)
            {
                if (numeroDecimales==1)
                {
                    if(RentevikVariables._currentLocale.getCountry().equals("ES"))  cadenaSalida=devolverCadenaFormateada(cambiarPunto(this.getText()),1).toString();
                    else cadenaSalida=devolverCadenaFormateada(this.getText(),1).toString();
                }
                else if (numeroDecimales==2)
                { 
                    if(RentevikVariables._currentLocale.getCountry().equals("ES")) cadenaSalida=devolverCadenaFormateada(cambiarPunto(this.getText()),2).toString();
                    else cadenaSalida=devolverCadenaFormateada(this.getText(),2).toString();
                }        
                else if (numeroDecimales==3)
                { 
                    if(RentevikVariables._currentLocale.getCountry().equals("ES")) cadenaSalida=devolverCadenaFormateada(cambiarPunto(this.getText()),3).toString();
                    else cadenaSalida=devolverCadenaFormateada(this.getText(),3).toString();
                }        
                else if (numeroDecimales==4)
                { 
                    if(RentevikVariables._currentLocale.getCountry().equals("ES")) cadenaSalida=devolverCadenaFormateada(cambiarPunto(this.getText()),4).toString();
                    else cadenaSalida=devolverCadenaFormateada(this.getText(),4).toString();
                }        
                else if (numeroDecimales==5)
                { 
                    if(RentevikVariables._currentLocale.getCountry().equals("ES")) cadenaSalida=devolverCadenaFormateada(cambiarPunto(this.getText()),5).toString();
                    else cadenaSalida=devolverCadenaFormateada(this.getText(),5).toString();
                }        
                // Cualquier otro número de decimales
                else
                {
                    if (RentevikVariables._currentLocale.getCountry().equals("ES"))
                    { 
                        cadenaSalida=devolverCadenaFormateada(cambiarPunto(this.getText()),6).toString();
                    }        
                    else 
                        cadenaSalida=devolverCadenaFormateada(this.getText(),6).toString();
                }
            }
            else cadenaSalida=devolverEnteroFormateado(this.getText()).toString();
            // An unparseable entry prints a console message, resets the text to "0" and sends
            // focus back. Because cadenaSalida is still "error", the range dialog below is shown
            // as well.
            if (cadenaSalida.equals("error"))
            {
                System.out.println("Introduzca un valor correcto.");
                this.setText("0");
                this.requestFocus();
            }    
            else 
                this.setText(cadenaSalida.toString());
            if (!cadenaSalida.equals("error"))
            {
                // Same separator removal and comma-to-point conversion as in setValor, so a value
                // shown as "1.234,50" compares as 1234.5.
                Double cadenaAComparar = Double.valueOf(cambiarComa(cadenaSalida.toString().replace(String.valueOf(new DecimalFormatSymbols(RentevikVariables._currentLocale).getGroupingSeparator()), "")));
                // Marking an out-of-range value as "error" sends it through the same
                // dialog-and-reset path as a parse failure.
                if (limiteInferior>cadenaAComparar || limiteSuperior<cadenaAComparar) cadenaSalida="error";
            }
            if (cadenaSalida.equals("error"))
            {
                RentevikOptionPane.showMessageDialog(this,RentevikDiccionaryCommitted.getLanguageValue("Introduzca un valor entre "+limiteInferior.toString()+" y "+limiteSuperior.toString()+"."));
                // The reset to "0" skips the range check, and requestFocus returns the user to the
                // field to enter a valid value.
                this.setText("0");
                this.requestFocus();
            }
            else 
                this.setText(cadenaSalida.toString());
        }
        // Restores colours that match the enabled state, using the shared disabled colours from
        // RentevikTextField.
        if (this.isEnabled())
        {
            this.setBackground(Color.white);
            this.setForeground(UIManager.getColor("TextField.foreground"));
        } else
        {
            this.setBackground(RentevikTextField._fondoDeshabilitado);
            this.setForeground(RentevikTextField._letraDeshabilitado);
        }            
    }
    
    /**
     * Se pulsa una tecla.
     */
    public void keyTyped(KeyEvent e){}
    
    /**
     * Se pulsa una tecla.
     */
    public void keyPressed(KeyEvent e)
    {
        // Enter moves focus to the next component, which fires focusLost and so formats and
        // validates the entry.
        if (e.getKeyCode()==KeyEvent.VK_ENTER) this.transferFocus();
    }
    
    /**
     * Se suelta una tecla.
     */
    public void keyReleased(KeyEvent e){}

    /**
     * Cambia el estado.
     */
    public void setEnabled(boolean e)
    {
        // The superclass call comes first so that isEnabled already reports the new state when the
        // colours are chosen.
        super.setEnabled(e);
        if (isEnabled())
        {
            this.setBackground(Color.white);
            this.setForeground(UIManager.getColor("TextField.foreground"));
        } else
        {
            this.setBackground(RentevikTextField._fondoDeshabilitado);
            this.setForeground(RentevikTextField._letraDeshabilitado);
        }            
    }
}
