package com.rentevik.gablib.utils;

import com.rentevik.gablib.basic.Eco;
import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.entities.ModoConfiguracion;
import com.rentevik.gablib.entities.RentevikLicenciaEntity;
import com.rentevik.gablib.entities.RentevikUserEntity;
import com.rentevik.gablib.sql.UserDatabaseQuerys;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Shared by the licence and workflow tests: users and their licences put into a
 * users database, and a user who answers, in a child JVM, the dialogs the library opens.
 */
public final class LicenciaTestSupport {

	private LicenciaTestSupport() {
	}

	/** A user with its licence and, in the list, its other ones. */
	public static RentevikUserEntity usuario(String nombre, String email, String password, RentevikLicenciaEntity licencia,
			RentevikLicenciaEntity... otras) throws Exception {
		RentevikUserEntity usuario = new RentevikUserEntity();
		// The user is its own master: idMaster takes the user's own id.
		usuario.setIdMaster(usuario.getUserId());
		usuario.setNombre(nombre);
		usuario.setPassword(password);
		usuario.setPais("España");
		usuario.setTelefono("600000000");
		usuario.setEmail(email);
		usuario.setLicencia(licencia);
		for (RentevikLicenciaEntity otra : otras) {
			// Only the extra licences go into the list. The main one is set apart, and altaUsuario
			// inserts both.
			usuario.getLicenciasList().add(otra);
		}
		return usuario;
	}

	/** An active, registered licence of the product and mode, valid for a year from today, for a users database. */
	public static RentevikLicenciaEntity licencia(long idProducto, ModoConfiguracion modo) {
		RentevikLicenciaEntity licencia = new RentevikLicenciaEntity(Math.abs(RentevikBlackBoard.randomGetNextValue()), idProducto);
		licencia.setModoConfiguracion(modo);
		// 365 days in milliseconds is 31,536,000,000, past the int range, hence 365L.
		licencia.setFechaFin(new Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000));
		licencia.setActiva(true);
		licencia.setLicenciaRegistrada(true);
		licencia.setComentarios("Licencia de " + modo);
		return licencia;
	}

	/** Writes the user as a plain serialized object, for a child JVM to put into its users database (altaUsuario). */
	public static Path ficheroUsuario(Path dir, RentevikUserEntity usuario) throws IOException {
		Path fichero = dir.resolve("usuario.ser");
		// This is plain Java serialization, read back by altaUsuario in another JVM. Both sides
		// need the same entity classes.
		try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(fichero))) {
			out.writeObject(usuario);
		}
		return fichero;
	}

	/** Puts the user of that file and its licences into the users database through UserDatabaseQuerys. */
	public static void altaUsuario(String fichero) throws Exception {
		RentevikUserEntity usuario;
		try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(Path.of(fichero)))) {
			usuario = (RentevikUserEntity) in.readObject();
		}
		// The user row goes in before any of its licences.
		UserDatabaseQuerys.insertRentevikUser(usuario);
		UserDatabaseQuerys.insertLicencia(usuario, usuario.getLicencia());
		for (RentevikLicenciaEntity otra : usuario.getLicenciasList()) {
			UserDatabaseQuerys.insertLicencia(usuario, otra);
		}
	}

	/**
	 * As the user, in the background: once "Insertar licencia" shows, picks the file with its "..."
	 * chooser and presses "Enviar (F12)", or presses "Cancelar" when there is no file.
	 */
	public static void elegirLicencia(File fichero) {
		enSegundoPlano(() -> {
			// There is no time limit. If the dialog never shows, this daemon thread waits until
			// the JVM ends.
			Window dialogo = esperar(() -> ventana("Insertar licencia"));
			if (fichero == null) {
				pulsar(boton(dialogo, "Cancelar"));
				return null;
			}
			pulsar(boton(dialogo, "..."));
			JFileChooser selector = esperar(() -> {
				for (Window w : Window.getWindows()) {
					// Only showing windows count, so a hidden chooser left from an earlier pick is
					// skipped.
					JFileChooser c = w.isShowing() ? Eco.find(w, JFileChooser.class) : null;
					if (c != null) {
						return c;
					}
				}
				return null;
			});
			// Swing components are touched only on the event thread.
			enEdt(() -> {
				selector.setSelectedFile(fichero);
				return null;
			});
			// The approve button is found by the text the look and feel gives it, so its label
			// need not be known here.
			pulsar(boton(selector, selector.getUI().getApproveButtonText(selector)));
			// Waiting for the chooser to close puts the file back in the dialog before "Enviar
			// (F12)" is pressed.
			esperar(() -> selector.isShowing() ? null : selector);
			pulsar(boton(dialogo, "Enviar (F12)"));
			return null;
		});
	}

	/**
	 * As the user, in the background: reads each message box that opens (result mensaje1,
	 * mensaje2...) and presses its button. Gives the count of messages read so far.
	 */
	public static AtomicInteger responderMensajes() {
		AtomicInteger n = new AtomicInteger();
		enSegundoPlano(() -> {
			while (true) {
				JOptionPane pane = esperar(() -> {
					for (Window w : Window.getWindows()) {
						// Only showing Dialogs are searched, so a pane already closed is not read
						// again.
						JOptionPane p = w instanceof Dialog && w.isShowing() ? Eco.find(w, JOptionPane.class) : null;
						if (p != null) {
							return p;
						}
					}
					return null;
				});
				// Each message is recorded before its button is pressed, in order: the first box
				// is mensaje1, the next mensaje2.
				DatabaseTestSupport.result("mensaje" + n.incrementAndGet(), pane.getMessage());
				Window w = SwingUtilities.getWindowAncestor(pane);
				// The first button found in the pane is pressed, so a box with several buttons
				// gets its first one.
				pulsar(Eco.find(pane, AbstractButton.class));
				// This box must close before the search starts again, or the same pane would be
				// read twice.
				esperar(() -> w.isShowing() ? null : w);
			}
		});
		return n;
	}

	/**
	 * A failure in the task is only printed. As a daemon, the thread never keeps the JVM from
	 * ending.
	 */
	private static void enSegundoPlano(Callable<Object> tarea) {
		Thread t = new Thread(() -> {
			try {
				tarea.call();
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		t.setDaemon(true);
		t.start();
	}

	public static Window ventana(String titulo) {
		for (Window w : Window.getWindows()) {
			if (w instanceof Dialog && w.isShowing() && titulo.equals(((Dialog) w).getTitle())) {
				return w;
			}
		}
		return null;
	}

	public static AbstractButton boton(Container c, String texto) throws Exception {
		return enEdt(() -> {
			for (Component hijo : c.getComponents()) {
				if (hijo instanceof AbstractButton && texto.equals(((AbstractButton) hijo).getText())) {
					return (AbstractButton) hijo;
				}
				// The search goes depth-first through nested containers. The recursive call is
				// already on the event thread, so it runs directly.
				AbstractButton b = hijo instanceof Container ? boton((Container) hijo, texto) : null;
				if (b != null) {
					return b;
				}
			}
			return null;
		});
	}

	/** Presses the button on the event thread without waiting, as a modal window it opens would hold the caller. */
	public static void pulsar(AbstractButton boton) {
		SwingUtilities.invokeLater(boton::doClick);
	}

	public static <T> T enEdt(Callable<T> tarea) throws Exception {
		// invokeAndWait must not be called from the event thread itself, so there the task runs
		// directly.
		if (SwingUtilities.isEventDispatchThread()) {
			return tarea.call();
		}
		AtomicReference<T> r = new AtomicReference<T>();
		AtomicReference<Exception> e = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				r.set(tarea.call());
			} catch (Exception ex) {
				e.set(ex);
			}
		});
		// An exception from the task is thrown again in the calling thread.
		if (e.get() != null) {
			throw e.get();
		}
		return r.get();
	}

	/** Looks on the event thread until the answer is there. */
	public static <T> T esperar(Callable<T> busqueda) throws Exception {
		while (true) {
			T t = enEdt(busqueda);
			if (t != null) {
				return t;
			}
			// It polls every 100 ms with no time limit.
			Thread.sleep(100);
		}
	}
}
