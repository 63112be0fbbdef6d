/*
 * Backs up a MySQL database and restores it through the MySQL command-line tools. A backup runs
 * mysqldump, copies its output line by line into a .sql file in a temp folder, waits for that file
 * to be non-empty, and then hands the folder to a jar utility. A restore picks a branch from the
 * file name, unpacks the jar or uses a .sql path, and runs the mysql client with a source command.
 * Paths, client locations and login are fixed strings for a Windows layout, and main runs a
 * restore.
 */
package com.rentevik.gablib.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

public class pruebaCopiasSeguridad {

    /**
     * recuperarCopia wraps every failure in a RuntimeException, which is logged here at SEVERE.
     */
    public static void main(String[] args) {
        try {
            String archivoCopia = "AgendaRentevik.jar";
            recuperarCopia(archivoCopia);
        } catch (Exception ex) {
            Logger.getLogger(pruebaCopiasSeguridad.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * databaseName is passed straight to mysqldump; the temp and destination folders are created
     * when missing.
     */
    public static void realizarCopia(String databaseName) throws Exception
    {
        String path = "C://work/AgendaServer/db/dumps/AgendaRentevik/prueba";
        String pathTemp = "C://work/AgendaServer/db/dumps/AgendaRentevik/temp";
        
        File fileTemp = new File(pathTemp);

        if (!fileTemp.exists())
        {
            fileTemp.mkdirs();
        }

        File fileTxt = null;
        FileWriter fw = null;
        FileInputStream fi = null;

        File fileDest = new File(path);

        if (!fileDest.exists())
        {
            fileDest.mkdirs();
        }
        
        String pathSql = "C://work/AgendaServer/db/dumps/AgendaRentevik/temp/AgendaRentevik.sql";
        fileTxt = new File(pathSql);
        fw = new FileWriter(fileTxt);

        String pathDestJar = "C://work/AgendaServer/db/dumps/AgendaRentevik/prueba/AgendaRentevik.jar";

        try
        {
            String dbUserName = "root";
            String dbPassword = "DB_PASSWORD_PLACEHOLDER";

            Runtime r = Runtime.getRuntime();

            String mysqlPath = "C://MySQL/MySQL Server 5.1/bin/";

            mysqlPath = mysqlPath.replace("/", "\\");
            mysqlPath = mysqlPath.replace("//", "\\");

            // The dump is written to the process's standard output, read below; latin1 matches the
            // ISO-8859-1 reader.
            Process process = r.exec(new String[] { mysqlPath + "mysqldump", "-p", "--default_character-set=latin1", "-u" + dbUserName, "-p" + dbPassword, databaseName });

            InputStreamReader isr = new InputStreamReader(process.getInputStream(), "ISO-8859-1");
            BufferedReader br = new BufferedReader(isr);
            String line = null;
            // Each line is written with "\n", so the saved file always has LF line endings.
            while ((line = br.readLine()) != null)
            {
                fw.write(line + "\n");
            }
            fw.close();

            isr.close();
            br.close();

        }
        catch (IOException ioe)
        {
            // Rethrown after printing, so the caller sees the failure and the jar step never runs.
            ioe.printStackTrace();
            throw ioe;
        }

        //Intentamos esperar a que el proceso exterior se termine de ejecutar.
        int maxIntentosEsperaProcesoExterior = 25;
        int intentos = 0;
        long sizeActual = -1;
        
        // Tenemos que esperar a que la información se haya escrito en el fichero
        // (con un limite de intentos para evitar un bucle infinito)
        while ((fileTxt.length() == 0 || fileTxt.length() != sizeActual) && intentos < maxIntentosEsperaProcesoExterior)
        {
            sizeActual = fileTxt.length();
            Thread.sleep(1000);
            intentos++;
        }

        // Reached with intentos below 25 only when the file was non-empty, so an empty dump is
        // never packed.
        if (intentos < maxIntentosEsperaProcesoExterior)
        {
            RentevikJarUtilities.compressFileToJar(pathTemp, pathDestJar, "");

            fi = new FileInputStream(pathDestJar);

            if (fileTemp.exists() && fileTemp.isDirectory())
            {
            }
        }

    }
    
    /**
     * The name only chooses the branch and appears in the error; ".jar" is tested first, both
     * branches use fixed paths, and a name with neither suffix does nothing.
     */
    public static void recuperarCopia(String archivoJar)
    {
        try 
        {
            String path = "";
            Boolean catalogo = false;
            
            if (archivoJar.indexOf(".jar") != -1)
            {
                RentevikJarUtilities.decompressJarToFile("C:\\work\\AgendaServer\\db\\dumps\\AgendaRentevik\\prueba\\AgendaRentevik.jar", new File("C:\\work\\AgendaServer\\db\\"));
                if (!restoreMySqlDatabase("AgendaRentevik", "C:\\work\\AgendaServer\\db\\AgendaRentevik.sql"))
                    throw new IllegalStateException("No se pudo restaurar la copia: " + archivoJar);
            }
            else if (archivoJar.indexOf(".sql") != -1)
            {
                if (!restoreMySqlDatabase("AgendaRentevik", "C:\\work\\AgendaServer\\db\\dumps\\AgendaRentevik.sql"))
                    throw new IllegalStateException("No se pudo restaurar la copia: " + archivoJar);
            }
        }
        catch (Exception e) 
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns false only if waiting is interrupted or an exception is thrown; a non-zero exit code
     * is only reported on standard error.
     */
    public static boolean restoreMySqlDatabase(String destDatabaseName, String exportDatabasePath)
    {
        try
        {
            boolean linux = false;
            String mysqlLoadPath = "C:\\MySQL\\MySQL Server 5.1\\bin\\mysql";
            String userStr = "--user=" + "root";
            String passwordStr = "--password=" + "DB_PASSWORD_PLACEHOLDER";

            String databaseNameStr = "AgendaRentevik";
            // With -e the client runs this source command, which reads and executes the SQL file
            // against the named database.
            String cmd = "\"source " + exportDatabasePath + "\"";

            {
                // The echoed command masks the password.
                System.err.println(mysqlLoadPath + " " + databaseNameStr + " " + userStr + " " + "--password=****" + " " + "-e" + " " + cmd);
            }

            Process process = Runtime.getRuntime().exec(new String[] { mysqlLoadPath, databaseNameStr, userStr, passwordStr, "-e", cmd });

            if (linux)
                return true;

            InputStream is = process.getInputStream();
            InputStreamReader isr = new InputStreamReader(is, "ISO-8859-1");
            BufferedReader br = new BufferedReader(isr);
            String line;
            System.out.println("");

            // Output is drained to the end before waitFor, so the client cannot stall on a full
            // output pipe while this method waits.
            while ((line = br.readLine()) != null)
            {
                System.out.println(line);
            }

            try
            {
                int exitValue = process.waitFor();

                if (exitValue != 0)
                {
                    System.err.println("exit value = " + process.exitValue());
                }
            }
            catch (InterruptedException e)
            {
                return false;
            }

            return true;

        }
        catch (Exception e)
        {
        }
        return false;
    }

}
