package com.rentevik.gablib.utils;

import com.rentevik.gablib.basic.RentevikActivator;
import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.basic.RentevikException;
import com.rentevik.gablib.entities.RentevikUserEntity;
import com.rentevik.gablib.entities.MailConfigurationEntity;
import com.rentevik.gablib.entities.SqlResultQueryEntity;
import com.rentevik.gablib.exception.ValidationFieldException;
import com.rentevik.swing.basic.RentevikDiccionaryCommitted;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;

/**
 * Static helpers for SQL text, number formatting, dates, Spanish identifier and account checks,
 * files and mail. The shared date formatter is the only static field.
 */
public class RentevikUtils {
	// Formato de fecha y hora usado en las sentencias MySQL
	private static SimpleDateFormat 	_formatterDay			= new SimpleDateFormat("yyyy-MM-dd H:mm:ss");;
	
    /**
     * Funciones para trabajar con fechas MSQL para este gestor de BD
     * 
     * @param dato Es la fecha que se quiere formatear de tipo Date
     */
    public static String formatMySqlDate(Date dato) {
        if (dato == null)
            return "null";
        // Returns a ready SQL literal: quoted text such as '2010-11-22 9:05:00', or unquoted null
        // for a null date. The hour is not zero-padded.
        return "\'" + _formatterDay.format(dato) + "\'";
    }
    
    public static Date parseMySqlDate(String dato) throws ParseException{
    	if (dato==null) return null;
    	
    	/**
    	 * Si la fecha no tiene hora (p. ej. 2010-11-22) se completa con 00:00:00
    	 */
    	if(dato.length()<11){
    		dato+=" 00:00:00";
    	}
    	
    	// On parse the number of pattern letters is ignored, so both 9:05:00 and 09:05:00 read
    	// back.
    	return _formatterDay.parse(dato);
    }
    
    /**
     * Funciones para trabajar with strings and MSQL para este gestor de BD
     * 
     * @param dato Es la cadena que se quiere formatear
     */
    public static String changeMySqlEspecialCaracters(String dato){
        if (dato == null)
            return "null";
        // A null value yields the text null so the result can go straight into SQL; quotes and
        // backslashes are doubled, O'Brien becomes O''Brien.
        dato = dato.replace("\'", "\'\'");
        dato = dato.replace("\\", "\\\\");
        return dato;
    }
    
    /**
     * Alreves de la función changeMySqlEspecialCaracters
     * 
     * @param dato
     * @return
     */
    public static String restoreMySqlEspecialCaracters(String dato){
        if (dato == null)
            return dato;
        dato = dato.replace("\'\'", "\'");
        dato = dato.replace("\\\\", "\\");
        return dato;
    }
    
    /**
     * Transforma dado en formato con caracteres ñ Y Ç a caracteres especiales validos para el gestor de BD UTF-8
     * 
     * @param dato
     * @return
     */
    public static String changeToUTF8Caracters(String dato){
        // Null yields the text null, like the SQL helpers, not a null reference.
        if (dato == null)
            return "null";
        dato = dato.replace("ñ", "n");
        dato = dato.replace("Ñ", "N");
        dato = dato.replace("Ç", "c");
        dato = quitarAcentos(dato);
        return dato;
    }
    
    public static String validateData(String dato,String correctData,int elements) throws ValidationFieldException{
    	if (dato == null)
    		throw new ValidationFieldException(correctData+" = null");
    	
    	// elements of -1 turns off the length check, leaving only the null check.
    	if (dato.length() > elements && elements != -1)
    		throw new ValidationFieldException(RentevikDiccionaryCommitted.getLanguageValue("El campo")+" "+correctData+" "+RentevikDiccionaryCommitted.getLanguageValue("debe tener menos de")+" "+elements+" "+RentevikDiccionaryCommitted.getLanguageValue("caracteres"));
    	
    	return dato;
    }
    
    public static short booleanToMySqlTinyInt(Boolean _dato){
    	// A null Boolean throws NullPointerException on unboxing.
    	if(_dato)
    		return 1;
    	else
    		return 0;
    }
    
    /**
     * Elimina los decimales
     */
    public static Integer fEntero(Double dato){
    	Double computed = Double.valueOf(0);
        // Pattern # rounds to a whole number with DecimalFormat's default half-even mode: 2.5
        // gives 2, 3.5 gives 4.
        DecimalFormat decimalFormat = new DecimalFormat("#");    
        String result;
        
        try{
        	result = decimalFormat.format(dato);
        }catch (Exception e){
			// A format failure, such as a null input, leaves the text error, which makes
			// Integer.valueOf throw NumberFormatException; results outside int range throw the
			// same way. The method never returns null.
			result = "error";
        }
        
        return Integer.valueOf(result.toString());
    }
    
    public static Double fRedondeo(Double dato) throws RentevikException{
    	Double computed = null; 
        String result = null;;
        // The US locale fixes '.' as decimal mark so Double.valueOf can read the text back. ###.##
        // keeps at most two decimals, half-even: 3.14159 gives 3.14.
        DecimalFormat decimalFormat = (DecimalFormat)NumberFormat.getNumberInstance(new Locale("en", "US"));
        decimalFormat.applyPattern("###.##");
        
        try{
        	// Zero skips the formatter; a null dato throws here and comes out as
        	// RentevikException.
        	if(dato.doubleValue() == 0)
        		result = dato.toString();
        	else
        		result = decimalFormat.format(dato);
        	
        	return Double.valueOf(result.toString());
        }catch (Exception e){
			throw new RentevikException("Error al formatear un valor decimal: "+e.toString()); 
        }
    }
    
    
    /**
     * Masaje de números para que sean decimales: el número resultante tendrá una parte entera y otra 5
     * decimales
     * @param dato
     * @return
     * @throws RentevikException
     */
    
    public static Double fRedondeo5Decimales(Double dato) throws RentevikException{
    	Double computed = null; 
        String result = null;;
        DecimalFormat decimalFormat = (DecimalFormat)NumberFormat.getNumberInstance(new Locale("en", "US"));
        // The text always has five decimals, but parsing back drops trailing zeros: 1.234567891
        // gives 1.23457 and 2.5 stays 2.5.
        decimalFormat.applyPattern("#,####0.00000");
        // Sin separador de miles para poder volver a leer el valor con Double.valueOf
        decimalFormat.setGroupingUsed(false);
        
        try{
        	if(dato.doubleValue() == 0)
        		result = dato.toString();
        	else
        		result = decimalFormat.format(dato);
        	
        	return Double.valueOf(result.toString());
        }catch (Exception e){
			throw new RentevikException("Error al formatear un valor decimal: "+e.toString()); 
        }
    }
    
    
    
    /**
     * Formatea un número con el formato español y el número de decimales indicado (2 a 5)
     * @param dato
     * @param puntos número de decimales
     * @return
     * @throws RentevikException
     */
    
    
    public static String fFormateoDevuelveString(Double dato,int puntos) throws RentevikException{
    	String result = "";
        // Spanish locale: '.' groups thousands and ',' marks decimals, so 1234.5 with puntos 2
        // gives 1.234,50. A puntos outside 2..5 keeps the locale's default format, at most three
        // decimals.
        DecimalFormat decimalFormat = (DecimalFormat)NumberFormat.getNumberInstance(new Locale("es", "ES"));
        
        if(puntos==2){
        	decimalFormat.applyPattern("#,##0.00");
        }
        else if(puntos==3){
        	decimalFormat.applyPattern("#,##0.000");
        }
        else if(puntos==4){
        	decimalFormat.applyPattern("#,##0.0000");
        }
        else if(puntos==5){
        	decimalFormat.applyPattern("#,##0.00000");
        }
        
        
        try{
        	result = decimalFormat.format(dato).toString();
        	
        }catch (Exception e){
			throw new RentevikException("Error al formatear un valor decimal: "+e.toString()); 
        }
        
        return result.toString();
    }
    
    public static Double fRedondeoADoble(Double dato) throws RentevikException{
    	Double computed = null; 
        String result = null;;
        DecimalFormat decimalFormat = (DecimalFormat)NumberFormat.getNumberInstance(new Locale("en", "US"));
        // Rounds to a whole number but returns a Double, half-even: 2.5 gives 2.0.
        decimalFormat.applyPattern("###");
        
        try{
        	if(dato.doubleValue() == 0)
        		result = dato.toString();
        	else
        		result = decimalFormat.format(dato);
        	
        	return Double.valueOf(result.toString());
        }catch (Exception e){
			throw new RentevikException("Error al formatear un valor decimal: "+e.toString()); 
        }
    }
    
    /**
     * Calcula porcentacjes generales
     * @param dato
     * @param per100
     * @return
     * @throws RentevikException
     */
    
    public static Double fPorcentaje(Double dato, Double per100) throws RentevikException{
    	Double porcentaje = Double.valueOf(0);
    	// Rounded to two decimals by fRedondeo: 250 at 21 gives 52.5.
    	porcentaje = fRedondeo((dato*per100)/100);
    	return porcentaje;
    }
    
    
    
    /**
     * Calcula el porcentaje sin redondear el resultado
     * @param dato
     * @param per100
     * @return
     * @throws RentevikException
     */
    
    
    public static Double fPorcentajeSinRedondeo(Double dato, Double per100) throws RentevikException{
    	Double porcentaje = Double.valueOf(0);
    	porcentaje = (dato*per100)/100;
    	return porcentaje;
    }
    
    public static Double fAbsoluto(Double dato){
    	if (dato < 0)
    		dato = dato*Double.valueOf(-1);
    	return dato;
    }
    
    public static Integer fAbsoluto(Integer dato){
    	if (dato < 0)
    		dato = dato*Integer.valueOf(-1);
    	return dato;
    }
    
    
    /**
     * Algunas funciones útiles con fechas
     * Número de días por mes
     * @param mes mes de 0 (enero) a 11 (diciembre)
     * @param anyo año, para saber si es bisiesto
     */
    public static Integer diasMes(Integer mes, Integer anyo){
    	Integer dias=Integer.valueOf(0);
    	Integer anyoBis=anyo;
    	Integer anyoLi=Integer.valueOf(0);
        // Months are 0-based like Calendar.MONTH; any other value returns 0.
        switch(mes.intValue()){       
                case 0:
                    dias=Integer.valueOf(31);//"Enero"
                    break;
                case 1:
                    // Gregorian leap rule: 2000 and 2024 are leap years, 1900 is not.
                    if (((anyoBis.intValue() % 4==0) && (anyoBis.intValue() %100!=0)) || (anyoBis.intValue() %400==0))
                        dias=Integer.valueOf(29);//"Febrero"
                    else
                    	dias=Integer.valueOf(28);
                        break;
                case 2:
                	dias=Integer.valueOf(31);//"Marzo"
                    break;
                case 3:
                	dias=Integer.valueOf(30);//"Abril"
                    break;
                case 4:
                	dias=Integer.valueOf(31); //"Mayo"
                    break;
                case 5:
                	dias=Integer.valueOf(30);//"Junio"
                    break;
                case 6:
                	dias=Integer.valueOf(31);//"Julio"
                    break;
                case 7:
                	dias=Integer.valueOf(31);//"Agosto"
                    break;
                case 8:
                	dias=Integer.valueOf(30);//"Septiembre"
                    break;
                case 9:
                	dias=Integer.valueOf(31);//"Octubre"
                    break;               
                case 10:
                	dias=Integer.valueOf(30);//"Noviembre"
                    break;
                case 11:
                	dias=Integer.valueOf(31);//"Diciembre"
        }
        return dias;
    }
    
    /**
     * Devuelve el nombre del mes (0 = Enero ... 11 = Diciembre)
     * @param mes
     * @return
     */
    public static String nombreMes(Integer mes){
        String nombre = "";
        // 0-based like Calendar.MONTH; other values give "".
        switch(mes.intValue()){    
                
                case 0:
                    nombre = "Enero";
                    break;
                case 1:
                    nombre = "Febrero";
                    break;
                case 2:
                    nombre = "Marzo";
                    break;
                case 3:
                    nombre ="Abril";
                    break;
                case 4:
                    nombre ="Mayo"; 
                    break;
                case 5:
                    nombre ="Junio";
                    break;
                case 6:
                    nombre ="Julio";
                    break;
                case 7:
                    nombre ="Agosto";
                    break;
                case 8:
                    nombre ="Septiembre";
                    break;
                case 9:
                    nombre ="Octubre";
                    break;               
                case 10:
                    nombre ="Noviembre";
                    break;
                case 11:
                    nombre ="Diciembre";
        }
        return nombre;
    }

    /**
     * Devuelve el nº del día de la semana
     * @param letra
     * @return
     */
    public static Integer diaSemana(String letra){
        // The numbers match Calendar.DAY_OF_WEEK, D giving 1 as SUNDAY and S giving 7 as SATURDAY.
        // Unknown or lower-case letters give 0, and null throws.
        if (letra.equals("D"))
            return Integer.valueOf(1);
        if (letra.equals("L"))
            return Integer.valueOf(2);
        if (letra.equals("M"))
            return Integer.valueOf(3);
        if (letra.equals("X"))
            return Integer.valueOf(4);
        if (letra.equals("J"))
            return Integer.valueOf(5);
        if (letra.equals("V"))
            return Integer.valueOf(6);
        if (letra.equals("S"))
            return Integer.valueOf(7);
        return Integer.valueOf(0);
    }
    
    /**
     * Funcion que devuelve el número de días del año (365 ó 366 si es bisiesto)
     * @param anyo
     * @return
     */
    public static Integer fAnyoBisiesto(Integer anyo){
    	Integer resultado=null;
    	// diasMes for February always gives 28 or 29, so the result is never null.
    	Integer dias = diasMes(1, anyo);
    	if (dias.intValue()==28)
    		resultado=Integer.valueOf(365);
    	else if (dias.intValue()==29)
    		resultado=Integer.valueOf(366);
    	
    	return resultado;
    }
    
    /**
     * Función que resta dos fechas GregorianCalendar devolviendo el núm. de dias que hay de una a otra
     * @param fecha1
     * @param fecha2
     * @return
     */
    public static Integer restarFechas(Calendar fecha1, Calendar fecha2){
    	Integer resultado = Integer.valueOf(0);
    	
    	// Within one year the day-of-year difference ignores time of day. Across years the
    	// millisecond gap is divided by 86400000 ms (one day) and truncated toward zero, so clock
    	// times and DST shifts can move the result by one.
    	if (fecha1.get(Calendar.YEAR) == fecha2.get(Calendar.YEAR)){
    		resultado = Integer.valueOf(fecha1.get(Calendar.DAY_OF_YEAR) - fecha2.get(Calendar.DAY_OF_YEAR));
    	}else{
    		resultado = Integer.valueOf((int)((fecha1.getTimeInMillis() - fecha2.getTimeInMillis())/86400000));
    	}
    	
    	return resultado;
    }
    
    /**
     * Función que resta dos fechas Date devolviendo el núm. de dias que hay de una a otra
     * @param fecha1
     * @param fecha2
     * @return
     */
    
    
    public static Integer restarFechas(Date fecha1, Date fecha2){
    	Integer resultado = Integer.valueOf(0);
    	Calendar calendar1 = new GregorianCalendar();
    	Calendar calendar2 = new GregorianCalendar();
    	calendar1.setTime(fecha1);
    	calendar2.setTime(fecha2);
    	if (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)){
    		resultado = Integer.valueOf(calendar1.get(Calendar.DAY_OF_YEAR) - calendar2.get(Calendar.DAY_OF_YEAR));
    	}else{
    		// Zone and DST offsets are added to each instant so both are compared as local
    		// wall-clock times before dividing by one day.
    		resultado = Integer.valueOf((int)((calendar1.getTimeInMillis() + calendar1.get(Calendar.ZONE_OFFSET) + calendar1.get(Calendar.DST_OFFSET) - calendar2.getTimeInMillis() - calendar2.get(Calendar.ZONE_OFFSET) - calendar2.get(Calendar.DST_OFFSET))/86400000));
    	}
    	
    	return resultado;
    }
    
    /**
     * Función que calcula la edad a partir de su fecha de nacimiento
     * @param fechaNac
     * @param fecHoy
     * @return
     */
    public static Integer fEdad(Calendar fechaNac, Calendar fecHoy){
    	Integer resultado = Integer.valueOf(0);
    	
    	//Años cumplidos: uno menos si este año aún no ha llegado el día del cumpleaños
    	resultado = Integer.valueOf(fecHoy.get(Calendar.YEAR) - fechaNac.get(Calendar.YEAR));
    	// month*100+day turns (month, day) into one comparable number: 5 March is 2*100+5=205, 4
    	// March is 204.
    	if (fecHoy.get(Calendar.MONTH) * 100 + fecHoy.get(Calendar.DAY_OF_MONTH) < fechaNac.get(Calendar.MONTH) * 100 + fechaNac.get(Calendar.DAY_OF_MONTH))
    		resultado--;
    	
    	return resultado;
    }
    
    /**
     * Función que comprueba si en un string hay algún valor o se ha quedado vacío
     * @param dato
     * @return
     */
    public static boolean fCampoVacio(Object dato){
    	
		// null and any object whose toString is empty count as empty; whitespace does not.
		if (dato!=null && !dato.toString().equals(""))
			return false;
		
		return true;
    }
    
    /**
	 * Funcion que transforma un date en un Calendar
	 * @param fecha
	 * @return
	 */
	public static Calendar devolverFecha(Date fecha){
    	
		// These date helpers read fields in the JVM's default time zone.
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(fecha);
		
    	return calendar;
    }
	
	
	/**
	 * Funcion que devuelve el año de una fecha
	 * @param fecha
	 * @return
	 */
	public static Integer devolverFechaAnyo(Date fecha){
    	
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(fecha);
		
    	return Integer.valueOf(calendar.get(Calendar.YEAR));
    }
	
	/**
	 * Funcion que devuelve el dia de una fecha
	 * @param fecha
	 * @return
	 */
	public static Integer devolverFechaDia(Date fecha){
    	
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(fecha);
		
    	return Integer.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
    }
	
	/**
	 * Funcion que devuelve el mes de una fecha
	 * @param fecha
	 * @return
	 */
	public static Integer devolverFechaMes(Date fecha){
    	
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(fecha);
		
    	// 0-based as in Calendar.MONTH, so January returns 0.
    	return Integer.valueOf(calendar.get(Calendar.MONTH));
    }
	
	/**
	 * Funcion que devuelve la hora en fromato 24 horas de una fecha
	 * @param fecha
	 * @return
	 */
	public static Integer devolverFechaHora(Date fecha){
    	
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(fecha);
		
    	return Integer.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
    }
	
	/**
	 * Funcion que devuelve los minutos de la hora de la fecha
	 * @param fecha
	 * @return
	 */
	public static Integer devolverFechaMinutos(Date fecha){
    	
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(fecha);
		
    	return Integer.valueOf(calendar.get(Calendar.MINUTE));
    }
	
	/**
	 * Funcion para convertir Integer en short
	 * @param valor
	 * @return
	 */
	public static Short convertirIntShort(Integer valor){
		
		// Values outside -32768..32767 wrap: 40000 becomes -25536.
		return Short.valueOf(valor.shortValue());
	}
	
	/**
	 * Devuele el trimestre en que te encuentras
	 * @param mes
	 * @return
	 */
	public static Integer devolverTrimestre(Integer mes){
		
		Integer resultado = Integer.valueOf(0);
    	// mes is 0-based, Calendar.JANUARY being 0; a value outside 0..11 returns 0.
    	if(mes.intValue() == Calendar.JANUARY || mes.intValue() == Calendar.FEBRUARY || mes.intValue() == Calendar.MARCH)
    		resultado = Integer.valueOf(1);
    	if(mes.intValue() == Calendar.APRIL || mes.intValue() == Calendar.MAY || mes.intValue() == Calendar.JUNE)
    		resultado = Integer.valueOf(2);
    	if(mes.intValue() == Calendar.JULY || mes.intValue() == Calendar.AUGUST || mes.intValue() == Calendar.SEPTEMBER)
    		resultado = Integer.valueOf(3);
    	if(mes.intValue() == Calendar.OCTOBER || mes.intValue() == Calendar.NOVEMBER || mes.intValue() == Calendar.DECEMBER)
    		resultado = Integer.valueOf(4);
    	
    	return resultado;
	}
	
	/**
	 * Devuelve el código como texto, rellenado con ceros a la izquierda
	 * hasta tener un total de 5 dígitos
	 * 
	 */
	public static String fFaseCodigoAsString(Integer rpn){
		// 42 gives 00042; codes of 5 digits or more are returned as they are.
		String s = Integer.toString(rpn);
		//Ceros hasta completar los 5 dígitos
		String ceros = "";
		for (int i=s.length();i<5;i++){
			ceros+="0";
		}
		String faseOrdenada = ceros+s;
		return faseOrdenada;
	}
	
	/**
	 * Repite una cadena (hasta - desde) veces
	 * @param repite
	 * @param desde
	 * @param hasta
	 * @return
	 */
	public static String fRepiteCadena(String repite, Integer desde,Integer hasta){
		StringBuffer gapsSpaces = new StringBuffer("");
		 // Appends repite (hasta - desde) times: ("ab", 2, 5) gives ababab. Empty when hasta <=
		 // desde.
		 if(hasta.intValue() >desde.intValue()){
			 for (int i=0;i<(hasta.intValue()-desde.intValue());i++){
				 gapsSpaces.append(repite);
			 }
		 }
		 return gapsSpaces.toString();
	}
	
	
	
	/**
	 * Devuelve la posición de un carácter dentro de una cadena de texto de menor a mayor
	 * @param cadena
	 * @param caracter
	 * @return
	 */
	public static Integer fPosSubCadena(String cadena, char caracter){
	
		// First match from the left; -1 when absent.
		Integer posicion = Integer.valueOf(-1);
		
		char[] cadenaCaracteres = cadena.toCharArray();
		for (int i=0;i<cadenaCaracteres.length;i++){
			if (cadenaCaracteres[i] == caracter){
				posicion=Integer.valueOf(i);
				break;
			}
		}
		
		//Devolvemos
		return posicion;
	}
	
	/**
	 * Función que aplica un correcto estilo a un nombre de persona o soicedad
	 * @param cadena
	 * @return
	 */
	public static String fEstiloNombre(String cadena){
	
		Integer posicion = Integer.valueOf(-1);
		char[] cadenaCaracteres = cadena.toCharArray();
		String cadenaPegada = "";
		
		//01. La primera letra tiene que ser mayúscula
		if (cadena.length()>0){
			if (Character.isLowerCase(cadenaCaracteres[0])) {
				char letraMayuscula = Character.toUpperCase(cadenaCaracteres[0]);
				cadena = letraMayuscula+cadena.substring(1);
			}
			
			//02. Eliminamos los espacios en los extremos
			cadena = cadena.trim();
			cadenaCaracteres = cadena.toCharArray();
		
			//03. La letra que sigue a cada espacio pasa a mayúscula
			for (int i =0;i<cadenaCaracteres.length;i++){
				if (cadenaCaracteres[i] == ' '){
					posicion=i;
					// After trim no space is last, so i+1 always lies inside the string. Case
					// changes keep the length, so positions in cadenaCaracteres still match
					// cadena.
					char letraMayuscula = Character.toUpperCase(cadenaCaracteres[i+1]);
					cadenaPegada = cadena.substring(0, posicion+1);
					cadenaPegada+=letraMayuscula;
					
					cadenaPegada+=cadena.substring((posicion+2));
				
					cadena = cadenaPegada;
				}
			}
			
			//04. Artículos, preposiciones y conjunciones en minúscula
			//DE -> de
			cadena = cadena.replace(" De ", " de ");
			//DEL -> del
			cadena = cadena.replace(" Del ", " del ");
			//AL -> al
		    cadena = cadena.replace(" Al ", " al ");
		    //EL -> el
		    cadena = cadena.replace(" El ", " el ");
		    //LA -> la
		    cadena = cadena.replace(" La ", " la ");
		    //LOS
		    cadena = cadena.replace(" Los ", " los ");
		   // LAS
		    cadena = cadena.replace(" Las ", " las ");
		  //Y
		    cadena = cadena.replace(" Y ", " y ");
		//E...
		    cadena = cadena.replace(" E ", " e ");
			    
			    
			//*****Formas jurídicas SL, SA... solo como palabra entera
		    
		    cadena = cadena.replaceAll(" Sl\\b", " S.L.");
		    // \b lets a legal form match at the end of the name, so Talleres Perez Sl becomes
		    // Talleres Perez S.L., but not inside a longer word such as Sla.
		    cadena = cadena.replaceAll(" Sa\\b", " S.A.");
		    cadena = cadena.replaceAll(" Sll\\b", " S.L.L.");
		    cadena = cadena.replaceAll(" Slu\\b", " S.L.U.");
		    cadena = cadena.replaceAll(" Srlu\\b", " S.R.L.U.");
		    cadena = cadena.replaceAll(" Scp\\b", " S.C.P.");
		    cadena = cadena.replaceAll(" Sc\\b", " S.C.");
		    cadena = cadena.replaceAll(" Sccl\\b", " S.C.C.L.");
		    cadena = cadena.replaceAll(" Slp\\b", " S.L.P.");
			    
			//****Números romanos hasta el IX (9)
		    cadena = cadena.replace(" Ii ", " II ");
		    // Like the articles above, numerals need a space on both sides, so one ending the
		    // name, as in Felipe Ii, stays as typed.
		    cadena = cadena.replace(" Iii ", " III ");
		    cadena = cadena.replace(" Iv ", " IV ");
		    cadena = cadena.replace(" Vi ", " VI ");
		    cadena = cadena.replace(" Vii ", " VII ");
		    cadena = cadena.replace(" Viii ", " VIII ");
		    cadena = cadena.replace(" Ix ", " IX ");
			    
		}
		    
		//Devolvemos
		return cadena;
	}
	
	/**
	 * Función que valida un NIF
	 * @param nif
	 * @return
	 */
	
	public static boolean esNif(String nif){
		String caracteresNumeros = "", caracterNif= "";
		nif = nif.trim().toUpperCase();
		nif = nif.replace("-", "");
		nif = nif.replace(".", "");
		nif = nif.replace("/", "");
		nif = nif.replace(" ", "");
		String letrasValidas = "ABCDEFGHPQSKLM";
		
		// Letters that start other identifier types are rejected before the digit parse; X, Y and
		// Z are rejected too, esNie handles those.
		if (letrasValidas.indexOf(nif.substring(0, 1))!=-1)
			return false;
		
		if (nif.substring(0, 1).equals("X") || nif.substring(0, 1).equals("Y") || nif.substring(0, 1).equals("Z"))
			return false;
			
		
		caracteresNumeros = "TRWAGMYFPDXBNJZSQVHLCKET";
		// Needs at least 9 characters with the first 8 all digits, otherwise substring or
		// Integer.valueOf throws. The check letter is the one at number % 23 in the table:
		// 12345678 % 23 = 14, giving Z.
		caracterNif = nif.substring(0, 8);
		Integer numero = Integer.valueOf(caracterNif);
		Integer resto = Integer.valueOf(numero.intValue() % 23);
		String dc = caracteresNumeros.charAt(resto.intValue()) + "";
		
		
		if (nif.charAt(8)==dc.charAt(0))
			return true;
		else
			return false;
	}
	
	
	
	
	/**
	 * Función que calcula la lera de un NIF
	 * @param nif
	 * @return
	 */
	
	public static String calcularLetraNif(String nif){
		String caracteresNumeros = "", caracterNif= "";
		nif = nif.trim().toUpperCase();
		nif = nif.replace("-", "");
		nif = nif.replace(".", "");
		nif = nif.replace("/", "");
		nif = nif.replace(" ", "");
		
		caracteresNumeros = "TRWAGMYFPDXBNJZSQVHLCKET";
		// Only the first 8 characters are read, so the input may carry its letter or not.
		caracterNif = nif.substring(0, 8);
		Integer numero = Integer.valueOf(caracterNif);
		Integer resto = Integer.valueOf(numero.intValue() % 23);
		
		
		return String.valueOf(caracteresNumeros.charAt(resto.intValue()));
	}
	
	
	/**
	 * Validación Nie
	 * @param nie
	 * @return
	 */
	public static boolean esNie(String nie){
		String letra="";
		nie = nie.trim().toUpperCase();
		nie = nie.replace("-", "");
		nie = nie.replace(".", "");
		nie = nie.replace("/", "");
		nie = nie.replace(" ", "");
		
		if (nie.substring(0, 1).equals("X")){
			// X, Y and Z are replaced by 0, 1 and 2 before the NIF letter rule, so X1234567L is
			// checked as 01234567, remainder 19, letter L. The compared text is everything from
			// index 8, so extra trailing characters fail.
			letra = calcularLetraNif("0"+nie.substring(1));
			return letra.equals(nie.substring(8));
		}else if (nie.substring(0, 1).equals("Y")){
			letra = calcularLetraNif("1"+nie.substring(1));
			return letra.equals(nie.substring(8));
		}else if (nie.substring(0, 1).equals("Z")){
			letra = calcularLetraNif("2"+nie.substring(1));
			return letra.equals(nie.substring(8));
		}else
			return false;
	}
	
	/**
	 * Validación de un CIF
	 * @param cif
	 * @return
	 */
	public static boolean esCif(String cif){
		String caracter = "";
		Integer d1=null, d2=null, d3=null, d=null;
		char caracter9='a';
		cif = cif.trim().toUpperCase();
		cif = cif.replace("-", "");
		cif = cif.replace(".", "");
		cif = cif.replace("/", "");
		cif = cif.replace(" ", "");
		
		caracter = cif.substring(0, 1);
		//Sí no es una letra válida,,,, CIF inválido
		if ("ABCDEFGHJKLMNPQSUVWX".indexOf(caracter)==-1)
			return false;
		
		// Digits at indices 2, 4 and 6 are added as they are; those at 1, 3, 5 and 7 are doubled
		// and their digits added (7 doubles to 14, adding 1+4). For B1234567: 2+4+6=12, plus
		// 2+6+(1+0)+(1+4)=14, total 26, control 10-6=4.
		d1 = Integer.valueOf(cif.substring(2, 3));
		d2 = Integer.valueOf(cif.substring(4, 5));
		d3 = Integer.valueOf(cif.substring(6, 7));
		
		d = Integer.valueOf(d1.intValue() + d2.intValue() + d3.intValue());
		
		for (int i=1;i<=4;i++){
			d = Integer.valueOf(d.intValue() + (2*Integer.valueOf(cif.substring((2*i)-1, 2*i)).intValue())%10 + (2*Integer.valueOf(cif.substring((2*i)-1, 2*i)).intValue())/10);
		}
		
		// When d%10 is 0 this is 10, which becomes J for letter types and 0 for digit types.
		int digitoInt = 10-(d%10);
		
		//Sí es organización
		if ("NPQRS".indexOf(caracter)!=-1){
			// 64+digitoInt maps 1 to A, 2 to B, up to 10 to J.
			caracter9 = (char)(64+digitoInt);
			return String.valueOf(caracter9).equals(cif.substring(8));
		}else{
			if (digitoInt == 10)
				digitoInt=0;
			return String.valueOf(digitoInt).equals(cif.substring(8));
		}
	}
	
	
	
	/**
	 * Validación del número de la Seguridad Social
	 * @param ss
	 * @return
	 */
	public static String esNumSegSocial(String ss){
		//Patrón
		Pattern pattern = Pattern.compile("[0-9]+");
		String mens="";
		//Eliminaciones
		ss = ss.trim().toUpperCase();
		ss = ss.replace("/", "");
		ss = ss.replace("-", "");
		ss = ss.replace(".", "");
		ss = ss.replace(" ", "");
		
		//Primera validación
		//¿Hay algún dígito?
		Matcher matchers = pattern.matcher(ss);
		// Whole-string match, so any character other than 0-9 left after removing separators is
		// rejected.
		if (matchers.matches()){		
			//¿Es una longitud correcta?
			if (ss.length()==11 || ss.length()==12){
				//Si el tercer dígito es 0 se elimina
				if(ss.substring(2,3).equals("0")){
					//eliminamos ese 0
					ss=ss.substring(0,2)+ss.substring(3);
				}

				//XX/XXXXXXXX
				Long numInt = Long.valueOf(ss.substring(0,ss.length()-2));
				//El resto de dividir entre 97 debe coincidir con los dos dígitos de control
				Long restoNum = numInt % 97;
				// All but the last two digits, taken mod 97, must equal the last two. 28123456742
				// passes since 281234567 % 97 = 42; 280123456742 gives the same after its
				// third-position 0 is dropped.
				Float resto = Float.valueOf(ss.substring(ss.length()-2)); 

				if(restoNum.longValue()==resto.floatValue()){
					mens="";
				}else{
					mens="El número de la S.Social introducido no es correcto.";		
				}										
			}else{
				mens="El número de la S.Social debe contar con 11 ó 12 dígitos.";
			}
		}else{
			mens="En el núm. de la S.Social sólo puede introducir dígitos del 0 al 9.";
		}
		return mens;
	}
	
	/**
	 * Valida un número de cuenta bancaria de 20 dígitos.
	 * Devuelve "" si es correcto o el mensaje de error en caso contrario
	 * @param nca
	 * @return
	 */
	public static String esNumCuentaBancaria(String nca){
		try{
			String mens="";
			String sNcaC="";
			//Patrón
			Pattern pattern = Pattern.compile("[0-9]");


			//XXXX XXXX XX XXXXXXXXXX --> entidad(4), oficina(4), DC(2), cuenta(10)

			//Eliminaciones
			nca = nca.trim().toUpperCase();
			nca = nca.replace("/", "");
			nca = nca.replace("-", "");
			nca = nca.replace(".", "");
			nca = nca.replace(" ", "");


			//El metodo find devuelve true si encuentra al menos un caracter del patron
			//matcher(String input): 
			//Crea un matcher que coparará la secuencia de entrada con el patrón
			Matcher matchers = pattern.matcher(nca);
			if (matchers.equals("")){
				return "Tiene otros caracteres que no son números.";
			}else{
				//Sí encuentra algún dígito
				if (matchers.find()){
					if (nca.length()==20){
						// Weights run from the rightmost digit leftwards: the 8 bank and branch
						// digits take 6,3,7,9,10,5,8,4 and the 10 account digits take all ten.
						int peso[] = {6,3,7,9,10,5,8,4,2,1};
						int miDigito=0;
						int miSumaC=0; 
						int miSumaDC=0;
	
						//Primera parte: entidad y oficina
		 				sNcaC=nca.substring(0,8);
	 					for(int x=0; x<=7;x++){
	 						//Cada dígito, de derecha a izquierda, por su peso
	 						miDigito = Integer.valueOf(sNcaC.substring(7-x,7-x+1)).intValue()
	 						* peso[x];
	 						miSumaC = miSumaC +(miDigito) ;
	 					}
	 					// 11 - sum%11 lies in 1..11; 10 maps to 1 and 11 maps to 0 through
	 					// 1-(d%10).
	 					int digitoControl=11-(miSumaC%11);
	 					if(digitoControl>9){
	 						digitoControl=1-(digitoControl%10);
	 					}

						//**Segunda parte: número de cuenta
						sNcaC=nca.substring(10);
	 					for(int y=0; y<=9;y++){
	 						miDigito = Integer.valueOf(sNcaC.substring(9-y,9-y+1)).intValue()
	 						* peso[y];
	 						miSumaDC = miSumaDC +(miDigito) ;
	 					}
	 					int digitoControlDC=11-(miSumaDC%11);
	 					if(digitoControlDC>9){
	 						digitoControlDC=1-(digitoControlDC%10);
	 					}

	 					//**Tercera parte: se compone el DC y se compara con el introducido
	 					miSumaDC=digitoControl*10;
	 					miSumaDC+=digitoControlDC;

	 					// The expected DC is first control *10 + second, compared with characters
	 					// 8-9; controls 0 and 5 match "05".
	 					if(miSumaDC ==
	 						Integer.parseInt(nca.substring(8,10))
	 					){
	 						mens="";
	 					}else{
	 						mens="El número de cuenta introducido no es correcto";
	 					}

					}else{
						mens="El número de la cuenta bancaria debe tener 20 dígitos.";
					}
				}else{
					mens = "Tiene otros caracteres que no son números.";
				}
			}
			return mens;
		}catch(NumberFormatException nfe){
			//"Tiene otros caracteres que no son números."
			return "El número de la cuenta bancaria debe estar "+
			"compuesto de 20 dígitos.";
		}
	}
	
	/**
	 * Valida un IBAN (ISO 13616) quitando antes los separadores.
	 * Devuelve "" si es correcto o el mensaje de error en caso contrario
	 * @param iban
	 * @return
	 */
	public static String checkIBAN(String iban){
		//Eliminaciones
		iban = iban.trim().toUpperCase();
		iban = iban.replace("/", "");
		iban = iban.replace("-", "");
		iban = iban.replace(".", "");
		iban = iban.replace(" ", "");

		//País(2 letras), dígitos de control(2) y cuenta (hasta 30 letras o dígitos)
		if (!iban.matches("[A-Z]{2}[0-9]{2}[A-Z0-9]{1,30}")){
			return "El formato del IBAN introducido no es correcto";
		}

		//Los 4 primeros caracteres pasan al final; cada letra vale 10 (A) a 35 (Z)
		String reordenado = iban.substring(4) + iban.substring(0, 4);
		int resto = 0;
		for (int i = 0; i < reordenado.length(); i++){
			// digit with radix 36 gives 0-9 for digits and 10 (A) to 35 (Z) for letters. A letter
			// is two decimal digits, hence the *100. Keeping the running remainder below 97 avoids
			// building the whole number, and resto*100+35 stays far inside int range.
			int valor = Character.digit(reordenado.charAt(i), 36);
			if (valor < 10){
				resto = (resto * 10 + valor) % 97;
			}else{
				resto = (resto * 100 + valor) % 97;
			}
		}
		// Only a remainder of exactly 1 is valid.
		if (resto == 1){
			return "";
		}
		return "El IBAN introducido no es correcto";
	}

	/**
	 * Función que calcula el dc de un número de cuenta
	 * @param nca
	 * @param sNca
	 * @return
	 */
	public static Integer calcularDCNumCuentaBancaria(String nca, String sNca){
			// nca supplies the bank and branch digits (only its first 8 are read) and sNca the 10
			// account digits. The result is an int, so a DC of 05 comes back as 5.
			String sNcaC="";
			int peso[] = {6,3,7,9,10,5,8,4,2,1};
			int miDigito=0;
			int miSumaC=0; 
			int miSumaDC=0;

			//Primera parte: entidad y oficina
			sNcaC=nca.substring(0,8);
			for(int x=0; x<=7;x++){
				//Cada dígito, de derecha a izquierda, por su peso
				miDigito = Integer.valueOf(sNcaC.substring(7-x,7-x+1)).intValue()
				* peso[x];
				miSumaC = miSumaC +(miDigito) ;
			}
			int digitoControl=11-(miSumaC%11);
			if(digitoControl>9){
				digitoControl=1-(digitoControl%10);
			}

			//**Segunda parte: número de cuenta
			sNcaC=sNca;
			for(int y=0; y<=9;y++){
				miDigito = Integer.valueOf(sNcaC.substring(9-y,9-y+1)).intValue()
				* peso[y];
				miSumaDC = miSumaDC +(miDigito) ;
			}
			int digitoControlDC=11-(miSumaDC%11);
			if(digitoControlDC>9){
				digitoControlDC=1-(digitoControlDC%10);
			}
			//**Tercera parte: se compone el DC
			miSumaDC=digitoControl*10;
			miSumaDC+=digitoControlDC;
			
			return Integer.valueOf(miSumaDC);
	}


	/**
	 * Método con el que rellemos de espacios en blanco con la longitud que se te pida según el
	 * tipo de dato que ent´re
	 * Rellena por la derecha. Si se le pasa mayor tamaño del anteriromente definido
	 * devuelve el mismo dato sin tocar
	 * @param dato
	 * @param tamanyo
	 * @return
	 */
	public static String fRellenarEspaciosBlanco(String dato, int tamanyo){

		if (dato==null){
			dato="";
		}

		// Longer input is returned whole, never cut. Null is treated as empty, so (null, 3) gives
		// three spaces.
		if (dato.length()>tamanyo){
			return dato;
		}else if(dato.length()<tamanyo){
			StringBuilder str = new StringBuilder(dato); 
			int falta = tamanyo - dato.length();

			for (int i=0; i <falta;i++){
				str.append(" ");
			}

			dato = str.toString();
			return dato;
		}else{
			return dato;
		}		
	}
	
	
	/**
	 * Método con el que rellenamos de "0" ceros con la longitud que se te pida según el
	 * tipo de dato que enstre
	 * @param dato
	 * @param tamanyo
	 * @return
	 */
	public static String fRellenarConCeros(String dato, int tamanyo){

		// Null or empty input is padded with spaces, not zeros. Otherwise zeros go on the left:
		// ("42", 5) gives 00042.
		if (dato==null || dato.equals("")){
			return fRellenarEspaciosBlanco(dato, tamanyo);
		}else if(dato.length()>tamanyo){
			return dato;
		}else if(dato.length()<tamanyo){
			StringBuilder str = new StringBuilder(); 
			int falta = tamanyo - dato.length();

			for (int i=0; i <falta;i++){
				str.append("0");
			}

			str.append(dato);
			dato = str.toString();
			return dato;
		}else{
			return dato;
		}
		
	}
	
	/**
	 * Quita los acentos y las diéresis de las vocales
	 * @param texto
	 * @return
	 */
	public static String quitarAcentos(String texto){
		texto=texto.replace("Á", "A");
		texto=texto.replace("É", "E");
		texto=texto.replace("Í", "I");
		texto=texto.replace("Ó", "O");
		texto=texto.replace("Ú", "U");
		texto=texto.replace("Ü", "U");
		
		texto=texto.replace("á", "a");
		texto=texto.replace("é", "e");
		texto=texto.replace("í", "i");
		texto=texto.replace("ó", "o");
		texto=texto.replace("ú", "u");
		texto=texto.replace("ü", "u");
		
		return texto;
	}
	
	/**
	 * Recibe un número con posibles decimales y lo trunca a dos decimales
	 * @param numero
	 * @return
	 */
	public static Double fTruncar(Double numero){
		// ROUND_DOWN cuts toward zero: 2.679 gives 2.67 and -2.679 gives -2.67.
		double numeroTransformado = 0;
		//Truncamos a dos decimales sobre su valor decimal, sin pasar por float
		numeroTransformado = BigDecimal.valueOf(numero).setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
		return numeroTransformado;
	}
	
	/**
	 * Función para copiar un fichero
	 * @param origen
	 * @param destino
	 * @throws IOException if an error ocurrs
	 */
	public static void copiarFichero(File origen, File destino) throws IOException {
		InputStream in = new FileInputStream(origen);
		//For Overwrite the file.
		OutputStream out = new FileOutputStream(destino);
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) > 0){
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
	}
	
	/**
	 * Función para determinar el num de ocurrencias de un carácter en una cadena
	 * @param cadena
	 * @param caracter
	 * @return
	 */
	public static Integer fOcurrenciasSubCadena(String cadena, char caracter){
	
		Integer ocurrencias = Integer.valueOf(0);
		
		for (int i=0;i<cadena.length();i++){
			if (cadena.charAt(i) == caracter){
				ocurrencias++;
			}
		}
		
		return ocurrencias;
	}
	
	
	/**
	 * Función que redondea el entero y los decimales que le indiques
	 * @param dato
	 * @throws RentevikException 
	 */
	public static Double fRedondeoNumDecimales(Double dato, int decimales) throws RentevikException{
		Double computed = null; 
        String result = null;;
        DecimalFormat decimalFormat = (DecimalFormat)NumberFormat.getNumberInstance(new Locale("en", "US"));        
        // decimales outside 2..5 keep the locale's default format, at most three decimals;
        // grouping is turned off in every case.
        if (decimales==2)
            decimalFormat.applyPattern("#,####0.00");
        else if (decimales==3)
            decimalFormat.applyPattern("#,####0.000");
        else if (decimales==4)
            decimalFormat.applyPattern("#,####0.0000");
        else if (decimales==5)
        	decimalFormat.applyPattern("#,####0.00000");
        // Sin separador de miles para poder volver a leer el valor con Double.valueOf
        decimalFormat.setGroupingUsed(false);
        
        try{
        	if(dato.doubleValue() == 0)
        		result = dato.toString();
        	else
        		result = decimalFormat.format(dato);
        	
        	return Double.valueOf(result.toString());
        }catch (Exception e){
			throw new RentevikException("Error al formatear un valor decimal: "+e.toString()); 
        }
	}
	
	/**
	 * Función que trunca la parte decimal tal y como indiques
	 */
	public static BigDecimal fTruncarNumDecimales(Double cantidad, int decimales) throws RentevikException{
		// BigDecimal.valueOf reads the double's shortest decimal text, so 0.29 stays 0.29. The
		// scale is kept, so 1.5 with 2 decimals gives 1.50.
		return  BigDecimal.valueOf(cantidad).setScale(decimales, BigDecimal.ROUND_DOWN);		
	}
	
	/**
	 * Función que valida un correo electrónico
	 * @param direccion
	 * @return
	 */
	
	public static boolean isEmailAddress(String direccion){
		boolean resultado=false;
		try{
		        // Allowed characters are ASCII letters, ñ and Ñ, digits, @ . _ and -; anything
		        // else, such as +, fails.
		        String strValidos="abcdefghijklmnñopqrstuvwxyzABCDEFGHIJKLMNÑOPQRSTUVWXYZ1234567890@._-";
		        boolean esCorrecta=true;
		        // A second @ anywhere sets arroba to -1, which fails the later check.
		        int arroba=direccion.indexOf("@",0); //El sistema nos indica en que posicion aparece la arroba
		        if (direccion.lastIndexOf("@")!=arroba) //Si despues de la arroba hay otra ya tenemos un error.
		                arroba=-1;
		        int punto=direccion.lastIndexOf("."); //Último punto, será el indicativo del tipo de dominio
		        for (int contador=0;contador<direccion.length();contador++){//Este bucle recorre caracter a caracter la cuenta de e-mail y comprueba que todos sean caracteres válidos.
		                if ( strValidos.indexOf(direccion.substring(contador, contador+1),0)==-1  ) {
		                        esCorrecta=false;
		                        break;
		                }
		        }
		        if(arroba> 1 && ((arroba+1)<punto)  && (punto + 2) <direccion.length() && esCorrecta ){//Ahora comprobamos que la arroba aparece antes que los puntos, pero con algun caracter entremedias
		                if (direccion.indexOf("..",0)==-1){
		                        resultado= true;
		                }
		        }
		        

		}
		catch(Exception e){
		        // Null input lands here and gives false.
		        resultado=false;
		}          
		return resultado;  
	}
	
	
    // Deletes all files and subdirectories under dir.
    // Returns the result of deleting dir itself.
    public static boolean deleteDirectory(File dir) {
    	 
    	if(dir.exists()) {
    	 
    	File[] files = dir.listFiles();
    	 
    	for(int i=0; i<files.length; i++) {
    	 
    	if(files[i].isDirectory()) {
    	 
    	deleteDirectory(files[i]);
    	 
    	}
    	 
    	else {
    	 
    	files[i].delete();
    	 
    	}
    	 
    	}
    	 
    	}    	 
    	// The result reflects only removing dir itself. It is false when any child could not be
    	// deleted or dir did not exist.
    	return(dir.delete());
    	 
    	}
    
    public static boolean createDirectory(File dir){
    	
    	// Returns true whatever mkdir did.
    	if(!dir.exists())
    		dir.mkdir();
    	
    	return true;
    }
    
    
	public static void copyDirectory(File sourceLocation , File targetLocation) throws IOException {

	    if (!targetLocation.exists()) {
	        targetLocation.mkdir();
	    }

	    // sourceLocation must be a directory; listFiles gives null otherwise.
	    for (File sourceChilds : sourceLocation.listFiles()) {

		    	String actualFileToCopyName = sourceChilds.getName();	    	
		        File f2 = new File(targetLocation, actualFileToCopyName);
		        if (sourceChilds.isDirectory()) {	        	
		            copyDirectory(sourceChilds, f2);
		        } else {	        	
		        	copyFile(sourceChilds, f2);
		        }
	    }

	}

	public static void copyFile(File source, File dest) throws IOException {
		
		// Parent folders are created first so the FileOutputStream can open dest.
		if (!dest.getParentFile().exists()){
			dest.getParentFile().mkdirs();	
		}
		
		if (!dest.exists()){
			dest.createNewFile();
		}
		
		InputStream in = null;
		OutputStream out = null;

		try {
			in = new FileInputStream(source);
			out = new FileOutputStream(dest);

			// The buffer size comes from available(). An empty source gives a zero-length buffer,
			// read returns 0 and dest stays empty.
			byte data[] =  new byte[in.available()] ;
			int count;

			while ((count = in.read(data)) > 0)
				out.write(data, 0, count);

		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		}
	}
	
	
	/**
	 * Función para enviar un email al servicio de información de rentevik
	 * @param para
	 * @param asunto
	 * @param texto
	 * @throws RentevikException
	 */
	public static void enviarEmail(String para,String asunto,String texto) throws RentevikException{
		Properties x = System.getProperties();
		Transport transport = null;
		
		try{	   
			MailConfigurationEntity mailConfigEntity =  new MailConfigurationEntity(); 

			try{
				mailConfigEntity.setDireccion("notificaciones@empresa.example");
				mailConfigEntity.setPassword("CHANGE_ME");
				mailConfigEntity.setPopHost("pop.empresa.example");
				mailConfigEntity.setPopPort(110);
				mailConfigEntity.setSmtpHost("smtp.empresa.example");
				mailConfigEntity.setSmtpPort(25);
				mailConfigEntity.setSsl(false);
				mailConfigEntity.setUser("notificaciones@empresa.example");

				// loadConfiguration writes into the JVM-wide System properties, not a copy, so the
				// settings remain for every later Session built from them.
				RentevikUtils.loadConfiguration(mailConfigEntity);
			}catch (Exception e) {
				throw new RentevikException("Error al establecer la config. de la cuenta de correo: "+e.toString());
			}
				
			Session sesion = Session.getInstance(x,new MailAuthentication(mailConfigEntity));
			MimeMessage mensaje = new MimeMessage(sesion);
			mensaje.setSubject(asunto,"iso-8859-1");
			// Añadimos el remitente
			mensaje.setFrom(new InternetAddress(mailConfigEntity.getDireccion()));
			// Añadimos el destinatario
			mensaje.addRecipient(Message.RecipientType.TO, new InternetAddress(para));
			mensaje.setContent(texto, "text/html");
			mensaje.setHeader("MIME-Version", "1.0");
			mensaje.setHeader("Content-Type", "text/html; charset=iso-8859-1");
			mensaje.setHeader("X-Mailer", "My own custom mailer");
			mensaje.setReplyTo(InternetAddress.parse(mailConfigEntity.getDireccion()));
			mensaje.saveChanges();
			
			// Transport.send opens and closes its own connection using the session's properties.
			Transport.send(mensaje);
		}catch (Exception e) {
			// Every failure, a bad recipient address included, comes out as RentevikException.
			throw new RentevikException("Error al enviar el email de confirmación: "+e.toString());
		}finally{
			if (transport != null) {
				try{
					transport.close();
				}catch (Exception e) {
					throw new RentevikException("Error al enviar el email de confirmación: "+e.toString());
				}
			}
		}
	}
	
	
	/**
	 * Función para enviar un email al servicio de información de rentevik
	 * @param para
	 * @param asunto
	 * @param texto
	 * @return true si el correo se ha enviado
	 * @throws RentevikException
	 */
	
	public static boolean enviarEmailEnviarCopiaRentevik(String para,String asunto,String texto) throws RentevikException{
		boolean enviado = false;
		Properties x = System.getProperties();
		Transport transport = null;
		
		try{	   
			MailConfigurationEntity mailConfigEntity =  new MailConfigurationEntity(); 

			try{
				mailConfigEntity.setDireccion("notificaciones@empresa.example");
				mailConfigEntity.setPassword("CHANGE_ME");
				mailConfigEntity.setPopHost("pop.empresa.example");
				mailConfigEntity.setPopPort(110);
				mailConfigEntity.setSmtpHost("smtp.empresa.example");
				mailConfigEntity.setSmtpPort(25);
				mailConfigEntity.setSsl(false);
				mailConfigEntity.setUser("notificaciones@empresa.example");

				RentevikUtils.loadConfiguration(mailConfigEntity);
			}catch (Exception e) {
				throw new RentevikException("Error al establecer la config. de la cuenta de correo: "+e.toString());
			}
				
			Session sesion = Session.getInstance(x,new MailAuthentication(mailConfigEntity));
			MimeMessage mensaje = new MimeMessage(sesion);
			mensaje.setSubject(asunto,"iso-8859-1");
			// Añadimos el remitente
			mensaje.setFrom(new InternetAddress(mailConfigEntity.getDireccion()));
			// Añadimos el destinatario
			mensaje.addRecipient(Message.RecipientType.TO, new InternetAddress(para));
			mensaje.setContent(texto, "text/html");
			mensaje.setHeader("MIME-Version", "1.0");
			mensaje.setHeader("Content-Type", "text/html; charset=iso-8859-1");
			mensaje.setHeader("X-Mailer", "My own custom mailer");
			mensaje.setReplyTo(InternetAddress.parse(mailConfigEntity.getDireccion()));
			mensaje.saveChanges();
			
			Transport.send(mensaje);
			enviado = true;
		}catch (Exception e) {
			enviado = false;
		}finally{
			if (transport != null) {
				try{
					transport.close();
				}catch (Exception e) {
					enviado = false;
				}
			}
		}
		
		return enviado;
	}
	
	
	/**
	 * Función que carga la configuración del correo emisor en el configurador 
	 */
	private static void loadConfiguration(MailConfigurationEntity mailConfigEntity){
		Properties x = System.getProperties();
		String ssl = "javax.net.ssl.SSLSocketFactory";
		String nossl = "javax.net.SocketFactory";
		
		
		// SSL selects the smtps protocol and its keys, plain mode the smtp keys. Only the active
		// branch's keys are written, so keys from an earlier call in the other mode stay set.
		if (mailConfigEntity.getSsl()){
			x.setProperty("mail.pop3.socketFactory.class", ssl); 
			x.put("mail.smtps.port", mailConfigEntity.getSmtpPort());
			x.put("mail.smtps.auth", "true");
			x.put("mail.transport.protocol", "smtps");
			x.put("mail.smtp.startssl.enable", "true");
			x.put("mail.smtp.starttls.enable","true");
		}else{
			x.setProperty("mail.pop3.socketFactory.class", nossl); 
			x.put("mail.transport.protocol", "smtp");
			x.put("mail.smtp.port", mailConfigEntity.getSmtpPort());
			x.put("mail.smtp.auth", "true");
			x.put("mail.smtp.startssl.enable", "false");
			x.put("mail.smtp.starttls.enable","false");
		}
		
		
		
		x.setProperty("mail.pop3.socketFactory.fallback", "false");
		x.setProperty("mail.pop3.port",  Integer.toString(mailConfigEntity.getPopPort()));
		x.setProperty("mail.pop3.socketFactory.port", Integer.toString(mailConfigEntity.getPopPort()));
		// mail.host is the host every protocol falls back to; here it is the SMTP host.
		x.setProperty("mail.host", mailConfigEntity.getSmtpHost());
		x.put("mail.smtp.mail.sender", mailConfigEntity.getDireccion());
	}
	
	/**
	 * Función que comprueba que existan determinados ficheros de rentevik en una carpeta
	 * Devuelve true si están todos; si falta alguno lanza una RentevikException
	 */
	public static boolean checkFilesConfiguration(String carpeta) throws RentevikException{
		File dir = new File(carpeta);		
		try{			
			if (!dir.isDirectory()){
				throw new RentevikException("La ruta no corresponde a un directorio o carpeta");
			}
			
			String[] files = dir.list();
			//Definición de ficheros a buscar
			ArrayList<String> searchedFileName = new ArrayList<String>();
			
			searchedFileName.add("rentevik.properties");
			searchedFileName.add("managerInit.xml");
			searchedFileName.add("sender.xml");
			searchedFileName.add("java.policy");
			searchedFileName.add("log.properties");
			
			for (int i=0;i<searchedFileName.size();i++){
				Boolean existsFile = false;
				for (int j=0;j<files.length;j++){					
					// Names match case-insensitively; the first missing file aborts with its name.
					if(files[j].equalsIgnoreCase(searchedFileName.get(i).toString())){
						existsFile = true;
						break;
					}					
				}
				
				if(!existsFile){
					throw new RentevikException("El fichero "+searchedFileName.get(i).toString()+" no se encuentra en el directorio "+carpeta);
				}
				
			}
			return true;
		}catch (Exception e) {
			// Every exception, this method's own included, is rewrapped through toString, so the
			// message starts with the exception class name.
			throw new RentevikException(e.toString());
		}
	}
	
	
	
	/**
	 * Función que imprime el objeto SystemProperties como un String
	 */
	
	public static String logSystemProperties(){
		   Properties systemProperties = System.getProperties();
		   Enumeration keys = systemProperties.propertyNames();
		   StringBuffer cadena = new StringBuffer("");
		   cadena.append("***System Environment As Seen By Java***");
		   cadena.append("\n");
		   while (keys.hasMoreElements()){
		     String key = (String)keys.nextElement();
		     cadena.append(key + " = " + System.getProperty(key));
		     cadena.append("\n");
		   }   
		   return cadena.toString();
	}
	
	
	/**
	 * Función que imprime el objeto RentevikProperties como un String
	 * @return
	 */
	
	public static String describeRentevikProperties(){
		StringBuffer cadena = new StringBuffer("");
		try{		      
		      Enumeration keys = RentevikBlackBoard.getRentevikProperties().keys();	      
			  while (keys.hasMoreElements()){
			     Object key = keys.nextElement();
			     cadena.append(key + " = " + RentevikBlackBoard.getRentevikConfigurationPropertie(String.valueOf(key)));
			     cadena.append("\n");
			   }
		}catch (Exception ex) {
		     // Failures come back as text, not as an exception.
		     return "Error getting RentevikProperties >>> "+ex.toString();
		}		
		return cadena.toString();
	}
	/**
	 * Funcion que trasforma una StackTrace a String
	 * @param e
	 * @return
	 */
	public static String stack2string(Exception e) {
		StringWriter errors = new StringWriter();
		PrintWriter pw = new PrintWriter(errors);
		String todo ="";
		try {
			e.printStackTrace(pw);
			todo = errors.toString();
			pw.flush();
			pw.close();
			errors.flush();
			errors.close();
			return todo;
			
		} catch (Exception e1) {
			 Logger.getLogger(RentevikUtils.class).error(Calendar.getInstance().getTime().toString()+" >>> "+e1.toString());
			 pw.flush();
			 pw.close();
			errors.flush();
			try{
				errors.close();
			}catch (IOException e2){}
			
			
		}
		// Returned only when writing the trace failed.
		return "bad stack2string";
	}
	
	
	/**
	 * Metodo para serializar cifrada la licencia del usuario
	 * @param licencia
	 */
	public static void serializeUsuarioLicencia(RentevikUserEntity licencia){
		try{
			FileOutputStream fos = new FileOutputStream(RentevikActivator.getProgramPath()+"/rentevik.licencia");
			byte[] datos = DesEncrypter.getInstance().encryptObject(licencia);
			fos.write(datos, 0, datos.length);
			fos.close();
		    
			deserializaLicenciaPruebasChus(RentevikActivator.getProgramPath()+"/rentevik.licencia", "C:\\gabilos.licencia");
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	
	public static String buscarCarpetaRentevikEnDiscoDuro(){
		File[] drives = File.listRoots();
		for (File drive: drives){
			try{
				System.out.println("root: " + drive.getAbsolutePath());
				String directorio = "";
				
				//Se omite la unidad A
				if (drive.getAbsolutePath().contains("A:")){
					continue;
				}
				// A root whose search throws is logged and the next root is tried; null when no
				// root has the folder.
				directorio = getFiles(drive.getAbsolutePath());
				
				//Sí lo encuentra
				if (!directorio.equals("")){
					System.out.println("Ubicación: " + directorio);
					return directorio;				
				}			
			}catch (Exception e){
				System.out.println(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
			}
			
		}
		return null;
	}
	
	
	public static String getFiles(String firstPath) throws Exception{  
		
		String path = firstPath;
		String carpeta = "rentevik";
		// No separator is added, so firstPath must end in one, as root paths from listRoots do.
		// Only the root and its direct subfolders are searched.
		File dir = new File(path+carpeta);
		
		//Sí me ha encontrado la carpeta devolvemos la primera ruta
		if (dir.isDirectory()){			
			if  (dir.exists()){
				return dir.getAbsolutePath();
			}		
		}else{
			//Vemos que items hay en la ruta y si son directorios buscamos la carpeta rentevik
			String[] hijos = new File(firstPath).list();
			if (hijos!=null){
				for (int x=0; x<hijos.length; x++) {
				    if (new File(firstPath+hijos[x]).isDirectory()){
				    	File hijoDir = new File(path+hijos[x]+"/"+carpeta);
						
						//Sí me ha encontrado la carpeta devolvemos la ruta
						if (hijoDir.isDirectory()){
							if  (hijoDir.exists()){
								return hijoDir.getAbsolutePath();
							}
						}
				    }
				}
			}			
		}		
		return "";
	}
	
	
	
	/**
	 * Borra el log más antiguo cuando hay más de 60 ficheros de log
	 */
	public static void cleanLogfiles(){
		try{
			String rutaLog = RentevikActivator.getProgramPath()+"/configuration/logs/";
			File folder = new File(rutaLog);
			
			if (!folder.exists()){
				folder.mkdir();
			}else{
				int tamanyoLogs = folder.list().length;
				
				//Se mantienen como máximo 60 ficheros de log
				if (tamanyoLogs>60){
					
					// Sorted newest first, so the last index holds the oldest. Only one file is
					// removed per call, even when far more than 60 remain.
					File[] listFileLogs = folder.listFiles();
					Arrays.sort(listFileLogs, new Comparator<File>(){
					    
						public int compare(File o1, File o2) {
							return Long.valueOf(o2.lastModified()).compareTo(Long.valueOf(o1.lastModified()));
					    }
					 });
					File fileAntiguo = listFileLogs[(tamanyoLogs-1)];
					if (fileAntiguo.exists()){
						fileAntiguo.delete();
					}
				}
			}
		}catch (Exception e){
			Logger.getLogger(RentevikUtils.class).warn(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
		}
		
	}
	
	
	/**
	 * Envía un SMS a través de la API de Mensatek
	 * @param correo
	 * @param password
	 * @param numeros
	 * @param mensaje
	 * @param remitente
	 * @param fecha
	 * @param flash
	 * @param report
	 * @param descuento
	 * @return
	 */
	public static SqlResultQueryEntity enviarSmsMensatek(String correo,String password,String numeros,String mensaje,String remitente,String fecha,int flash,int report,int descuento) throws Exception{	
		
		// Message and sender pass through replaceSpecialCaracteresMobile first; characters still
		// outside US-ASCII are encoded as ?.
		String urlConString = "https://api.mensatek.com/v4/enviar.php?Destinatarios="+URLEncoder.encode(numeros, "US-ASCII")+ "&Correo="+URLEncoder.encode(correo, "US-ASCII")+"&Passwd="+URLEncoder.encode(password, "US-ASCII")+"&Mensaje="+URLEncoder.encode(RentevikUtils.replaceSpecialCaracteresMobile(mensaje), "US-ASCII")+"&Remitente="+URLEncoder.encode(RentevikUtils.replaceSpecialCaracteresMobile(remitente), "US-ASCII")+"&Flash="+flash+"&Report="+report+"&Descuento="+descuento;			
		
		// An empty fecha leaves the date parameter out; a null one makes encode throw before any
		// request.
		if (!"".equals(fecha)){
			urlConString+= "&Fecha="+URLEncoder.encode(fecha, "US-ASCII");
		}
		
		if (report==1){
			urlConString+= "&EmailReport="+URLEncoder.encode("avisos@empresa.example", "US-ASCII");
		}
		
		String response = "";
		try{	
			java.net.URL url = new java.net.URL(urlConString);
			url.openConnection();		
		
			BufferedReader br = new BufferedReader(new InputStreamReader((url.openStream())));
			String line="";
			while ((line = br.readLine()) != null) {
				response = line;
			}
			
			br.close();
			br = null;
			
			// Only the last line of the response is kept, and its first five characters are
			// dropped. A shorter line throws here and yields a result with done set to false.
			response = response.substring(5, response.length());			
			
			Logger.getLogger(RentevikUtils.class).warn("enviarSmsMensatek >>> Mensatek response "+response);						
			SqlResultQueryEntity resultado = new SqlResultQueryEntity();
			resultado.setDone(true);
			resultado.setMessage(response);
	
			return resultado;
		}catch (Exception e) {
			Logger.getLogger(RentevikUtils.class).error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
			Logger.getLogger(RentevikUtils.class).warn("enviarSmsMensatek >>> Mensatek response "+response);
			SqlResultQueryEntity resultado = new SqlResultQueryEntity();
			resultado.setDone(false);
			resultado.setMessage(e.getMessage());
			return resultado;
		}
	}
	
	
	/**
	 * Consulta los créditos disponibles en Mensatek
	 * @param correo
	 * @param password
	 * @throws Exception
	 */
	public static String creditosSmsMensatek(String correo,String password) throws Exception{		
		String urlConString = "https://api.mensatek.com/v4/creditos.php?Correo="+URLEncoder.encode(correo, "US-ASCII")+"&Passwd="+URLEncoder.encode(password, "US-ASCII");		
		String response = "";
			 try{	
		    	java.net.URL url = new java.net.URL(urlConString);
		        url.openConnection();		        
				
		        BufferedReader br = new BufferedReader(new InputStreamReader((url.openStream())));
		        String line="";
				while ((line = br.readLine()) != null) {
					response = line;
				}
				
				br.close();
				br = null;
				 
				Logger.getLogger(RentevikUtils.class).warn("creditosSmsMensatek >>> Mensatek response "+response);				
					
				// Failures are only logged. The result is "" when nothing was read, or the uncut
				// last line when it is too short.
				response = response.substring(5, response.length());
		      
			}catch (Exception e) {
				Logger.getLogger(RentevikUtils.class).error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
				Logger.getLogger(RentevikUtils.class).warn("creditosSmsMensatek >>> Mensatek response "+response);				
			}
		return response;
	}
	
	
	/**
	 * Función para remplazar caracteres especiales
	 * @param text
	 * @return
	 */
	
	private static String replaceSpecialCaracteresMobile(String text){
		
		text=text.replace("Ñ", "N");
		text=text.replace("ñ", "n");
		
		text=text.replace("Á", "A");
		text=text.replace("É", "E");
		text=text.replace("Í", "I");
		text=text.replace("Ó", "O");
		text=text.replace("Ú", "U");
		
		text=text.replace("á", "a");
		text=text.replace("é", "e");
		text=text.replace("í", "i");
		text=text.replace("ó", "o");
		text=text.replace("ú", "u");
		
		return text;
	}
	
	public static void deserializaLicenciaPruebasChus(String rutaFicheroEncriptado,String nuevaRuta){
		try{
			File file = new File(rutaFicheroEncriptado);
			
			if (file.exists()){
				InputStream in = new FileInputStream(file);
			    byte[] datos = new byte[in.available()];
			    
			    in.read(datos, 0, datos.length);    
			    DesEncrypter encrypter = DesEncrypter.getInstance();
			    RentevikUserEntity usuario = (RentevikUserEntity)encrypter.decryptObject(datos);	
				
			    in.close();
				
				FileWriter out = new FileWriter(nuevaRuta);
				
				out.write("userId = "+usuario.getUserId().toString());
				out.write("\r\n");
				
				out.write("idMaster = "+usuario.getIdMaster().toString());
				out.write("\r\n");
				
				out.write("nombre = "+usuario.getNombre());
				out.write("\r\n");
				
				out.write("password = "+usuario.getPassword());
				out.write("\r\n");
				
				out.write("pais = "+usuario.getPais());
				out.write("\r\n");
				
				out.write("telefono = "+usuario.getTelefono());
				out.write("\r\n");
				
				out.write("email = "+usuario.getEmail());
				out.write("\r\n");
				
				out.write("macAddress = "+usuario.getLicencia().getMacAddress());
				out.write("\r\n");
				
				out.write("cuentaUsuarioEquipo = "+usuario.getLicencia().getCuentaUsuarioEquipo());
				out.write("\r\n");
				
				out.write("sms = "+usuario.getSms().toString());
				out.write("\r\n");
		
				out.write("*******************GabilosLicenciaEntity********************");
				out.write("\r\n");
				
				out.write("idLicencia = "+usuario.getLicencia().getIdLicencia().toString());
				out.write("\r\n");
				
				out.write("idProducto = "+usuario.getLicencia().getIdProducto().toString());
				out.write("\r\n");
				
				out.write("modoConfiguracion = "+usuario.getLicencia().getModoConfiguracion().toString());
				out.write("\r\n");
		
				out.write("comentarios = "+usuario.getLicencia().getComentarios().toString());
				out.write("\r\n");
				
				out.write("fechaGeneracion = "+usuario.getLicencia().getFechaGeneracion().toString());
				out.write("\r\n");
		
				out.write("fechaInicio = "+usuario.getLicencia().getFechaInicio().toString());
				out.write("\r\n");
				
				out.write("fechaFin = "+usuario.getLicencia().getFechaFin().toString());
				out.write("\r\n");
				
				out.write("numUsuarioFlotantes = "+usuario.getLicencia().getNumUsuarioFlotantes().toString());
				out.write("\r\n");
				
				out.write("numBasesDatos = "+usuario.getLicencia().getNumBasesDatos().toString());
				out.write("\r\n");
				
				out.write("demo = "+usuario.getLicencia().isDemo().toString());
				out.write("\r\n");
				
				out.write("activa = "+usuario.getLicencia().getActiva().toString());
				out.write("\r\n");
		
				out.write("licenciaRegistrada = "+usuario.getLicencia().getLicenciaRegistrada().toString());
				out.write("\r\n");
				
				out.write("tieneActualizaciones = "+usuario.getLicencia().getTieneActualizaciones().toString());
				out.write("\r\n");
				
				out.write("*******************GabilosLicenciaEntity********************");
				
				//Cerrar el archivo de texto
				out.close();
				
			}else{
				System.out.println("No hay fichero en rutaFicheroEncriptado = "+rutaFicheroEncriptado);
			}
			
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	
	public static Long getUltimaVersionUsada() throws Exception{
		
		File folder = new File(RentevikActivator.getProgramPath()+"/configuration/logs/");
		
		if (folder.exists()){
			File[] listFileLogs = folder.listFiles();
			// Newest log first: the first log with any version line decides, and within it the
			// highest value wins, not the last one.
			sortFilesMasNuevosPrimero(listFileLogs);
			
			for (int i=0;i<listFileLogs.length;i++){
				Logger.getLogger(RentevikUtils.class).info("Analizando log "+listFileLogs[i].getName());
				Long ultimaVersionUsada = getUltimaVersionUsada(listFileLogs[i]);
				
				if (ultimaVersionUsada!=null){
					Logger.getLogger(RentevikUtils.class).info("Última versión (en "+listFileLogs[i].getName()+"): "+ultimaVersionUsada);
					return ultimaVersionUsada;
				}
			}
			
			
		}
		// Reached when the log folder is missing or no log holds a version line; the running
		// product version is returned.
		Logger.getLogger(RentevikUtils.class).info("No hay idVersion anterior al actual");
		Logger.getLogger(RentevikUtils.class).info("Última versión: "+RentevikBlackBoard.getVersionProducto().getIdVersion());
		return RentevikBlackBoard.getVersionProducto().getIdVersion();
	}
	
	/**
	 * filesArray en el array de ficheros a ordenar  por fecha de modificación
	 * @param filesArray
	 */
	public static void sortFilesMasNuevosPrimero(File[] filesArray){
		Arrays.sort(filesArray, new Comparator<File>(){		    
			public int compare(File o1, File o2) {			
				// The negated comparison sorts by lastModified descending, newest first.
				return -(Long.valueOf(o1.lastModified()).compareTo(Long.valueOf(o2.lastModified())));
		    }
		 });
	}
	
	
	/**
	 * Función que busca las ultimas apariciones de idVersion en un log y devuelve el mas elevado
	 * @param log
	 * @return
	 * @throws Exception
	 */
	private static Long getUltimaVersionUsada(File log) throws Exception{
		if (!log.exists())
			return null;
		
		String idVersiolog = "";
		String strLine = "";
		Long ultimaVersionUsada = null;
		
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(log),"ISO-8859-1"));
		//Read File Line By Line
		while ((strLine = in.readLine()) != null)   {				
			if (strLine.indexOf("VersionProducto -->")>=0){
				// The line needs --> before <--, and the first --> in the line is used. The text
				// between is parsed as a Long, so spaces around the number throw
				// NumberFormatException.
				idVersiolog = strLine.substring(strLine.indexOf("-->")+3, strLine.indexOf("<--"));
								
				//Si no había datos nos los ponemos
				if (ultimaVersionUsada==null){
					ultimaVersionUsada = Long.valueOf(idVersiolog);
				}else{
					if (ultimaVersionUsada<Long.valueOf(idVersiolog)){
						ultimaVersionUsada = Long.valueOf(idVersiolog);
					}
				}
			}
		}
		
		return ultimaVersionUsada;
	}
	
	
}
