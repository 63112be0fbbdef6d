/*
 * Records what LoginDialog hands the application. escuchar starts the blackboard when no test has,
 * then sets a new Oyente as LoginDialog's listener on the event thread. aceptarLogin and
 * sendRegistrarUsuario add their arguments as arrays to two queues, which the tests poll with a
 * time-out from their own thread.
 */
package com.rentevik.swing.apps.login;

import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.entities.RentevikUserEntity;
import com.rentevik.gablib.entities.VersionProductoEntity;
import com.rentevik.swing.components.AlwaysOnTopDialog;
import com.rentevik.swing.components.UpdateProgressBar;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The test's own ILoginListener for the in-process login tests: keeps what LoginDialog and its
 * dialogs hand to the application.
 */
final class Oyente implements ILoginListener {

	/**
	 * Each login as {email, password, mac, cuenta, offline} in that order, the shape
	 * demoEntraSinUsuario compares with assertArrayEquals.
	 */
	final BlockingQueue<Object[]> _logins = new LinkedBlockingQueue<Object[]>();
	/**
	 * Each registration as {usuario, sendEmail}; RegistroDialogTest casts element 0 to
	 * RentevikUserEntity.
	 */
	final BlockingQueue<Object[]> _registros = new LinkedBlockingQueue<Object[]>();
	private UpdateProgressBar _barraProgreso;

	/** Starts this JVM's blackboard from ./configuration unless a test already has, and listens to LoginDialog. */
	static Oyente escuchar() throws Exception {
		// Null properties mean the blackboard is not started in this JVM; it is started once, with
		// product 1.
		if (RentevikBlackBoard.getRentevikProperties() == null) {
			RentevikBlackBoard.startRentevikBlackBoard(new VersionProductoEntity(1L, 1L));
		}
		Oyente oyente = new Oyente();
		Usuario.enEdt(() -> {
			LoginDialog.getInstance().setLoginListener(oyente);
			return null;
		});
		return oyente;
	}

	@Override
	public void aceptarLogin(String email, String password, String mac, String cuenta, Boolean offline) {
		// The queue has no bound, so add never blocks the caller.
		_logins.add(new Object[] { email, password, mac, cuenta, offline });
	}

	@Override
	public void sendRegistrarUsuario(RentevikUserEntity usuario, Boolean sendEmail) {
		_registros.add(new Object[] { usuario, sendEmail });
	}

	@Override
	public void processRegistrarUsuarioResponse(Boolean resul, String motivo) {
	}

	@Override
	public UpdateProgressBar getBarraProgreso() {
		// Created on first use and kept, so later calls return the same bar.
		if (_barraProgreso == null) {
			_barraProgreso = new UpdateProgressBar(AlwaysOnTopDialog.getInstance());
		}
		return _barraProgreso;
	}
}
