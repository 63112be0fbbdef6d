/*
 * Packs a directory tree into a jar and unpacks a jar into a directory. Packing recurses through
 * folders, giving each entry a path under an optional prefix. Unpacking writes each entry below
 * the destination. It stops with an exception on an entry whose path resolves outside the
 * destination.
 */
package com.rentevik.gablib.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;

public class RentevikJarUtilities {

	/**
	 * The prefix grows with each folder level. For example, prefix "lib" and file a.txt in folder
	 * x give the entries "lib/x/" and "lib/x/a.txt". An empty prefix puts entries at the jar root.
	 */
	private static void jar(String path, JarOutputStream jarOutPutStream, String prefixo) throws Exception {
		File raiz = new File(path);
		String[] diretorios = raiz.list();
		if (!prefixo.equals(""))
			prefixo = prefixo + "/";
		File arquivos = null;
		FileInputStream fin;
		byte[] buffer = new byte[2048];
		String dir;
		int count;
		for (int i = 0; i < diretorios.length; i++) {
			arquivos = new File(path + "/" + diretorios[i]);
			if (arquivos.isFile()) {
				fin = new FileInputStream(path + "/" + diretorios[i]);
				BufferedInputStream bfin= new BufferedInputStream(fin, 2048);
				// Entry names always use '/', whatever the platform's separator.
				jarOutPutStream.putNextEntry(new JarEntry(prefixo + diretorios[i]));
				while( (count = bfin.read(buffer, 0, 2048))!= -1 )
					jarOutPutStream.write(buffer, 0, count);
				bfin.close();
			} else if (arquivos.isDirectory()) {
				dir = prefixo + diretorios[i] + "/";
				jarOutPutStream.putNextEntry(new JarEntry(dir));
				jar(path + "/" + diretorios[i], jarOutPutStream, prefixo + diretorios[i]);
			}
		}
	}
	
	public static void compressFileToJar(String input, String output, String jar) throws Exception {
		JarOutputStream jar_out = new JarOutputStream( new BufferedOutputStream( new FileOutputStream(output)));
		jar(input, jar_out, jar);
		// Closing finishes the jar, so the output isn't complete until every entry has been
		// written.
		jar_out.close();
	}
	
	public static void decompressJarToFile(String jarfile, File dirDestino) throws Exception {
		if (!dirDestino.exists())
			dirDestino.mkdir();
		BufferedInputStream bfin = new BufferedInputStream(new FileInputStream(jarfile)); 
		JarInputStream jarIn = new JarInputStream(bfin);
		JarEntry entry = null;
		FileOutputStream fout;
		byte[] buffer = new byte[2048];
		int len;
		while ((entry = jarIn.getNextJarEntry()) != null) {
			File dest = new File(dirDestino.toString() + File.separator + entry.getName());
			// An entry such as "../x" under destination /tmp/out resolves to /tmp/x, which fails
			// this check and stops the extraction.
			if (!isInsideDirectory(dirDestino, dest)) {
				bfin.close();
				throw new Exception("Jar entry outside destination folder: " + entry.getName());
			}
			// Folders are made with their parents, since a jar need not list every folder (a prefix
			// given to compressFileToJar gets no entry of its own).
			if (entry.isDirectory())
				dest.mkdirs();
			else {
				dest.getParentFile().mkdirs();
				fout = new FileOutputStream(dest);
				// read returns only the current entry's bytes and signals its end, so each file
				// gets exactly its own data.
				while ((len = jarIn.read(buffer)) > 0) 
					fout.write(buffer, 0, len);
				fout.close();
			}
		}
		bfin.close();
	}
	
	private static boolean isInsideDirectory(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// The trailing separator keeps a sibling such as /tmp/out2 from counting as inside
		// /tmp/out.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		// equals accepts the destination itself, e.g. an entry named "./".
		return filePath.equals(basePath) || filePath.startsWith(prefix);
	}
	
}
