/*
 * Stand-in for the local daemon (the maker's program reached over RMI with the daemonRmiPort and
 * daemonRMIServer keys), part of the central services stand-in started from stubs/centralservices,
 * whose RMI server it is. Each AppLoggedRequest is written as a line of configuration/appLogged.txt
 * in the stand-in's working directory: user id and e-mail, application, installation path and
 * version.
 */
package com.rentevik.stubs.centralservices;

import com.rentevik.gablib.basic.RentevikActivator;
import com.rentevik.gablib.basic.RentevikDocument;
import com.rentevik.gablib.basic.RentevikException;
import com.rentevik.gablib.basic.RentevikWorkFlow;
import com.rentevik.gablib.entities.RentevikUserEntity;
import com.rentevik.gablib.factories.AppLoggedRequestFactory;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Calendar;

/**
 * Registro de las aplicaciones que han iniciado sesión en el equipo
 */
public class AppLoggedDaemonWorkFlow extends RentevikWorkFlow {

	private AppLoggedRequestFactory _requestFactory = new AppLoggedRequestFactory();

	public void goOneStep() {
		try{
			_logger.trace("State: " + getState());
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

	private void processInitState() {
		try {
			RentevikDocument document = getFirstMessageQueued();
			if (!_requestFactory.setMessage(document))
				throw new RentevikException("Unexpected Document");
			this.setTicketInitial(document.getTicket());

			RentevikUserEntity usuario = _requestFactory.getRentevikUserRequest();
			String linea = usuario.getUserId() + ";" + usuario.getEmail() + ";" + _requestFactory.getNombreApp() + ";"
					+ _requestFactory.getInstalationPath() + ";" + _requestFactory.getVersion();
			Writer out = new OutputStreamWriter(new FileOutputStream(RentevikActivator.getProgramPath() + "/configuration/appLogged.txt", true), "UTF-8");
			try {
				out.write(linea + "\n");
			} finally {
				out.close();
			}
			_logger.warn("Daemon >>> AppLoggedRequest de " + document.getIdSender() + ": " + linea);

			this.setState(STATE_FINISHED_OK);
			this.notifyListenersWorkFlowFinishedOK();
		}
		catch(Exception e){
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
			setState(STATE_FINISHED_ERROR);
			this.notifyListenersWorkFlowFinishedError(new RentevikException(e.toString()));
		}
	}

	protected void cleanWorkFlow() {
		_requestFactory = new AppLoggedRequestFactory();
	}

	protected void alarmIsRinging() {
	}

	protected void documentSentErrorAction(RentevikDocument document) {
	}
}
