/*
 * Fetches a product update jar into the temporary folder under the program path, in a single step
 * driven by goOneStep. processInitState parses the first queued document through the request
 * factory. It then skips the download when there is no internet, or when a jar with the same name
 * and the reported byte length is already present. A client seat in multi-seat mode copies the jar
 * from the server's network share. Otherwise the jar is fetched by FTP from a path chosen by
 * operating system, and a successful fetch may send a notification email. When the factory asks
 * for a restart, the user is told and the application is closed.
 */
package com.rentevik.gablib.workflows;

import com.rentevik.gablib.basic.RentevikActivator;
import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.basic.RentevikDocument;
import com.rentevik.gablib.basic.RentevikException;
import com.rentevik.gablib.basic.RentevikWorkFlow;
import com.rentevik.gablib.entities.FileEntity;
import com.rentevik.gablib.entities.FtpFileEntity;
import com.rentevik.gablib.entities.VersionProductoEntity;
import com.rentevik.gablib.factories.DownloadRequestFactory;
import com.rentevik.gablib.utils.FTPManager;
import com.rentevik.gablib.utils.RentevikUtils;
import com.rentevik.swing.components.AlwaysOnTopDialog;
import com.rentevik.swing.components.RentevikOptionPane;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Calendar;

/**
 * Proceso de descarga
 * 
 *
 */
public class DownloadWorkFlow extends RentevikWorkFlow {
	
	/**
	 * Holds the parsed request that processInitState and enviarEmail both read; cleanWorkFlow
	 * swaps it for a fresh factory.
	 */
	private DownloadRequestFactory _requestFactory = new DownloadRequestFactory();

	public void goOneStep() {
		try{
			_logger.trace("State: " + getState());
			
			// Only state 0 is handled; any other state throws, and the catch below turns that into
			// STATE_FINISHED_ERROR plus an error notification to listeners.
			switch (getState()){			
				case 0:
					processInitState();
					break;
				default:
					throw new RentevikException("Unknown State");
			}
		}
		catch(Exception e){
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
			setState(STATE_FINISHED_ERROR);
			this.notifyListenersWorkFlowFinishedError(new RentevikException(e));			
		}
	}

	/**
	 * Solicitud de descarga
	 */
	private void processInitState() {
		try {
								
			RentevikDocument document = getFirstMessageQueued();
			
			// A false result means the queued document is not a download request; the throw jumps
			// to the catch, which ends the flow with an error.
			if (!_requestFactory.setMessage(document))
				throw new RentevikException("Unexpected Document");
						
			_logger.trace("Processing document recibed");
			
			this.setTicketInitial(document.getTicket());
			
			// Without internet the flow ends as finished OK rather than as an error, so listeners
			// see success although nothing was downloaded.
			if (!RentevikBlackBoard.haveInternet()){
				this.setState(STATE_FINISHED_OK);
    			this.notifyListenersWorkFlowFinishedOK();
    			return;
			}
			
			
			VersionProductoEntity producto = _requestFactory.getVersionProducto();
			
			//La ruta de instalación
			String ruta = RentevikActivator.getProgramPath();
			
			//Comprobamos si el fichero existe y tiene el mismo lenght que informado
			if (new File(ruta + RentevikBlackBoard.getNombreCarpetaTemporal() + producto.getNombre() + ".jar").exists() && 
				new File(ruta + RentevikBlackBoard.getNombreCarpetaTemporal() + producto.getNombre() + ".jar").length() == producto.getBytesLength()){
				
				// Both checks build the same path: program path, then temporary folder name, then
				// product name, then ".jar". For example, a reported length of 1000 skips the
				// download only when that file exists and is exactly 1000 bytes, so a shorter
				// partial file is fetched again.
				this.setState(STATE_FINISHED_OK);
    			this.notifyListenersWorkFlowFinishedOK();
    			return;
			}

			//Comprobamos si la carpeta de descargas existe
			if (!new File(ruta + RentevikBlackBoard.getNombreCarpetaTemporal()).exists())
				new File(ruta + RentevikBlackBoard.getNombreCarpetaTemporal()).mkdir();
			
			// Multi-seat mode without server mode is a client seat, which copies from the server
			// instead of using FTP; the server seat and single-seat installs take the FTP branch.
			if (RentevikBlackBoard.isModoMultipuesto() && !RentevikBlackBoard.getServerMode()){
				
				// Builds a UNC path: the Java literal gives two backslashes, then the configured
				// kernelServerIp, then the temporary folder name with forward slashes turned into
				// backslashes, then the jar name.
				String rutaRed = "\\\\" + RentevikBlackBoard.getRentevikConfigurationPropertie("kernelServerIp");
				rutaRed = rutaRed + RentevikBlackBoard.getNombreCarpetaTemporal().replace("/", "\\") + producto.getNombre() + ".jar";
				
				try{
					RentevikUtils.copiarFichero(new File(rutaRed), new File(RentevikActivator.getProgramPath() + RentevikBlackBoard.getNombreCarpetaTemporal() + producto.getNombre() + ".jar"));
				}
				catch(FileNotFoundException e){
					// A missing file on the share is fatal: the user sees the share path and the
					// application closes without notifying listeners. Other copy exceptions reach
					// the outer catch instead.
					RentevikOptionPane.showMessageDialog(AlwaysOnTopDialog.getInstance(), "Error no se ha encontrado la actualización en: " + rutaRed + ".\nSi el error persiste pongase en contacto con Nortia Soluciones");
					RentevikBlackBoard.closeApp();
					return;
				}
				
				// With a restart requested the application is closed and no final state is set
				// here; otherwise the flow ends OK.
				if (_requestFactory.getReiniciarApp()){					
					RentevikOptionPane.showMessageDialog(AlwaysOnTopDialog.getInstance(), "Actualización descargada, debe reiniciar su aplicación");
					RentevikBlackBoard.closeApp();
				}
				else{
					this.setState(STATE_FINISHED_OK);
	    			this.notifyListenersWorkFlowFinishedOK();
					return;
				}
								
			}
			else{
				FtpFileEntity ftp = new FtpFileEntity();
				ftp.setAsFile();
				
				FileEntity local = new FileEntity();
				local.setAsFile();		
				local.setFile(producto.getNombre() + ".jar");
				local.setRootDir(ruta + RentevikBlackBoard.getNombreCarpetaTemporal());
				ftp.setLocal(local);
				
				FileEntity remote = new FileEntity();
				remote.setAsFile();
				
				// The remote directory is fixed and only the file name varies by platform; any
				// system that is neither Windows nor Linux gets the macOS installer name.
				remote.setRootDir("/actualizaciones_java/");
				
				if (RentevikBlackBoard.isWindows()){
					remote.setFile(producto.getUrlInstaladorWindows());
				}
				else if (RentevikBlackBoard.isLinux()){
					remote.setFile(producto.getUrlInstaladorLinux());
				}
				else{
					remote.setFile(producto.getUrlInstaladorMacos());
				}
				ftp.setRemote(remote);
				
				// Passive mode is set on the shared FTPManager instance from this product's
				// setting before getFile uses that instance.
				FTPManager.getInstance().setPassiveModeTransfer(producto.getFtpPassiveModeTransfer());
		
				//Descargamos el fichero por FTP
				int resultado = FTPManager.getInstance().getFile(producto.getFtpServerIp(), producto.getFtpUser(), producto.getFtpPassword(), ftp);
				
				// Any result other than 0 counts as a failed download: it is logged and, only when
				// a restart is requested, shown before closing. In both outcomes control then
				// falls through to finish as OK below.
				if (resultado != 0){
					_logger.error(Calendar.getInstance().getTime().toString() + " >>> Descarga fallida: " + remote.getFile());
					if (_requestFactory.getReiniciarApp()){
						RentevikOptionPane.showMessageDialog(AlwaysOnTopDialog.getInstance(), "Descarga fallida: " + remote.getFile());
						RentevikBlackBoard.closeApp();
					}
				}
				else{
					// The email goes out only after a successful download and before any restart
					// dialog; enviarEmail catches its own errors, so it cannot turn this success
					// into an error.
					this.enviarEmail(producto.getNombre());
					
					if (_requestFactory.getReiniciarApp()){	
						RentevikOptionPane.showMessageDialog(AlwaysOnTopDialog.getInstance(), "Actualización descargada, debe reiniciar su aplicación");
						RentevikBlackBoard.closeApp();
					}
					
				}
	    		
	    		this.setState(STATE_FINISHED_OK);
	    		this.notifyListenersWorkFlowFinishedOK();
	    		return;		
			}
			
		}
		catch(Exception e){
			// Any exception in this step ends the flow with an error, including a copy failure
			// other than FileNotFoundException; unlike goOneStep, the exception is wrapped as its
			// string.
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
			setState(STATE_FINISHED_ERROR);
			this.notifyListenersWorkFlowFinishedError(new RentevikException(e.toString()));	
			return;
		}				
	}
	
	/**
     * Limpiamos objetos
     */
    protected void cleanWorkFlow() {
    	_requestFactory = new DownloadRequestFactory();
    }
    
    /**
     * Se avisa si el sistema genera errores
     */
    protected void alarmIsRinging() {
    }
    
    /**
     * Acción cuando el servidor no responde
     * @param doc
     */
    protected void documentSentErrorAction(RentevikDocument doc) {
    	
    }
    
    /**
     * Notificamos mediante EMAIL de la actualización recibida
     */
    
    private void enviarEmail(String descarga){
    	
    	try {
    	
        	// Sends only from the server seat in multi-seat mode and only for download names
        	// containing "Servidor". For example, a name containing both "Servidor" and "Agenda"
        	// gets the Agenda label. When neither "Agenda" nor "ControlObras" matches, aplicacion
        	// stays empty inside the text.
        	if (RentevikBlackBoard.isModoMultipuesto() && RentevikBlackBoard.getServerMode() && descarga.indexOf("Servidor") >= 0){
        		
        		String aplicacion = "";
        		
        		if (descarga.contains("Agenda"))
        			aplicacion = "Agenda Nortia";
        		else if (descarga.contains("ControlObras"))
        			aplicacion = "Control de Obras Nortia";
        		        		
        		String texto = "Estimado cliente: \r\n\n";
        		texto = texto + "Tiene una actualización pendiente del programa " + aplicacion + ". Cierre los puestos, cierre el servidor y reinicie la aplicación 'Servidor de Control de Obras' para instalarla.\r\n\n";
    			texto = texto + "Este proceso puede durar unos minutos, por favor, espere hasta que la barra de progreso haya desaparecido.\r\n\n";
        		texto = texto + "Atentamente,\r\n\n";
        		texto = texto + "Departamento de Programación de Nortia Soluciones.";
    			
    			// The recipient comes from the request factory, so this needs setMessage to have
    			// run in processInitState.
    			RentevikUtils.enviarEmail(_requestFactory.getEmailNotificacion(), "Actualización pendiente Control Obras y Personal Nortia", texto);
    		}
        	
    	}
    	catch(Exception e){
    		// Failures are only logged, so a mail problem leaves the download outcome unchanged.
    		_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
    	}
    }
   
}
