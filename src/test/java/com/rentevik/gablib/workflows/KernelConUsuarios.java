package com.rentevik.gablib.workflows;

import com.rentevik.example.ExampleApplication;
import com.rentevik.gablib.basic.Eco;
import com.rentevik.gablib.entities.RentevikLicenciaEntity;
import com.rentevik.gablib.entities.RentevikUserEntity;
import com.rentevik.gablib.sql.UserDatabaseQuerys;
import com.rentevik.gablib.sql.UsersDerbyDatabase;
import com.rentevik.gablib.utils.DatabaseController;
import com.rentevik.gablib.utils.DatabaseTestSupport;
import com.rentevik.gablib.utils.LicenciaTestSupport;
import com.rentevik.test.Roles;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

/**
 * The kernel server of the MULTIPUESTO workflow tests, in a child JVM: the
 * example in server mode (Eco.kernelDir, product 2) in base/program, Derby's network server laid
 * out in base/databases holding its users database, into which the test's user and licences go
 * through UserDatabaseQuerys (LicenciaTestSupport.altaUsuario).
 */
final class KernelConUsuarios implements AutoCloseable {

	final int _rmi;
	private final Path _program;
	private final Roles _kernel;
	private int _consultas;

	private KernelConUsuarios(int rmi, Path program, Roles kernel) {
		_rmi = rmi;
		_program = program;
		_kernel = kernel;
	}

	/** Starts the kernel with this user and its licences in its users database; it accepts clients of product 1, version 1. */
	static KernelConUsuarios arrancar(RentevikUserEntity usuario) throws Exception {
		// Clients reach the kernel on this RMI port. The other two ports are also picked free.
		int rmi = Eco.puertoLibre();
		// program sits inside a fresh temporary folder. Its parent is the base that holds the
		// user's file and is deleted on close.
		Path program = Files.createTempDirectory("rentevik-kernel").resolve("program");
		Files.move(Eco.kernelDir(rmi, Eco.puertoLibre(), Eco.puertoLibre(), 1), program);
		DatabaseTestSupport.layOutDerbyServer(program);
		Path fichero = LicenciaTestSupport.ficheroUsuario(program.getParent(), usuario);
		// No ready marker is given. Readiness is the "listo" result awaited below.
		KernelConUsuarios kernel = new KernelConUsuarios(rmi, program, Roles.start(program, Main.class.getName(), null, fichero.toString()));
		try {
			kernel._kernel.waitFor(DatabaseTestSupport.RESULT + "listo", 90);
		} catch (Throwable t) {
			kernel.close();
			throw t;
		}
		return kernel;
	}

	/** The licences of products 1 and 2 in the kernel's users database, as the library reads them. */
	Map<String, String> licencias() throws Exception {
		// Each query waits on a new counter, so an earlier query's marker is never matched.
		// Results are read only up to this query's marker.
		String fin = DatabaseTestSupport.RESULT + "consultado=" + ++_consultas;
		// createFile fails if "consulta" still exists. The kernel deletes it before printing its
		// marker, so consecutive calls work.
		Files.createFile(_program.resolve("consulta"));
		_kernel.waitFor(fin, 20);
		String salida = _kernel.output();
		return DatabaseTestSupport.results(salida.substring(0, salida.indexOf(fin)));
	}

	String output() {
		return _kernel.output();
	}

	/** Stops Derby's network server and the kernel, and deletes base. */
	public void close() {
		try {
			// The "fin" file makes Main stop Derby and exit. Up to 60 is allowed for that.
			Files.createFile(_program.resolve("fin"));
			_kernel.exitCode(60);
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			_kernel.close();
			// The Derby process recorded at start-up is killed as well, in case the kernel did not
			// stop it.
			String derbynet = DatabaseTestSupport.results(_kernel.output()).get("derbynet");
			if (derbynet != null) {
				ProcessHandle.of(Long.parseLong(derbynet)).ifPresent(ProcessHandle::destroyForcibly);
			}
			DatabaseTestSupport.deleteBase(_program);
		}
	}

	/** The kernel: args are the user's file. Prints its licences on a file "consulta" and stops on a file "fin". */
	public static class Main {
		public static void main(String[] args) throws Exception {
			ExampleApplication.main(new String[] { "2", "1" });
			LicenciaTestSupport.responderMensajes();
			DatabaseController.startDerbyMultipuesto();
			// Every child process at this point is recorded as "derbynet".
			ProcessHandle.current().children().forEach(p -> DatabaseTestSupport.result("derbynet", p.pid()));
			// The users database is created only once Derby's port accepts connections.
			DatabaseTestSupport.waitPort(DatabaseTestSupport.DERBY_PORT, true, 30);
			UsersDerbyDatabase.createUsersDatabase("UsersDatabase");
			LicenciaTestSupport.altaUsuario(args[0]);
			DatabaseTestSupport.result("listo", true);

			int consultas = 0;
			// Relative paths resolve against the working folder, which is program.
			File consulta = new File("consulta");
			while (!new File("fin").exists()) {
				if (consulta.exists()) {
					// Results are prefixed "p1." or "p2." by product. Several users of one product
					// would repeat the same keys.
					for (long producto = 1; producto <= 2; producto++) {
						for (RentevikUserEntity usuario : UserDatabaseQuerys.getUsuariosFromUsersDatabase(producto).values()) {
							RentevikLicenciaEntity l = usuario.getLicencia();
							String p = "p" + producto + ".";
							DatabaseTestSupport.result(p + "id", l.getIdLicencia());
							DatabaseTestSupport.result(p + "email", usuario.getEmail());
							DatabaseTestSupport.result(p + "mac", l.getMacAddress());
							DatabaseTestSupport.result(p + "cuenta", l.getCuentaUsuarioEquipo());
							DatabaseTestSupport.result(p + "activa", l.getActiva());
							DatabaseTestSupport.result(p + "comentarios", l.getComentarios());
							DatabaseTestSupport.result(p + "fechaFin", l.getFechaFin().getTime());
						}
					}
					// Deleted before "consultado" is printed, so the test can ask again as soon as
					// it sees the marker.
					consulta.delete();
					DatabaseTestSupport.result("consultado", ++consultas);
				}
				Thread.sleep(200);
			}
			DatabaseController.stopDerbyMultipuesto();
			DatabaseTestSupport.waitPort(DatabaseTestSupport.DERBY_PORT, false, 30);
			// Exits explicitly so the process ends even with other threads still running.
			System.exit(0);
		}
	}
}
