/*
 * Owns the single JDBC connection the program uses and the database work built on it: opening it
 * for one of three run modes (a MySQL server in internet mode, embedded Derby, or Derby through a
 * network server), handing out statements, dumping and restoring whole databases, and turning SQL
 * errors into Spanish messages for users. In the Derby modes each business database is its own
 * Derby database, so createStatement, prepareStatement and the dump and restore methods first call
 * changeDerbyDatabase, which swaps the shared _myConnection for one on the target database and
 * closes the old one. Callers reach the object through getInstance, whose constructor also sets
 * the static logger and loads table aliases from db.properties; getTableName and isTablaMasculino
 * use those aliases when error messages are built. MySQL dumps and restores run the external
 * mysqldump and mysql tools, while Derby dumps use the SYSCS_BACKUP_DATABASE procedure and are
 * packed into jar files, with old copies rotated out.
 */
package com.rentevik.gablib.utils;

import com.rentevik.gablib.basic.RentevikActivator;
import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.basic.RentevikException;
import com.rentevik.gablib.basic.RentevikPropertiesConfigurationException;
import com.rentevik.gablib.entities.DocumentEntity;
import com.rentevik.gablib.entities.SqlResultQueryEntity;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Properties;

import org.apache.log4j.Logger;

public class DatabaseController {

    /**
     * Assigned only in the constructor, so the static methods that log (getDatabaseUser,
     * getDatabasePassword, shutdownDerby) expect getInstance to have run at least once.
     */
    private static Logger _logger;
    /**
     * Set by the first getInstance call that succeeds; if the constructor throws, it stays null
     * and the next call tries again.
     */
    private static DatabaseController _instance = null;
    /**
     * The one connection every statement comes from. In the Derby modes it points at whichever
     * database was named last, because changeDerbyDatabase replaces it; in internet mode it stays
     * the one the constructor opened.
     */
    private Connection _myConnection;
    /**
     * Table-name aliases keyed by lowercased table name, plus entries ending in _masculino, loaded
     * from configuration/db.properties; shared by all instances and left empty if that file cannot
     * be read.
     */
    private static Properties _dbAlias = new Properties();

    /**
     * Builds the controller lazily on the first call and returns that same object afterwards; the
     * first call opens the database connection, so it can throw whatever the constructor throws.
     */
    public static DatabaseController getInstance() throws Exception {
        if (_instance == null) {
            _instance = new DatabaseController();
        }

        return _instance;
    }

    /**
     * Opens the connection for the mode RentevikBlackBoard reports, then loads the alias file; a
     * connection failure is logged and rethrown, but a missing or unreadable alias file is only
     * logged.
     */
    private DatabaseController() throws Exception {
        try {
            // The logger is set before anything that can throw, because the catch block below logs
            // through it.
            _logger = Logger.getLogger(DatabaseController.class);
            _logger.trace("DatabaseController created");

            if (RentevikBlackBoard.isModoInternet()) {
                // Internet mode: loads the MySQL driver and connects to the configured databaseUrl
                // with the user and password resolved below, including their built-in fallbacks.
                Class.forName("com.mysql.jdbc.Driver");
                _myConnection = DriverManager.getConnection(RentevikBlackBoard.getRentevikConfigurationPropertie("databaseUrl"),
                        getDatabaseUser(), getDatabasePassword());
            } else if (RentevikBlackBoard.isModoMonopuesto()) {
                // Single-station mode uses embedded Derby and always opens UsersDatabase first;
                // create=false makes a missing database fail with an SQLException instead of
                // creating an empty one.
                Class.forName("org.apache.derby.jdbc.EmbeddedDriver").newInstance();
                Properties properties = new Properties();
                properties.put("derby.system.home", RentevikActivator.getProgramPath());
                properties.put("user", getDatabaseUser());
                properties.put("password", getDatabasePassword());
                _myConnection = DriverManager.getConnection("jdbc:derby:UsersDatabase;create=" + false,
                        properties);
            } else if (RentevikBlackBoard.isModoMultipuesto()) {
                Class.forName("org.apache.derby.jdbc.ClientDriver").newInstance();
                String databaseUrl;
                if(RentevikBlackBoard.getServerMode()){
                    databaseUrl="jdbc:derby://localhost:1527/"+RentevikActivator.getProgramPath()+"/UsersDatabase";
                } else {
                    databaseUrl = RentevikBlackBoard.getRentevikConfigurationPropertie("databaseUrlMultipuesto") + "/UsersDatabase";
                }
                Properties properties = new Properties();
                properties.put("derby.system.home", RentevikActivator.getProgramPath());
                properties.put("user", getDatabaseUser());
                properties.put("password", getDatabasePassword());
                _myConnection = DriverManager.getConnection(databaseUrl,
                        properties);
            } else {
                // Any other mode leaves no connection, so construction fails here and getInstance
                // hands back nothing.
                _logger.fatal(Calendar.getInstance().getTime().toString() + " >>> ERROR en la iniciaci\u00f3n de la bbdd, modo inesperado");
                throw new RentevikException("ERROR en la iniciaci\u00f3n de la bbdd, modo inesperado");
            }
            // Every new connection starts in auto-commit mode; setAutoCommit below can turn it off
            // for a transaction.
            _myConnection.setAutoCommit(true);
        } catch (Exception exception) {
            // Each failure while connecting is logged with a timestamp and rethrown unchanged,
            // which keeps _instance null.
            _logger.error(Calendar.getInstance().getTime().toString() + " >>> " + exception.toString());
            throw exception;
        }

        try {
            // A failure here does not stop construction; getTableName then returns plain
            // lowercased table names.
            InputStream inputStream = new FileInputStream(new File(RentevikActivator.getProgramPath() +
                    "/configuration/db.properties"));
            _dbAlias.load(inputStream);
            inputStream.close();
        } catch (Exception exception) {
            _logger.error(Calendar.getInstance().getTime().toString() + " >>> Error en la carga de los parámetros de configuracion db.properties: " + exception.toString());
        }
    }

    /**
     * Reads databaseUser from the configuration. When the key is missing, the exception text
     * contains 'Key not found' and a built-in user name is used; any other configuration error
     * leaves the empty string. Both cases are logged.
     */
    public static String getDatabaseUser() {

        String databaseUser = "";

        try {
            databaseUser = RentevikBlackBoard.getRentevikConfigurationPropertie("databaseUser");
        } catch (RentevikPropertiesConfigurationException rentevikPropertiesConfigurationException) {
            if (rentevikPropertiesConfigurationException.toString().contains("Key not found")) {
                databaseUser = "root";
            }
            _logger.error(Calendar.getInstance().getTime().toString() + " >>> " + rentevikPropertiesConfigurationException.toString() + ", cogemos el valor del codigo fuente");
        }

        return databaseUser;
    }

    /**
     * Same lookup for databasePassword, except that the built-in fallback differs between internet
     * mode and the Derby modes; other configuration errors return an empty string.
     */
    public static String getDatabasePassword() {

        String databasePassword = "";

        try {
            databasePassword = RentevikBlackBoard.getRentevikConfigurationPropertie("databasePassword");
        } catch (RentevikPropertiesConfigurationException rentevikPropertiesConfigurationException) {
            if (rentevikPropertiesConfigurationException.toString().contains("Key not found")) {
                if (RentevikBlackBoard.isModoInternet()) {
                    databasePassword = "000000";
                } else {
                    databasePassword = "root";
                }
            }
            _logger.error(Calendar.getInstance().getTime().toString() + " >>> " + rentevikPropertiesConfigurationException.toString() + ", cogemos el valor del codigo fuente");
        }

        return databasePassword;
    }

    /**
     * In the Derby modes the statement is made on the database named by databaseName with its dots
     * removed, e.g. 'empresa.1' becomes Derby database 'empresa1'. The connection is swapped
     * first, so the statement belongs to the new connection. RentevikStatement still receives the
     * original dotted name.
     */
    public RentevikStatement createStatement(String databaseName) throws Exception {
        try {
            if (!RentevikBlackBoard.isModoInternet()) {
                changeDerbyDatabase(databaseName.replace(".", ""));
            }
            return new RentevikStatement(_myConnection.createStatement(), databaseName);
        } catch (Exception exception) {
            _logger.error(Calendar.getInstance().getTime().toString() + " >>> " + exception.toString());
            throw exception;
        }
    }

    /**
     * Same as createStatement(String), with the result-set type and concurrency passed straight to
     * JDBC.
     */
    public RentevikStatement createStatement(int resultSetType,
                                            int resultSetConcurrency, String databaseName) throws Exception {
        try {
            if (!RentevikBlackBoard.isModoInternet()) {
                changeDerbyDatabase(databaseName.replace(".", ""));
            }
            return new RentevikStatement(_myConnection.createStatement(resultSetType, resultSetConcurrency), databaseName);
        } catch (Exception exception) {
            _logger.error(Calendar.getInstance().getTime().toString() + " >>> " + exception.toString());
            throw exception;
        }
    }

    /**
     * In the Derby modes the connection is switched first and the SQL goes through
     * RentevikStatement.removeDatabaseName with the dotted name before it is prepared; in internet
     * mode the SQL is prepared unchanged on the MySQL connection.
     */
    public PreparedStatement prepareStatement(String sql, String database) throws Exception {
        try {
            if (!RentevikBlackBoard.isModoInternet()) {
                changeDerbyDatabase(database.replace(".", ""));
                sql = RentevikStatement.removeDatabaseName(sql, database);
                return _myConnection.prepareStatement(sql);
            } else {
                return _myConnection.prepareStatement(sql);
            }
        } catch (Exception exception) {
            _logger.error(Calendar.getInstance().getTime().toString() + " >>> " + exception.toString());
            throw exception;
        }
    }

    /**
     * Uses whatever database the shared connection points at now; no switch happens here.
     */
    public CallableStatement prepareCall(String sql) throws SQLException {//**Esta no la pongo a try/catch
        return _myConnection.prepareCall(sql);
    }

    /**
     * Acts on the current shared connection. In the Derby modes a createStatement or
     * prepareStatement call between setAutoCommit(false) and commit replaces that connection, and
     * the new one starts with auto-commit on.
     */
    public void commit() throws SQLException {//**Esta no la pongo a try/catch
        _myConnection.commit();
    }

    /**
     * Rolls back only work done on the current connection object; statements made before a
     * database switch belong to the replaced connection.
     */
    public void rollback() throws SQLException {//**Esta no la pongo a try/catch
        _myConnection.rollback();
    }

    public Boolean getAutoCommit() throws SQLException {//**Esta no la pongo a try/catch
        return _myConnection.getAutoCommit();
    }

    /**
     * The setting lasts only until changeDerbyDatabase swaps the connection, which turns
     * auto-commit back on.
     */
    public void setAutoCommit(Boolean b) throws SQLException {//**Esta no la pongo a try/catch
        _myConnection.setAutoCommit(b);
    }

    /**
     * Builds an OR list of equality tests on idName, or an empty string for an empty list. Trace
     * for [3, 7] and 'id': the loop gives ' WHERE ((id=3) OR (id=7) OR ', cutting at the last 'OR'
     * leaves ' WHERE ((id=3) OR (id=7) ', and the closing parenthesis gives ' WHERE ((id=3) OR
     * (id=7) )'.
     */
    public String buildWhereCause(ArrayList<Long> arrayList, String idName) {
        if (arrayList.size() == 0) {
            return "";
        }
        String whereCause = " WHERE (";
        for (Long aLong : arrayList) {
            whereCause += "(" + idName + "=" + aLong + ") OR ";
        }
        // The last 'OR' in the string is always the trailing connector from the final loop pass,
        // since each pass ends with one.
        whereCause = whereCause.substring(0, whereCause.lastIndexOf("OR"));
        whereCause += ")";

        return whereCause;
    }

    /**
     * Same as buildWhereCause but starts with ' AND (' so the result can extend an existing WHERE
     * clause; [5] with 'id' gives ' AND ((id=5) )'.
     */
    public String buildAndCause(ArrayList<Long> arrayList, String idName) {
        if (arrayList.size() == 0) {
            return "";
        }
        String whereCause = " AND (";
        for (Long aLong : arrayList) {
            whereCause += "(" + idName + "=" + aLong + ") OR ";
        }
        whereCause = whereCause.substring(0, whereCause.lastIndexOf("OR"));
        whereCause += ")";

        return whereCause;
    }

    /**
     * Writes an uploaded dump into the dumps folder and loads it with the mysql client. dbName
     * must contain a dot: everything from the last dot on is dropped, so 'empresa.1' restores into
     * 'empresa', and a name with no dot makes substring throw. Jar documents are unpacked and must
     * hold '<dbName>.sql'; .sql documents are used as they are; any other name writes nothing and
     * returns false.
     */
    public boolean restoreMySqlDatabase(String dbName, DocumentEntity document) throws Exception {
        String insertTo = "";
        Boolean result = false;
        dbName = dbName.substring(0, dbName.lastIndexOf("."));
        // Rejects document names that would resolve outside the dumps folder, such as ones
        // containing '..', before anything is written.
        checkInsideFolder(RentevikActivator.getProgramPath() + File.separator + RentevikBlackBoard.getRentevikConfigurationPropertie("dumppath") + "dumps/", document.getNombre());
        if (document.getNombre().indexOf(".jar") != -1) {//**ZIP
            insertTo = RentevikActivator.getProgramPath() + File.separator + RentevikBlackBoard.getRentevikConfigurationPropertie("dumppath") + "dumps/" + document.getNombre();
            System.out.print("jarPath" + insertTo + "\r\n");
            File file = new File(insertTo);
            FileOutputStream outputStream = new FileOutputStream(file);
            outputStream.write(document.getData());
            outputStream.close();
            insertTo = RentevikActivator.getProgramPath() + File.separator + RentevikBlackBoard.getRentevikConfigurationPropertie("dumppath") + "dumps/";
            // The jar is unpacked into the dumps folder itself, so the script path built next
            // expects the .sql entry at the top level of the jar.
            RentevikJarUtilities.decompressJarToFile(insertTo + document.getNombre(), new File(insertTo));
            insertTo = RentevikActivator.getProgramPath() + File.separator + RentevikBlackBoard.getRentevikConfigurationPropertie("dumppath") + "dumps/" + dbName + ".sql";
            System.out.print("scriptPath" + insertTo + "\r\n");
            result = restoreMySqlDatabase(dbName, insertTo);
            // The uploaded jar and the extracted script are deleted whatever the restore returned;
            // an exception before this point leaves them on disk.
            file.delete();
            new File(insertTo).delete();
        } else if (document.getNombre().indexOf(".sql") != -1) {//**SQL
            insertTo = RentevikActivator.getProgramPath() + File.separator + RentevikBlackBoard.getRentevikConfigurationPropertie("dumppath") + "dumps/" + document.getNombre();
            FileOutputStream outputStream = new FileOutputStream(new File(insertTo));
            outputStream.write(document.getData());
            outputStream.close();
            result = restoreMySqlDatabase(dbName, insertTo);
            new File(insertTo).delete();
        }
        return result;
    }

    /**
     * Runs the mysql client against database with '-e source <script>', so the script executes
     * inside that database. Returns true only when the process exits with 0; launch errors and
     * interruption are logged and give false.
     */
    public boolean restoreMySqlDatabase(String database, String scriptPath) {
        try {
            Boolean generateCmd = true;
            String user = getDatabaseUser();
            String password = getDatabasePassword();
            // The source command is wrapped in double quotes only on non-Linux systems; on Linux
            // it is passed bare as one array element.
            String cmd[] = {RentevikBlackBoard.getRentevikConfigurationPropertie("mysqldumppath") + "mysql", database, "--user=" + user, "--password=" + password, "-e", RentevikBlackBoard.isLinux() ? "source " + scriptPath : "\"source " + scriptPath + "\""};

            // Echoes the command to the console with the password shown as ****.
            System.err.println(cmd[0] + " " + cmd[1] + " " + cmd[2] + " " + "--password=****" + " " + cmd[4] + " " + cmd[5]);
            Process child = Runtime.getRuntime().exec(cmd);

            if (!generateCmd) {
                return true;
            }

            // The client's standard output is copied to the console line by line until it ends,
            // and only then does the method wait for the exit code.
            InputStream in = child.getInputStream();
            InputStreamReader isr = new InputStreamReader(in, "ISO-8859-1");
            BufferedReader br = new BufferedReader(isr);

            String line;
            while ((line = br.readLine()) != null) {
                System.out.println(line);
            }

            try {
                int exitValue = child.waitFor();
                if (exitValue != 0) {
                    System.err.println("exit value = " + exitValue);
                }
                // A non-zero exit is printed and reported as false.
                return exitValue == 0;
            } catch (InterruptedException exception) {
                _logger.error(Calendar.getInstance().getTime().toString() + " >>> " + exception.toString());
            }
        } catch (Exception exception) {
            _logger.error(Calendar.getInstance().getTime().toString() + " >>> " + exception.toString());
            return false;
        }
        return false;
    }

    /**
     * Creates an empty latin1 database named dbName without its dots and fills it from scriptPath.
     * An SQL error from CREATE becomes a failed SqlResultQueryEntity through
     * buildSqlResultQueryEntity, a failed restore gives a failed entity with a Spanish message,
     * and any other exception propagates.
     */
    public SqlResultQueryEntity createMySqlDatabase(String dbName, String scriptPath) throws Exception {
        try {
            // In internet mode no database switch happens, so CREATE DATABASE runs on the existing
            // server connection.
            RentevikStatement rentevikStatement = DatabaseController.getInstance().createStatement(dbName);
            // The dots are removed here so the name matches the database that restoreMySqlDatabase
            // is told to load into.
            rentevikStatement.execute("CREATE DATABASE " + dbName.replace(".", "") + " CHARACTER SET latin1 COLLATE latin1_swedish_ci");
            rentevikStatement.close();
            if (!restoreMySqlDatabase(dbName.replace(".", ""), scriptPath)) {
                SqlResultQueryEntity failedResult = new SqlResultQueryEntity();
                failedResult.setDone(false);
                failedResult.setMessage("La base de datos " + dbName + " no ha podido restaurarse");
                return failedResult;
            }
            return new SqlResultQueryEntity();
        } catch (SQLException sqlException) {
            _logger.error(Calendar.getInstance().getTime().toString() + " >>> " + sqlException.toString());
            return buildSqlResultQueryEntity(sqlException);//**Devolvemos un error
        }
    }

    /**
     * Dumps dbName with mysqldump into '<dumps>/<dumpName>/temp/<dbName>.sql', packs the temp
     * folder into '<dumpName>.jar' inside a new timestamped folder, and returns the jar bytes in a
     * DocumentEntity. Linux runs mysqldump directly and captures its output; other systems write
     * and launch a batch file, then poll the output file until it stops growing.
     */
    public DocumentEntity makeDumpMySqlDatabase(String dbName, String dumpName) throws Exception {
        String tempPath = RentevikActivator.getProgramPath() + File.separator +
                RentevikBlackBoard.getRentevikConfigurationPropertie("dumppath") + "dumps/" + dumpName + "/temp";
        System.err.print("temp: " + tempPath + "\r\n");
        // The folder name is the formatted current date-time with '/' and ':' turned into '.' and
        // spaces into '_', which keeps it usable as a directory name and gives a new folder for
        // each call.
        String destPath = RentevikActivator.getProgramPath() + File.separator +
                RentevikBlackBoard.getRentevikConfigurationPropertie("dumppath") + "dumps/" + dumpName + "/" +
                RentevikDateUtilities.formatDateTime(new Date()).replace("/", ".").replace(":", ".").replace(" ", "_");

        System.err.print("destPathJar: " + destPath + "\r\n");
        int counter = 0;
        File tempPathFile = new File(tempPath);
        if (!tempPathFile.exists()) {
            tempPathFile.mkdirs();
        }
        File destPathFile = new File(destPath);
        if (!destPathFile.exists()) {
            destPathFile.mkdirs();
        }
        DocumentEntity documentEntity = new DocumentEntity();
        // The entity carries the jar name and its folder; its data is filled in only after the jar
        // has been written.
        documentEntity.setNombre(dumpName + ".jar");
        documentEntity.setPath(destPath);
        String targetPath = tempPath + "/" + dbName + ".sql";
        System.err.print("destino: " + targetPath + "\r\n");
        File targetFile = new File(targetPath);

        String user = getDatabaseUser();
        String password = getDatabasePassword();

        if (RentevikBlackBoard.isLinux()) {
            // exec(String) splits this command on whitespace and starts no shell, so user,
            // password and dbName become separate arguments and the output is saved by copying the
            // process stream below rather than with '>'.
            String newPath = RentevikBlackBoard.getRentevikConfigurationPropertie("mysqldumppath") + "mysqldump -p --default_character-set=latin1 -u" + user + " -p" + password + " " + dbName;
            File targetNewFile = targetFile;
            // Makes sure the dump's parent folder exists before the PrintStream opens the file;
            // the working directory is used only when the path has no parent.
            if (!targetNewFile.exists()) {
                String parent = targetNewFile.getParent();
                if (parent == null) {
                    parent = System.getProperty("user.dir");
                }
                File targetNewDir = new File(parent);

                if (!targetNewDir.exists()) {
                    targetNewDir.mkdirs();
                }
            }

            Process process = Runtime.getRuntime().exec(newPath);

            PrintStream ps = new PrintStream(targetNewFile);
            int i;
            InputStream in = process.getInputStream();
            // Standard output is the dump itself and is copied byte by byte into the .sql file;
            // the error stream is drained to the console only after that ends.
            while ((i = in.read()) != -1) {
                ps.write(i);
            }

            in = process.getErrorStream();
            while ((i = in.read()) != -1) {
                System.out.write(i);
            }
            // A non-zero exit aborts with an exception before any jar is built.
            if (process.waitFor() != 0) {
                throw new RentevikException("processDump Dump Command line Error");
            }
            //**Empaquetamos el volcado en el jar, como en Windows, y lo leemos
            RentevikJarUtilities.compressFileToJar(tempPath, destPath + "/" + dumpName + ".jar", "");
            FileInputStream fileInputStream = new FileInputStream(new File(destPath + "/" + dumpName + ".jar"));
            // The buffer is sized with available(), taken here as the length of the jar file, and
            // filled with a single read call.
            byte[] data = new byte[fileInputStream.available()];
            fileInputStream.read(data, 0, data.length);
            documentEntity.setData(data);
            fileInputStream.close();
            return documentEntity;
        } else {
            // On this path mysqldump runs through a batch file so that the command shell can
            // redirect its output to targetPath.
            String targetingPath = destPath + "/" + dumpName + ".jar";
            System.err.print("databaseJarPath: " + targetingPath + "\r\n");

            String pathEjecutable = RentevikActivator.getProgramPath() + File.separator +
                    RentevikBlackBoard.getRentevikConfigurationPropertie("dumppath") + "dump.bat";
            File ejecuteFile = new File(pathEjecutable);
            // The tool path and the target path are quoted so they may contain spaces; the same
            // batch file is overwritten on every dump.
            String linea = "\"" + RentevikBlackBoard.getRentevikConfigurationPropertie("mysqldumppath") + "mysqldump\" -p --default_character-set=latin1 -u" + user + " -p" + password + " " + dbName + " > \"" + targetPath + "\"";
            FileWriter fileWriter = new FileWriter(ejecuteFile);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(linea);
            bufferedWriter.close();

            // Desktop.open starts the batch file and returns at once, with no handle on the
            // process, hence the polling loop that follows.
            Desktop.getDesktop().open(ejecuteFile);

            //**Esperamos a que el volcado deje de crecer, como mucho 25 segundos
            long tmpLength = -1;
            // Keeps waiting while the file is empty or its length changed since the last check,
            // for at most 25 one-second sleeps; tmpLength starts at -1 so at least one sleep
            // always happens. Example: lengths 0, 4096, 8192, 8192 end the loop at the fourth
            // check with counter 3000; a file still empty after 25 checks leaves counter at 25000.
            while ((targetFile.length() == 0 ||
                    targetFile.length() != tmpLength) && (counter < 25000)) {
                tmpLength = targetFile.length();
                Thread.sleep(1000);
                counter = counter + 1000;
            }

            // A dump that only settles on the 25-second check is also treated as a timeout, since
            // counter has then reached 25000.
            if (counter < 25000) {

                RentevikJarUtilities.compressFileToJar(tempPath, targetingPath, "");

                //**Leemos el archivo
                FileInputStream fileInputStream = new FileInputStream(new File(destPath + "/" + dumpName + ".jar"));
                byte[] data = new byte[fileInputStream.available()];
                fileInputStream.read(data, 0, data.length);
                documentEntity.setData(data);
                fileInputStream.close();

                //**Borrar directorio temporal
                if (tempPathFile.exists() && tempPathFile.isDirectory()) {
                    RentevikUtils.deleteDirectory(tempPathFile);
                }
            } else {
                throw new RentevikException("processDump Dump timeout");
            }
            return documentEntity;
        }
    }

    /**
     * Drops dbName on the MySQL server, using the name exactly as given. An SQLException becomes a
     * failed result entity with a user message; other exceptions propagate.
     */
    public SqlResultQueryEntity dropMySqlDatabase(String dbName) throws Exception {
        try {
            RentevikStatement rentevikStatement = DatabaseController.getInstance().createStatement(dbName);
            rentevikStatement.execute("DROP DATABASE " + dbName);
            rentevikStatement.close();
            return new SqlResultQueryEntity();
        } catch (SQLException sqlException) {
            _logger.error(Calendar.getInstance().getTime().toString() + " >>> " + sqlException.toString());
            return buildSqlResultQueryEntity(sqlException);//**Devolvemos un error
        }
    }

    /**
     * Points the shared connection at another Derby database by opening a new connection with the
     * constructor's credentials and create=false, so a database that does not exist throws and the
     * old connection stays in place. In internet mode neither branch runs: the existing connection
     * is kept and only auto-commit is reset.
     */
    public void changeDerbyDatabase(String database) throws Exception {
        Connection connectionAnterior = _myConnection;
        if (RentevikBlackBoard.isModoMonopuesto()) {

            Class.forName("org.apache.derby.jdbc.EmbeddedDriver")
                    .newInstance();

            Properties properties = new Properties();
            properties.put("derby.system.home", RentevikActivator.getProgramPath());
            properties.put("user", getDatabaseUser());
            properties.put("password", getDatabasePassword());
            _myConnection = DriverManager.getConnection("jdbc:derby:" + database + ";create=" + false
                    , properties);
        } else if (RentevikBlackBoard.isModoMultipuesto()) {
            Class.forName("org.apache.derby.jdbc.ClientDriver").newInstance();
            String databaseUrl;
            // The multi-station URL is built like the constructor's, with database in place of
            // UsersDatabase.
            if(RentevikBlackBoard.getServerMode()){
                databaseUrl = "jdbc:derby://localhost:1527/" + RentevikActivator.getProgramPath() + "/" + database;
            } else {
                databaseUrl = RentevikBlackBoard.getRentevikConfigurationPropertie("databaseUrlMultipuesto") + "/" + database;
            }

            Properties properties = new Properties();
            properties.put("derby.system.home", RentevikActivator.getProgramPath());
            properties.put("user", getDatabaseUser());
            properties.put("password", getDatabasePassword());
            _myConnection = DriverManager.getConnection(databaseUrl + ";create=" + false
                    , properties);
        }
        // Auto-commit is forced on for the new connection, so a transaction begun with
        // setAutoCommit(false) does not carry across a switch.
        _myConnection.setAutoCommit(true);
        // The connection it replaces is closed; one with a transaction still open stays as it is.
        try {
            // The identity check keeps internet mode, where no new connection was opened, from
            // closing the live one; a failed close is only logged.
            if (connectionAnterior != null && connectionAnterior != _myConnection) connectionAnterior.close();
        } catch (SQLException sqlException) {
            _logger.error(Calendar.getInstance().getTime().toString() + " >>> " + sqlException.toString());
        }
    }

    /**
     * Backs up Derby database dbName and the users database, packs the backup into
     * '<dumpName>.jar' under a timestamped folder in configuration/dumps, returns its bytes, and
     * keeps a second copy under a 'seguridad' folder beside the program folder. It then deletes at
     * most one oldest backup folder from each of the two places when their entry count exceeds
     * numeroCopiasSeguridad. The shared connection ends up on dbName.
     */
    public DocumentEntity makeDumpDerbyDatabase(String dbName, String dumpName) throws Exception {
        String tempPath = RentevikActivator.getProgramPath() + "/configuration" +
                "/dumps/" + dumpName + "/temp";
        System.err.print("temp: " + tempPath + "\r\n");
        String destPath = RentevikActivator.getProgramPath() + "/configuration" +
                "/dumps/" + dumpName + "/" +
                RentevikDateUtilities.formatDateTime(new Date()).replace("/", ".").replace(":", ".").replace(" ", "_");

        // The security copy lives next to the program folder: the parent of the program path, with
        // backslashes turned into slashes, plus '/seguridad/'.
        String securityDestPath = RentevikActivator.getProgramPath();
        securityDestPath = new File(securityDestPath).getParent().replace("\\", "/") + "/seguridad/";

        // Product ids 3 and 4 use the 'controlobras' subfolder and ids 1 and 2 use 'agenda'; any
        // other id leaves the path at the bare 'seguridad' folder with no dumpName or timestamp.
        if (RentevikBlackBoard.getVersionProducto().getIdProducto().longValue() == 4L) {
            securityDestPath = securityDestPath + "controlobras/" + dumpName + "/" +
                    RentevikDateUtilities.formatDateTime(new Date()).replace("/", ".").replace(":", ".").replace(" ", "_");
        } else if (RentevikBlackBoard.getVersionProducto().getIdProducto().longValue() == 3L) {
            securityDestPath = securityDestPath + "controlobras/" + dumpName + "/" +
                    RentevikDateUtilities.formatDateTime(new Date()).replace("/", ".").replace(":", ".").replace(" ", "_");
        } else if (RentevikBlackBoard.getVersionProducto().getIdProducto().longValue() == 2L) {
            securityDestPath = securityDestPath + "agenda/" + dumpName + "/" +
                    RentevikDateUtilities.formatDateTime(new Date()).replace("/", ".").replace(":", ".").replace(" ", "_");
        } else if (RentevikBlackBoard.getVersionProducto().getIdProducto().longValue() == 1L) {
            securityDestPath = securityDestPath + "agenda/" + dumpName + "/" +
                    RentevikDateUtilities.formatDateTime(new Date()).replace("/", ".").replace(":", ".").replace(" ", "_");
        }

        System.err.print("destPathJar: " + destPath + "\r\n");
        System.err.print("securityDestPathJar: " + securityDestPath + "\r\n");
        File destPathFile = new File(destPath);
        if (!destPathFile.exists()) {
            destPathFile.mkdirs();
        }

        File securityDestPathFile = new File(securityDestPath);
        if (!securityDestPathFile.exists()) {
            securityDestPathFile.mkdirs();
        }

        DocumentEntity documentEntity = new DocumentEntity();
        documentEntity.setNombre(dumpName + ".jar");
        documentEntity.setPath(destPath);
        String targetPath = destPath + "/" + dumpName + ".jar";
        String securityTargetPath = securityDestPath + "/" + dumpName + ".jar";

        System.err.print("databaseJarPath: " + targetPath + "\r\n");
        System.err.print("databaseSecurityJarPath: " + securityTargetPath + "\r\n");

        File tempFile = new File(tempPath);
        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }

        // The backup procedure runs on the current connection, so that connection must first point
        // at dbName; SYSCS_BACKUP_DATABASE then writes a copy of the database under tempPath.
        changeDerbyDatabase(dbName);
        CallableStatement cs = _myConnection.prepareCall("CALL SYSCS_UTIL.SYSCS_BACKUP_DATABASE(?)");
        cs.setString(1, tempPath);
        cs.execute();
        cs.close();

        // The whole temp folder, including the database copy, becomes the jar.
        RentevikJarUtilities.compressFileToJar(tempPath, targetPath, "");

        //**Leemos el archivo
        FileInputStream fileInputStream = new FileInputStream(targetPath);
        byte[] data = new byte[fileInputStream.available()];
        fileInputStream.read(data, 0, data.length);
        documentEntity.setData(data);
        fileInputStream.close();

        // The same jar is copied to the security folder before the users database is dumped.
        RentevikUtils.copyFile(new File(targetPath), new File(securityTargetPath));

        // Writes UsersDatabase.jar into destPath and copies it to securityDestPath, then switches
        // the connection back to dbName.
        makeDumpDerbyUsersDatabase(destPath, securityDestPath, dbName);

        //**Borrar el temporal y eliminar la copia más antigua si se supera el número de copias
        if (tempFile.exists() && tempFile.isDirectory()) {
            RentevikUtils.deleteDirectory(tempFile);
        }

        String lastDumpsPath = RentevikActivator.getProgramPath() + "/configuration" +
                "/dumps/" + dumpName;
        File lastDumpsFile = new File(lastDumpsPath);
        // Counts every entry in configuration/dumps/<dumpName>; temp was just removed, so it is
        // not counted.
        int numeroDeArchivos = lastDumpsFile.list().length;
        // numeroCopiasSeguridad must be a decimal integer, or Integer.valueOf throws
        // NumberFormatException after the backup has already been written.
        int numeroCopias = Integer.valueOf(RentevikBlackBoard.getRentevikConfigurationPropertie("numeroCopiasSeguridad"));
        if (numeroDeArchivos > numeroCopias) {
            File[] archivos = lastDumpsFile.listFiles();
            // Sorts newest first by modification time, so the last element is the oldest entry.
            // Example: with numeroCopias 5 and 6 folders, index 5, the oldest, is deleted; with 8
            // folders only the oldest goes, leaving 7.
            Arrays.sort(archivos, new Comparator<File>() {
                public int compare(File f1, File f2) {
                    return Long.valueOf(f2.lastModified()).compareTo(
                            Long.valueOf(f1.lastModified()));
                }
            });
            File fileToRemove = Arrays.asList(archivos).get(numeroDeArchivos - 1);
            // Only a directory is removed; a plain file in that position is left alone.
            if (fileToRemove.exists() && fileToRemove.isDirectory()) {
                RentevikUtils.deleteDirectory(fileToRemove);
            }
        }

        // The security folder is trimmed by the same oldest-first rule, with its subfolder chosen
        // by product id as above; for other ids the bare 'seguridad' folder is counted.
        String securityLastDumpsPath = RentevikActivator.getProgramPath();
        securityLastDumpsPath = new File(securityLastDumpsPath).getParent().replace("\\", "/") + "/seguridad/";

        if (RentevikBlackBoard.getVersionProducto().getIdProducto().longValue() == 4L) {
            securityLastDumpsPath = securityLastDumpsPath + "controlobras/" + dumpName;
        } else if (RentevikBlackBoard.getVersionProducto().getIdProducto().longValue() == 3L) {
            securityLastDumpsPath = securityLastDumpsPath + "controlobras/" + dumpName;
        } else if (RentevikBlackBoard.getVersionProducto().getIdProducto().longValue() == 2L) {
            securityLastDumpsPath = securityLastDumpsPath + "agenda/" + dumpName;
        } else if (RentevikBlackBoard.getVersionProducto().getIdProducto().longValue() == 1L) {
            securityLastDumpsPath = securityLastDumpsPath + "agenda/" + dumpName;
        }

        File securityLastDumpsFile = new File(securityLastDumpsPath);
        int numeroArchivosSeg = securityLastDumpsFile.list().length;
        if (numeroArchivosSeg > numeroCopias) {
            File[] archivos = securityLastDumpsFile.listFiles();
            Arrays.sort(archivos, new Comparator<File>() {
                public int compare(File f1, File f2) {
                    return Long.valueOf(f2.lastModified()).compareTo(
                            Long.valueOf(f1.lastModified()));
                }
            });
            File fileToRemove = Arrays.asList(archivos).get(numeroArchivosSeg - 1);
            if (fileToRemove.exists() && fileToRemove.isDirectory()) {
                RentevikUtils.deleteDirectory(fileToRemove);
            }
        }

        return documentEntity;
    }

    /**
     * Backs up UsersDatabase into securityDestPath, packs the copy into UsersDatabase.jar there,
     * copies that jar to realSecurityPath, deletes the unpacked copy and finally switches the
     * connection to databaseName. The jar stays in securityDestPath next to the other dump.
     */
    public void makeDumpDerbyUsersDatabase(String securityDestPath, String realSecurityPath, String databaseName) throws Exception {
        changeDerbyDatabase("UsersDatabase");
        CallableStatement cs = _myConnection.prepareCall("CALL SYSCS_UTIL.SYSCS_BACKUP_DATABASE(?)");
        cs.setString(1, securityDestPath);
        cs.execute();
        cs.close();
        // The backup procedure places the copy in a subfolder named after the database, which is
        // why the jar is built from securityDestPath/UsersDatabase.
        RentevikJarUtilities.compressFileToJar(securityDestPath + "/" + "UsersDatabase", securityDestPath + "/UsersDatabase.jar", "");
        RentevikUtils.copyFile(new File(securityDestPath + "/UsersDatabase.jar"), new File(realSecurityPath + "/UsersDatabase.jar"));
        File temp = new File(securityDestPath + "/" + "UsersDatabase");
        if (temp.exists() && temp.isDirectory()) {
            RentevikUtils.deleteDirectory(temp);
        }
        // Callers get the connection back on databaseName, not on UsersDatabase.
        changeDerbyDatabase(databaseName);
    }

    /**
     * Reads the UsersDatabase.jar that makeDumpDerbyUsersDatabase left in realSecurityPath into a
     * DocumentEntity; a missing file throws FileNotFoundException.
     */
    public DocumentEntity enviarDerbyUsersDatabase(String realSecurityPath) throws Exception {
        //**Leemos el archivo
        DocumentEntity documentEntity = new DocumentEntity();
        documentEntity.setNombre("UsersDatabase.jar");
        documentEntity.setPath(realSecurityPath);
        FileInputStream fileInputStream = new FileInputStream(realSecurityPath + "/" + "UsersDatabase.jar");
        byte[] data = new byte[fileInputStream.available()];
        fileInputStream.read(data, 0, data.length);
        documentEntity.setData(data);
        fileInputStream.close();
        return documentEntity;
    }

    /**
     * Unpacks an uploaded backup jar into the configuration folder, restores Derby database dbName
     * from the extracted folder, then deletes the jar and that folder. dbName is parseDn without
     * its last extension: 'empresa.1' gives 'empresa' and 'empresa' stays 'empresa'. The extracted
     * folder is parseDn for product ids 3 and 4, and the document name without its extension for
     * ids 1 and 2.
     */
    public boolean restoreDerbyDatabase(String parseDn, DocumentEntity document) throws Exception {
        String insertTo = "";
        String foldername = "";

        if (RentevikBlackBoard.getVersionProducto().getIdProducto().longValue() == 4L) {
            foldername = parseDn;
        } else if (RentevikBlackBoard.getVersionProducto().getIdProducto().longValue() == 3L) {
            foldername = parseDn;
        } else if (RentevikBlackBoard.getVersionProducto().getIdProducto().longValue() == 2L) {
            // For these ids the folder name comes from the document and is checked to stay inside
            // the configuration folder; a document name with no dot makes substring throw.
            foldername = document.getNombre().substring(0, document.getNombre().lastIndexOf("."));
            checkInsideFolder(RentevikActivator.getProgramPath() + "/configuration/", foldername);
        } else if (RentevikBlackBoard.getVersionProducto().getIdProducto().longValue() == 1L) {
            foldername = document.getNombre().substring(0, document.getNombre().lastIndexOf("."));
            checkInsideFolder(RentevikActivator.getProgramPath() + "/configuration/", foldername);
        }

        String dbName;
        if (parseDn.lastIndexOf(".") > -1) {
            dbName = parseDn.substring(0, parseDn.lastIndexOf("."));
        } else {
            dbName = parseDn;
        }

        // The document name itself is checked before it is used as a file path under
        // configuration.
        checkInsideFolder(RentevikActivator.getProgramPath() + "/configuration/", document.getNombre());
        insertTo = RentevikActivator.getProgramPath() + "/configuration/" + document.getNombre();
        File file = new File(insertTo);

        FileOutputStream outputStream = new FileOutputStream(file);
        outputStream.write(document.getData());
        outputStream.close();
        insertTo = RentevikActivator.getProgramPath() + "/configuration/";
        // The jar is expected to hold a top-level folder named foldername, which becomes the
        // restoreFrom source.
        RentevikJarUtilities.decompressJarToFile(insertTo + document.getNombre(), new File(insertTo));
        insertTo = RentevikActivator.getProgramPath() + "/configuration/" + foldername;
        // The cleanup below runs only when the restore returns; an exception from it leaves the
        // jar and the folder in configuration.
        Boolean result = restoreDerbyDatabase(dbName, foldername, insertTo);
        file.delete();
        File folder = new File(RentevikActivator.getProgramPath() + "/configuration/" + foldername);
        if (folder.exists() && folder.isDirectory()) {
            RentevikUtils.deleteDirectory(folder);
        }
        return result;
    }

    /**
     * Throws unless basePath joined with name resolves, once '..' and links are canonicalised, to
     * a path strictly below basePath. The trailing separator on the prefix stops a sibling such as
     * '/app/configurationX' from passing for base '/app/configuration', and a name that resolves
     * to the base itself, such as '.', is rejected as well.
     */
    private static void checkInsideFolder(String basePath, String name) throws Exception {
        File base = new File(basePath).getCanonicalFile();
        File target = new File(base, name).getCanonicalFile();
        String prefix = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
        if (!target.getPath().startsWith(prefix)) {
            throw new RentevikException("Nombre de documento no valido: " + name);
        }
    }

    /**
     * Restores dbName from the backup folder scriptPath using the restoreFrom connection
     * attribute. The database is shut down first: the method connects to it, requests shutdown,
     * and takes SQLState 08006 as the go-ahead; any other SQLException is rethrown. Afterwards the
     * connection is switched to foldername.
     */
    public boolean restoreDerbyDatabase(String dbName, String foldername, String scriptPath) throws Exception {
        String databaseUrl = "";
        if (RentevikBlackBoard.isModoMonopuesto()) {
            databaseUrl = "jdbc:derby:" + dbName + ";restoreFrom=" + scriptPath;
        } else {
            if(RentevikBlackBoard.getServerMode()){
                databaseUrl = "jdbc:derby://localhost:1527/" + RentevikActivator.getProgramPath() + "/" + dbName;
            } else {
                databaseUrl = RentevikBlackBoard.getRentevikConfigurationPropertie("databaseUrlMultipuesto") + "/" + dbName;
            }
            databaseUrl += ";restoreFrom=" + scriptPath;
        }

        Boolean success = false;
        SQLException se = null;
        try {
            // Switching first gives an open connection on dbName, so the shutdown below has a
            // booted database to close.
            changeDerbyDatabase(dbName);
            if (RentevikBlackBoard.isModoMonopuesto()) {
                _myConnection = DriverManager.getConnection("jdbc:derby:" + dbName + ";shutdown=true");
            } else if (RentevikBlackBoard.isModoMultipuesto()) {
                String databaseUrlShutdown;
                if(RentevikBlackBoard.getServerMode()){
                    databaseUrlShutdown = "jdbc:derby://localhost:1527/" + RentevikActivator.getProgramPath() + "/" + dbName;
                } else {
                    databaseUrlShutdown = RentevikBlackBoard.getRentevikConfigurationPropertie("databaseUrlMultipuesto") + "/" + dbName;
                }
                _myConnection = DriverManager.getConnection(databaseUrlShutdown + ";shutdown=true");
            }
        } catch (SQLException sqlException) {
            // Only state 08006 marks success; for any other state se is rethrown below.
            if (sqlException.getSQLState().equals("08006")) {
                success = true;
            }
            se = sqlException;
        }

        // On success the connection still held from changeDerbyDatabase is closed, since its
        // database was shut down, and the restore URL is opened without the user and password
        // properties the other connections pass.
        if (success) {
            _myConnection.close();
            _myConnection = DriverManager.getConnection(databaseUrl);
            success = true;
            // The connection then moves to foldername, which is where callers keep working
            // afterwards.
            changeDerbyDatabase(foldername);
        } else {
            throw se;
        }
        return success;
    }

    /**
     * Shuts Derby down for dbName, closes the shared connection and deletes the database folder
     * under the program path. A failed shutdown result is returned unchanged; otherwise the result
     * is marked failed when the folder is missing or cannot be deleted. The connection is left
     * closed, and the next statement call in a Derby mode opens a new one through
     * changeDerbyDatabase.
     */
    public SqlResultQueryEntity dropDerbyDatabase(String dbName) throws Exception {
        SqlResultQueryEntity sqlResultQueryEntity = shutdownDerby(dbName);
        if (!sqlResultQueryEntity.isDone()) {
            return sqlResultQueryEntity;
        }
        _myConnection.close();
        File folder = new File(RentevikActivator.getProgramPath() + File.separator + dbName);
        if (folder.exists() && folder.isDirectory()) {
            if (!RentevikUtils.deleteDirectory(folder)) {
                sqlResultQueryEntity.setDone(false);
                sqlResultQueryEntity.setMessage("La base de datos " + dbName + " no ha sido eliminada");
            }
        } else {
            sqlResultQueryEntity.setDone(false);
            sqlResultQueryEntity.setMessage("La base de datos " + dbName + "no se encuentra en el directorio: " +
                    RentevikActivator.getProgramPath() + File.separator + dbName);
        }
        return sqlResultQueryEntity;
    }

    /**
     * Embedded mode shuts the whole Derby engine down, not only dbName; multi-station mode
     * connects to dbName and shuts that one database. A shutdown is reported by a thrown
     * SQLException, so the catch sorts it into normal outcomes, which return a fresh result, and
     * real failures, which log the whole exception chain and return a failed result. Internet mode
     * does nothing and returns a fresh result.
     */
    public static SqlResultQueryEntity shutdownDerby(String dbName) throws Exception {
        SqlResultQueryEntity sqlResultQueryEntity;
        try {
            if (RentevikBlackBoard.isModoMonopuesto()) {
                DriverManager.getConnection("jdbc:derby:;shutdown=true");
            } else if (RentevikBlackBoard.isModoMultipuesto()) {
                getInstance().changeDerbyDatabase(dbName);
                String databaseUrlShutdown;
                if(RentevikBlackBoard.getServerMode()){
                    databaseUrlShutdown = "jdbc:derby://localhost:1527/" + RentevikActivator.getProgramPath() + "/" + dbName;
                } else {
                    databaseUrlShutdown = RentevikBlackBoard.getRentevikConfigurationPropertie("databaseUrlMultipuesto") + "/" + dbName;
                }
                DriverManager.getConnection(databaseUrlShutdown + ";shutdown=true");
            }

            sqlResultQueryEntity = new SqlResultQueryEntity();
        } catch (SQLException sqlException) {
            // Error code 50000 with state XJ015 is accepted as the answer to the engine-wide
            // shutdown of the embedded branch.
            if (sqlException.getErrorCode() == 50000
                    && ("XJ015".equals(sqlException.getSQLState()))) {
                _logger.warn("Derby shut down normally");
                sqlResultQueryEntity = new SqlResultQueryEntity();
            } else if (sqlException.getErrorCode() == 40000
                    && ("08001".equals(sqlException.getSQLState()))) {
                // Error code 40000 with state 08001, a failed connection attempt, is read as Derby
                // having been shut down already.
                _logger.warn("Derby shut down normally previously");
                sqlResultQueryEntity = new SqlResultQueryEntity();
            } else if (RentevikBlackBoard.isModoMultipuesto() && RentevikBlackBoard.getServerMode()
                    && ("08006".equals(sqlException.getSQLState()))) {
                // In server mode a single-database shutdown answers with 08006, which also counts
                // as normal.
                _logger.warn("Derby shut down normally");
                sqlResultQueryEntity = new SqlResultQueryEntity();
            } else {
                _logger.error("Derby did not shut down normally");
                sqlResultQueryEntity = printDerbyException(sqlException);
            }
        }

        return sqlResultQueryEntity;
    }

    /**
     * Starts the Derby network server from derbynet.jar in the 'databases' folder beside the
     * program folder, listening on all interfaces with a 512 MB heap. exec returns without
     * waiting, so the server may not accept connections yet when this method returns, and the
     * child's output is never read.
     */
    public static void startDerbyMultipuesto() throws Exception {
        String derbyLibPath = RentevikActivator.getProgramPath();
        derbyLibPath = new File(derbyLibPath).getParent().replace("\\", "/") +
                "/databases/db-derby-10.5.1.1-bin/lib/";
        Runtime.getRuntime().exec("java -jar -Xmx512m " + derbyLibPath + "derbynet.jar start -h 0.0.0.0");
    }

    /**
     * Sends the shutdown command to the network server through the same jar; the call does not
     * wait for it to finish.
     */
    public static void stopDerbyMultipuesto() throws Exception {
        String derbyLibPath = RentevikActivator.getProgramPath();
        derbyLibPath = new File(derbyLibPath).getParent().replace("\\", "/") +
                "/databases/db-derby-10.5.1.1-bin/lib/";
        Runtime.getRuntime().exec("java -jar " + derbyLibPath + "derbynet.jar shutdown");
    }

    /**
     * Builds the failed result from the first exception, then logs state, code and message for it
     * and for every exception chained through getNextException.
     */
    public static SqlResultQueryEntity printDerbyException(SQLException sqlException) throws Exception {
        SqlResultQueryEntity sqlResultQueryEntity = getInstance().buildSqlResultQueryEntity(sqlException);
        while (sqlException != null) {
            _logger.error("  ----- SQLException -----");
            _logger.error("  SQL State:  " + sqlException.getSQLState());
            _logger.error("  Error Code: " + sqlException.getErrorCode());
            _logger.error("  Message:    " + sqlException.getMessage());
            sqlException = sqlException.getNextException();
        }
        return sqlResultQueryEntity;
    }

    /**
     * Always returns a result marked not done, with a message for the user. The Derby modes pick
     * the message by SQLState, internet mode by MySQL's vendor error code, and truncation uses
     * state 22001 in both. Codes without a handler print the code and message to the console and
     * pass the raw message through; 1452 passes it through as well.
     */
    public SqlResultQueryEntity buildSqlResultQueryEntity(SQLException sqlException) {
        SqlResultQueryEntity sqlResultQueryEntity = new SqlResultQueryEntity();
        sqlResultQueryEntity.setDone(false);
        if(!RentevikBlackBoard.isModoInternet()) {
            if (sqlException.getSQLState().equalsIgnoreCase("23503")) {//DB_DELETE_RESTRICT
                sqlResultQueryEntity.setMessage(getDerbyDeleteRestrict(sqlException));
            } else if (sqlException.getSQLState().equalsIgnoreCase("23505")) {//DUPLICATE_KEY_VIOLATION
                sqlResultQueryEntity.setMessage(getDerbyUniqueKeyViolation(sqlException));
            } else if (sqlException.getSQLState().equalsIgnoreCase("23502")) {//DB_NULL_VIOLATION
                sqlResultQueryEntity.setMessage(getDerbyNotNull(sqlException));
            } else if(sqlException.getSQLState().equalsIgnoreCase("22001")) {//DB_DATA_TRUNCATION
                sqlResultQueryEntity.setMessage(getDerbyDataTruncation(sqlException));
            } else {
                System.out.println("SQLException ErrorCode >>> " + sqlException.getErrorCode());
                System.out.println("SQLException Message >>> " + sqlException.getMessage());
                sqlResultQueryEntity.setMessage(sqlException.getMessage());
            }
        } else {
            if (sqlException.getErrorCode() == 1451) {//DB_DELETE_RESTRICT
                sqlResultQueryEntity.setMessage(getMySqlDeleteRestrict(sqlException));
            } else if (sqlException.getErrorCode() == 1062) {//DUPLICATE_KEY_VIOLATION
                sqlResultQueryEntity.setMessage(getMySqlUniqueKeyViolation(sqlException));
            } else if (sqlException.getErrorCode() == 1452) {//DB_FOREIGN_KEY_VIOLATION
                sqlResultQueryEntity.setMessage(sqlException.getMessage());
            } else if (sqlException.getErrorCode() == 1048) {//DB_NULL_VIOLATION
                sqlResultQueryEntity.setMessage(getMySqlNotNull(sqlException));
            } else if(sqlException.getSQLState().equalsIgnoreCase("22001")) {//DB_DATA_TRUNCATION
                sqlResultQueryEntity.setMessage(getMySqlDataTruncation(sqlException));
            } else {
                System.out.println("SQLException ErrorCode >>> " + sqlException.getErrorCode());
                System.out.println("SQLException Message >>> " + sqlException.getMessage());
                sqlResultQueryEntity.setMessage(sqlException.getMessage());
            }
        }
        return sqlResultQueryEntity;
    }

    /**
     * Takes the text between the first two single quotes, the duplicated value, and says Valor or
     * Valores according to the count of hyphen-separated parts: '12-9' splits into 2 parts and
     * gets the plural, '5' gives 1 part and the singular.
     */
    private String getMySqlUniqueKeyViolation(SQLException sqlException) {
//        Duplicate entry '5' for key 'FKDF7EFE70D18D919C'
//        Duplicate entry '12-9' for key 'nefacturasupes'
        String message;
        String errorFieldValue = sqlException.getMessage().substring(sqlException.getMessage().indexOf("'") + 1, sqlException.getMessage().length());
        String errorField = errorFieldValue.substring(0, errorFieldValue.indexOf("'"));

        if(errorField.split("-").length == 1) {
            message = "Valor duplicado: " + errorField + "\n" +
                    "No está permitida la operación";

        } else {
            message = "Valores duplicados: " + errorField + "\n" +
                    "No está permitida la operación";
        }


        return message;
    }

    /**
     * The table name is the text between the last two single quotes. Trace with the sample: the
     * substring up to the last quote ends in 'PURCHASEORDER, the last quote inside it opens that
     * name, so errorField is PURCHASEORDER, which getTableName lowercases and maps through the
     * aliases.
     */
    private String getDerbyUniqueKeyViolation(SQLException sqlException) {
        String message;
//        org.apache.derby.shared.common.error.StandardException: The statement was aborted because it would have caused a duplicate key value in a unique or primary key constraint
//        or unique index identified by 'POUNIQUE' defined on 'PURCHASEORDER'.
        String errorFieldValue = sqlException.getMessage().substring(0, sqlException.getMessage().lastIndexOf("'"));
        String errorField = sqlException.getMessage().substring(errorFieldValue.lastIndexOf("'")+1, errorFieldValue.length());

        message = "Valor duplicado en " + getTableName(errorField) + "\n" +
                "No está permitida la operación";

        return message;
    }

    /**
     * The column is the text between the first and last single quotes. A NOT NULL message uses the
     * raw column name; a 'too long' message and every other message use its alias, and any other
     * message is reported as a value that must be positive.
     */
    private String getMySqlDataTruncation(SQLException sqlException) {
        String message;
        String errorField = sqlException.getMessage().substring(sqlException.getMessage().indexOf("'")+1, sqlException.getMessage().lastIndexOf("'"));

        if(sqlException.getMessage().indexOf("NULL supplied for NOT NULL") > -1) {
            message = "Debe introducir " + errorField + " para continuar";
        } else if(sqlException.getMessage().indexOf("too long") > -1) {
            message = "Campo: " + getTableName(errorField) + " demasiado largo" + "\n" +
                    "No está permitida la operación";
        } else {
            message = "Campo: " + getTableName(errorField) + " debe ser positivo" + "\n" +
                    "No está permitida la operación";
        }

        return message;
    }

    /**
     * The column is between the first and last quotes, with one trailing '&' removed; the maximum
     * length is the word between the last space and the last dot, so a message ending in 'of 30.'
     * gives '30'. The last dot must come after the last space.
     */
    private String getDerbyDataTruncation(SQLException sqlException) {
        String message;
        String errorField = sqlException.getMessage().substring(sqlException.getMessage().indexOf("'")+1, sqlException.getMessage().lastIndexOf("'")).replaceFirst("&$", "");
        String maxLength = sqlException.getMessage().substring(sqlException.getMessage().lastIndexOf(" ")+1, sqlException.getMessage().lastIndexOf("."));

        message = "Campo: " + errorField + " demasiado largo" + "\n" +
                "Su longitud máxima debe tener " + maxLength + " caracteres";

        return message;
    }

    /**
     * The column name is between the first and last quotes and is mapped through getTableName.
     */
    private String getMySqlNotNull(SQLException sqlException) {
        String message;
        //Column 'precio1' cannot be null

        String errorField = sqlException.getMessage().substring(sqlException.getMessage().indexOf("'")+1, sqlException.getMessage().lastIndexOf("'"));

        message = "Debe introducir " + getTableName(errorField) + " para continuar";

        return message;
    }

    /**
     * Same extraction as the MySQL case; the alias is lowercased too, so an alias written with
     * capitals appears in lower case.
     */
    private String getDerbyNotNull(SQLException sqlException) {
        String message;
        String errorField = sqlException.getMessage().substring(sqlException.getMessage().indexOf("'")+1, sqlException.getMessage().lastIndexOf("'"));

        message = "Debe introducir " + getTableName(errorField).toLowerCase() + " para continuar";

        return message;
    }

    /**
     * Builds 'X con Ys asociados/asociadas', where X is the referenced parent table and Y the
     * child table. Trace with the sample: '`.`' comes before CONSTRAINT, so tabla1 is
     * cat_productos; the first backticked name after REFERENCES gives tabla2 cat_tiposproductos.
     * The child's alias is looked up as its name plus 's', the ending agrees with the child's
     * gender, and eliminarlo or eliminarla with the parent's.
     */
    private String getMySqlDeleteRestrict(SQLException sqlException) {
        String message = "", tabla1, tabla2;
//        Cannot delete or update a parent row: a foreign key constraint fails (`empresa_ejemplo`.`cat_productos`, CONSTRAINT `pftr_productos-cat_productos_constraint2` FOREIGN KEY (`cat_productos_idtipoproducto`) REFERENCES `cat_tiposproductos` (`idtipoproducto`))

        if(sqlException.getMessage().indexOf("`.`") < sqlException.getMessage().indexOf("CONSTRAINT") && sqlException.getMessage().indexOf("`.`") > -1) {
            tabla1 = sqlException.getMessage().substring(0, sqlException.getMessage().indexOf("CONSTRAINT"));
            tabla1 = tabla1.substring(tabla1.indexOf("`.`")+3, tabla1.length());
            tabla1 = tabla1.substring(0, tabla1.indexOf("`"));
            // Anything up to a '/' is dropped, leaving only the part after it as the table name.
            if(tabla1.indexOf("/") > -1) {
                tabla1 = tabla1.substring(tabla1.indexOf("/")+1, tabla1.length());
            }
        } else {
            tabla1 = sqlException.getMessage().substring(sqlException.getMessage().indexOf("`")+1, sqlException.getMessage().length());
            tabla1 = tabla1.substring(0, tabla1.indexOf("`"));
            if(tabla1.indexOf("/") > -1) {
                tabla1 = tabla1.substring(tabla1.indexOf("/")+1, tabla1.length());
            }
        }

        tabla2 = sqlException.getMessage().substring(sqlException.getMessage().indexOf("REFERENCES"), sqlException.getMessage().length());
        // Starts after the first backtick following REFERENCES and drops the last character of the
        // message before cutting at the next backtick.
        tabla2 = tabla2.substring(tabla2.indexOf("`")+1, tabla2.length()-1);
        tabla2 = tabla2.substring(0, tabla2.indexOf("`"));

        String nombreTabla2 = getTableName(tabla2);
        // The first letter is upper-cased so the message starts with a capital; this needs a
        // non-empty alias or name.
        nombreTabla2 = nombreTabla2.substring(0,1).toUpperCase() + nombreTabla2.substring(1,nombreTabla2.length());
        if(isTablaMasculino(tabla2)) {
            if(isTablaMasculino(tabla1)) {
                message = nombreTabla2 + " con " + getTableName(tabla1 + "s") +" asociados" + "\n" + "No está permitido eliminarlo";
            } else {
                message = nombreTabla2 + " con " + getTableName(tabla1 + "s") +" asociadas" + "\n" + "No está permitido eliminarlo";
            }
        } else if(isTablaMasculino(tabla1)) {
            message = nombreTabla2 + " con " + getTableName(tabla1 + "s") +" asociados" + "\n" + "No está permitido eliminarla";
        } else {
            message = nombreTabla2 + " con " + getTableName(tabla1 + "s") +" asociadas" + "\n" + "No está permitido eliminarla";
        }

        return message;
    }

    private String getDerbyDeleteRestrict(SQLException sqlException) {
        String message = "", tabla1;
//        DELETE on table 'CPUS' caused a violation of foreign key constraint 'CPUPC_PRODUCTOS_CPUS' for key (2,3).  The statement has been rolled back.

        tabla1 = sqlException.getMessage().substring(sqlException.getMessage().indexOf("'")+1, sqlException.getMessage().length());
        tabla1 = tabla1.substring(0, tabla1.indexOf("'"));

        String nombreTabla1 = getTableName(tabla1);
        nombreTabla1 = nombreTabla1.substring(0,1).toUpperCase() + nombreTabla1.substring(1,nombreTabla1.length());
        if(isTablaMasculino(tabla1)) {
            message = nombreTabla1 + " con registros asociados" + "\n" + "No está permitido eliminarlo";
        } else {
            message = nombreTabla1 + " con registros asociados" + "\n" + "No está permitido eliminarla";
        }
        return message;
    }

    /**
     * Returns the db.properties alias for the lowercased name, or the lowercased name itself when
     * there is none; null gives the string 'null'. Example: 'CPUS' is looked up as 'cpus'.
     */
    public String getTableName(String tableName) {
        if(tableName == null) return "null";

        tableName = tableName.toLowerCase();
        return (_dbAlias.containsKey(tableName))?String.valueOf(_dbAlias.get(tableName)):tableName;
    }

    /**
     * Names without an alias count as masculine. For aliased names the '<name>_masculino' entry
     * decides: 'true' in any case gives true, and anything else, including a missing entry read as
     * 'null', gives false. A null name throws on toLowerCase.
     */
    public boolean isTablaMasculino(String tableName) {
        tableName = tableName.toLowerCase();
        return (_dbAlias.containsKey(tableName))?Boolean.valueOf(String.valueOf(_dbAlias.get(tableName + "_masculino"))):true;
    }
}
