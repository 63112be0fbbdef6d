/*
 * Stand-in for the update service of central services (the maker's server reached with the
 * common* keys), part of the central services stand-in started from stubs/centralservices. Each
 * CheckUpdateRequest is answered from the version list in configuration/versiones.txt of the
 * stand-in's working directory, read anew for every request: the newest version of the caller's
 * product, mode and role newer than the caller's (or an empty version when there is none), and the
 * client versions of the caller's mode that name the caller's version as one they work with, as
 * CheckUpdateResponseFactory carries them.
 */
package com.rentevik.stubs.centralservices;

import com.rentevik.gablib.basic.RentevikActivator;
import com.rentevik.gablib.basic.RentevikDocument;
import com.rentevik.gablib.basic.RentevikException;
import com.rentevik.gablib.basic.RentevikWorkFlow;
import com.rentevik.gablib.entities.VersionProductoEntity;
import com.rentevik.gablib.factories.CheckUpdateRequestFactory;
import com.rentevik.gablib.factories.CheckUpdateResponseFactory;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Búsqueda de actualizaciones en la lista de versiones de los Servicios Centrales
 */
public class CheckUpdateServiciosCentralesWorkFlow extends RentevikWorkFlow {

	private CheckUpdateRequestFactory _requestFactory = new CheckUpdateRequestFactory();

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

			VersionProductoEntity llamante = _requestFactory.getVersionProducto();
			VersionProductoEntity actualizacion = new VersionProductoEntity(llamante.getIdProducto(), llamante.getIdVersion());
			ArrayList<VersionProductoEntity> clientes = new ArrayList<VersionProductoEntity>();
			String version = llamante.getIdProducto() + ":" + llamante.getIdVersion();
			for (String[] campos : leerVersiones()) {
				VersionProductoEntity v = new VersionProductoEntity(Long.valueOf(campos[0]), Long.valueOf(campos[1]));
				v.setNombre(campos[2]);
				v.setModoConfiguracion(campos[3]);
				v.setServerMode(Boolean.valueOf(campos[4]));
				v.setUrlInstaladorLinux(campos[5]);
				v.setUrlInstaladorWindows(campos[6]);
				v.setUrlInstaladorMacos(campos[7]);
				v.setFtpServerIp(campos[8]);
				if (v.getModoConfiguracion() != llamante.getModoConfiguracion()) {
					continue;
				}
				if (v.getIdProducto().equals(llamante.getIdProducto()) && v.getServerMode().equals(llamante.getServerMode())
						&& v.getIdVersion() > actualizacion.getIdVersion()) {
					actualizacion = v;
				}
				if (!v.getServerMode() && campos.length > 9 && Arrays.asList(campos[9].split(",")).contains(version)) {
					clientes.add(v);
				}
			}
			_logger.warn("ServiciosCentrales >>> CheckUpdateRequest de " + document.getIdSender() + " version " + version + " " + llamante.getModoConfiguracion()
					+ ": actualizacion " + (actualizacion.isEmpty() ? "ninguna" : actualizacion.getIdVersion().toString()) + ", clientes compatibles " + clientes.size());

			this.setState(STATE_FINISHED_OK);
			this.sendDocument(new CheckUpdateResponseFactory().buildNatResponseDocument(document.getIdSender(), true, document.getTicket(), "", actualizacion, clientes));
		}
		catch(Exception e){
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
			setState(STATE_FINISHED_ERROR);
			this.notifyListenersWorkFlowFinishedError(new RentevikException(e.toString()));
		}
	}

	/**
	 * Las líneas de configuration/versiones.txt, sin las vacías ni los comentarios (#)
	 */
	private List<String[]> leerVersiones() throws Exception {
		List<String[]> versiones = new ArrayList<String[]>();
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(RentevikActivator.getProgramPath() + "/configuration/versiones.txt"), "UTF-8"));
		try {
			String linea;
			while ((linea = in.readLine()) != null) {
				if (linea.trim().length() > 0 && !linea.startsWith("#")) {
					versiones.add(linea.split(";", -1));
				}
			}
		} finally {
			in.close();
		}
		return versiones;
	}

	protected void cleanWorkFlow() {
		_requestFactory = new CheckUpdateRequestFactory();
	}

	protected void alarmIsRinging() {
	}

	protected void documentSentErrorAction(RentevikDocument document) {
		_logger.error("CheckUpdateServiciosCentralesWorkFlow >>> documentSentErrorAction");
	}
}
