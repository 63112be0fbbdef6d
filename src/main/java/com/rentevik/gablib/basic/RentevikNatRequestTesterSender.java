/*
 * Keeps at most one NatRequestTesterThread per destination id, in a static table shared across the
 * process. startNatRequestTester suspends and drops any existing tester for an id before starting
 * and storing a fresh one. stopNatRequestTester only suspends and removes.
 * isNatRequestTesterActive asks the stored thread. A static block builds localized error messages
 * through RentevikDiccionaryCommitted when the class loads.
 */
package com.rentevik.gablib.basic;

import com.rentevik.swing.basic.RentevikDiccionaryCommitted;

import java.util.Calendar;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class RentevikNatRequestTesterSender {
	
	private static Hashtable<String, NatRequestTesterThread> _testersTable = 
			new Hashtable<String, NatRequestTesterThread>();
	private static Logger _logger;
	
	/**
	 * Built in the static block. These remain null if a dictionary lookup throws there.
	 */
	public static String ERROR_CLIENTE_NO_TIENE_INTERNET;
	public static String ERROR_CONEXION_SERVIDOR;
	public static String ERROR_CONEXION_SERVIDOR_MULTIPUESTO; 
	/**
	 * Fixed option labels that, unlike the messages above, do not pass through getLanguageValue.
	 */
	public static String[] options = {"Reintentar", "Apagar"};
	public static String[] optionsMultipuesto = {"Configurar IP servidor", "Reintentar conexión", "Apagar"};
	
	static{
		try{
			_logger = Logger.getLogger(RentevikNatRequestTesterSender.class);
			_logger.trace("RentevikNatRequestTesterSender created");
			
			ERROR_CLIENTE_NO_TIENE_INTERNET = RentevikDiccionaryCommitted.getLanguageValue("Ha perdido la conexión a internet")+"\n"+
				RentevikDiccionaryCommitted.getLanguageValue("Compruebe que dispone de conexión y reinicie la aplicación");
				ERROR_CONEXION_SERVIDOR = RentevikDiccionaryCommitted.getLanguageValue("No ha sido posible la conexión con el servidor")+"\n"+
					RentevikDiccionaryCommitted.getLanguageValue("Por favor, reinicie la aplicación");
				ERROR_CONEXION_SERVIDOR_MULTIPUESTO = RentevikDiccionaryCommitted.getLanguageValue("No ha sido posible la conexión con el servidor. Las causas pueden ser las siguientes:")+"\n"+
					RentevikDiccionaryCommitted.getLanguageValue("1.- El servidor no está activo.")+"\n"+
					RentevikDiccionaryCommitted.getLanguageValue("2.- No tiene bien configurada la dirección IP del servidor en el cliente. Presione \"Configurar IP servidor\".");
		}catch(Exception ex){
			_logger.error("RentevikNatRequestTesterSender init static >>> "+ex.toString());
		}
	}
	
	
	public static void startNatRequestTester(boolean isLocalRmi,String destinationId){
		
		NatRequestTesterThread testerThread;
		
		try{
			
			_logger.trace("startNatRequestTester begin!!");
						
			// Replaces rather than adds. An earlier tester for the same id is suspended, with any
			// failure only warned about, and removed first.
			if(_testersTable.containsKey(destinationId)){
				
				try{
					_testersTable.get(destinationId).suspendThread();
				}catch(Exception ex){
					_logger.warn(Calendar.getInstance().getTime().toString() + " >>> " + ex.toString());
				}
				_testersTable.remove(destinationId);
			}
			// If construction or startThread throws, nothing is stored, so the id is left without
			// a tester even though the old one was removed.
			testerThread = new NatRequestTesterThread(isLocalRmi,destinationId);
			testerThread.startThread();
			_testersTable.put(destinationId, testerThread);
		}catch(Exception ex){
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + ex.toString());
		}
	}
	
	public static void stopNatRequestTester(String destinationId){
		
		try{
			_logger.trace("startNatRequestTester begin!!");
						
			if(_testersTable.containsKey(destinationId)){
				
				try{
					_testersTable.get(destinationId).suspendThread();
				}catch(Exception ex){
					_logger.warn(Calendar.getInstance().getTime().toString() + " >>> " + ex.toString());
				}
				_testersTable.remove(destinationId);
			}
		}catch(Exception ex){
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + ex.toString());
		}
	}
	/**
	 * Returns false when no tester is registered. A null id makes Hashtable.containsKey throw a
	 * NullPointerException, which this method does not catch.
	 */
	public static boolean isNatRequestTesterActive(String destinationId){
		
		if(_testersTable.containsKey(destinationId)){
			return _testersTable.get(destinationId).isActive();
		}else
			return false;
			
	}
	
	
}
