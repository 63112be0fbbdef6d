/*
 * Starts the application's shared state and handles fatal errors. A subclass constructor runs
 * first: it sets the shared static logger, picks the Windows look and feel when the blackboard
 * reports Windows, and starts the blackboard with the product version. The subclass's start then
 * brings up its services. The static stop method can be called from anywhere once a constructor
 * has run, because it logs through the logger that only the constructor sets. It then either shows
 * the error and quits, or lets the user send an error report through the document manager.
 */
package com.rentevik.gablib.basic;

import com.rentevik.gablib.entities.ErrorEntity;
import com.rentevik.gablib.entities.VersionProductoEntity;
import com.rentevik.gablib.factories.ErrorRequestFactory;
import com.rentevik.gablib.utils.RentevikUtils;
import com.rentevik.swing.basic.RentevikDiccionaryCommitted;
import com.rentevik.swing.components.AlwaysOnTopDialog;
import com.rentevik.swing.components.RentevikOptionPane;

import java.rmi.server.ExportException;
import java.util.Calendar;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

public abstract class RentevikActivator {

	/**
	 * Static and shared by all instances, but assigned only in the constructor, so stop depends on
	 * an activator having been built first.
	 */
	protected static Logger  _logger;


	/**
	 * Constructor
	 * @throws Exception
	 */
	public RentevikActivator(VersionProductoEntity version) throws Exception{
		_logger = Logger.getLogger(RentevikActivator.class);
		_logger.trace("RentevikActivator created");
		// Any failure to load the look and feel propagates out of the constructor, and the
		// blackboard is then never started.
		if (RentevikBlackBoard.isWindows())  UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		// stop later reads the product version from the blackboard to build its error record, so
		// the blackboard must be started here first.
		RentevikBlackBoard.startRentevikBlackBoard(version); 
	}

	/**
	 * This is the complete RentevikService initialization. It must create all the other services.
	 * @throws Exception
	 */
	public abstract void start() throws Exception;



	/**
	 *  Static stop method. Reports a fatal error to the user and, unless the error is sent, quits the App.
	 */
	public static void stop(Exception pe){
		try{
			// if we are here someone thinks that the application must quit
			_logger.fatal(Calendar.getInstance().getTime().toString()+" >>> "+pe.toString());
			// The error record is filled in before choosing a branch, even though only the last
			// branch uses it.
			ErrorEntity error = new ErrorEntity(RentevikBlackBoard.getVersionProducto().getIdVersion(), RentevikBlackBoard.getVersionProducto().getNombre());
			error.setStackTrace(RentevikUtils.stack2string(pe)); 
			error.setRentevikProperties(RentevikUtils.describeRentevikProperties());
			error.setSystemProperties(RentevikUtils.logSystemProperties());

			// An RMI ExportException means a remote object could not be exported, so the message
			// asks the user to check for an instance that is already running.
			if (pe instanceof ExportException){
				RentevikOptionPane.showMessageDialog(AlwaysOnTopDialog.getInstance(), RentevikDiccionaryCommitted.getLanguageValue("Se ha producido un error grave en la aplicación")
																								   +"\n"+ 
																								   RentevikDiccionaryCommitted.getLanguageValue("Compruebe que no tiene arrancada ya la aplicación"),
																								   "Error", JOptionPane.ERROR_MESSAGE);
				RentevikBlackBoard.closeApp();
			}
			else if (pe instanceof RentevikException){
				RentevikOptionPane.showMessageDialog(AlwaysOnTopDialog.getInstance(), pe.toString(), "Error", JOptionPane.ERROR_MESSAGE);
				RentevikBlackBoard.closeApp();
			}
			else {
				// showOptionDialog returns the index of the chosen button: 0 for Aceptar and 1 for
				// Cancelar.
				String[] botones={"Aceptar","Cancelar"};
				// show the error message and ask whether it should be sent
				int option=RentevikOptionPane.showOptionDialog(AlwaysOnTopDialog.getInstance(), 
						RentevikDiccionaryCommitted.getLanguageValue("Se ha producido un error grave en la aplicación")+"\n\n"+
						error.getStackTrace()+
						"\n\n"+
						RentevikDiccionaryCommitted.getLanguageValue("¿Desea enviar el error con su información a los servicios Gábilos?"), 
						"Error", JOptionPane.YES_NO_OPTION, 
						JOptionPane.QUESTION_MESSAGE, null, 
						botones, botones[0]);

				// Cancel (1) or closing the dialog (CLOSED_OPTION, -1) saves the record to a file
				// and quits. Only Aceptar sends the report, and that branch does not close the
				// application.
				if (option==1 || option==JOptionPane.CLOSED_OPTION){
					error.writeToFile();
					RentevikBlackBoard.closeApp();
				}
				else{
					RentevikDocument document=new ErrorRequestFactory().buildNatDocument(error);
					RentevikManager.getInstance().addDocument(document);
				}
			}
		}
		catch (Exception e) { 
			_logger.fatal(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
			RentevikBlackBoard.closeApp();
		}		
	}
	
	/**
	 * Returns the JVM working directory, not the location of the installed program.
	 */
	public static String getProgramPath() {
		return System.getProperty("user.dir");
	}
	

}
