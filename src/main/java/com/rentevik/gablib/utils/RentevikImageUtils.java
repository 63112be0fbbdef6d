package com.rentevik.gablib.utils;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Calendar;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Lazy singleton holding image conversion and resizing helpers.
 */
public class RentevikImageUtils {

	private static Logger _logger;
	private static RentevikImageUtils _instance = null;
	//*******************************************************************************************************************
	//*******************************************************************************************************************
	//REFERENCIA A LA INSTANCIA
	//*******************************************************************************************************************
	//*******************************************************************************************************************
	public static RentevikImageUtils getInstance() {
		if (_instance == null) {
			try {
				_instance = new RentevikImageUtils();
			} catch (Exception ex) {
				// The logger is assigned only inside the constructor, so if construction fails
				// here, _logger may still be null.
				_logger.error(Calendar.getInstance().getTime().toString() + " >>> " +ex.toString());
			}
		}
		return _instance;
	}
	
	//*******************************************************************************************************************
	//*******************************************************************************************************************
	//CONSTRUCTOR
	//*******************************************************************************************************************
	//*******************************************************************************************************************
	private RentevikImageUtils() {
		try {
			_logger = Logger.getLogger(RentevikImageUtils.class);
			_logger.debug("RentevikImageUtils created");
		} catch (Exception ex) {
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " +ex.toString());
		}
	}
	
	/**
	 * Draws the image onto an RGB buffer and encodes it as JPEG. If encoding fails, the error is
	 * logged and an empty or partial array is returned, not an exception.
	 */
	public byte[] imageToByteArray(Image image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// Create a buffered image without transparency, which JPEG can't hold
			BufferedImage bImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
			// Draw the image on to the buffered image
			Graphics2D bGr = bImage.createGraphics();
			bGr.drawImage(image, 0, 0, null);
			// Return a byte array
			ImageIO.write(bImage, "jpeg", baos);
		} catch (Exception ex) {
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " +ex.toString());
		} finally {
			try {
				// Closing a ByteArrayOutputStream has no effect, so toByteArray still works after
				// it.
				baos.close();
				Runtime.getRuntime().gc();
			} catch (Exception ex) {
				_logger.error(Calendar.getInstance().getTime().toString() + " >>> " +ex.toString());
			}
		}
		return baos.toByteArray();
	}
	
	/**
	 * Images that are already BufferedImage are returned as they are, not copied.
	 */
	public  BufferedImage toBufferedImage(Image image) {
		if (image instanceof BufferedImage) {
			return (BufferedImage) image;
		}
		// This code ensures that all the pixels in the image are loaded
		image = new ImageIcon(image).getImage();
		// The image is always treated as having transparent pixels
		boolean hasAlpha = true;
		// Create a buffered image with a format that's compatible with the
		// screen
		BufferedImage bimage = null;
		GraphicsEnvironment ge = GraphicsEnvironment
				.getLocalGraphicsEnvironment();
		// In a headless environment, getting the screen device throws HeadlessException. The image
		// then falls back to a plain ARGB buffer below.
		try {
			// Determine the type of transparency of the new buffered image
			int transparency = Transparency.OPAQUE;
			if (hasAlpha) {
				transparency = Transparency.BITMASK;
			}
			// Create the buffered image
			GraphicsDevice gs = ge.getDefaultScreenDevice();
			GraphicsConfiguration gc = gs.getDefaultConfiguration();
			bimage = gc.createCompatibleImage(image.getWidth(null), image
					.getHeight(null), transparency);
		} catch (HeadlessException e) {
		}
		if (bimage == null) {
			// Create a buffered image using the default color model
			int type = BufferedImage.TYPE_INT_RGB;
			if (hasAlpha) {
				type = BufferedImage.TYPE_INT_ARGB;
			}
			bimage = new BufferedImage(image.getWidth(null),
					image.getHeight(null), type);
		}
		// Copy image to buffered image
		Graphics g = bimage.createGraphics();
		// Paint the image onto the buffered image
		g.drawImage(image, 0, 0, null);
		// The graphics context is disposed here but never in imageToByteArray.
		g.dispose();
		return bimage;
	}

	/** 
	 * @param maxWidth
	 * Ancho maximo al que se quiere redimensionar la imagen principal, si no se quiere escalar se debe pasar como parametro = -1
	 * @param maxHeight
	 * Altura maxima a la que se quiere redimensionar la imagen principal, si no se quiere escalar se debe pasar como parametro = -1
	 */
	public Image redimensionarImagen(ImageIcon myImagen, int maxWidth, int maxHeight) {
		
		Image source = myImagen.getImage();
		
		int resizedWidth = 0;
		int resizedHeight = 0;

		// Values below 1, or the exact original size, mean no scaling. Otherwise the image is
		// fitted inside the box with its aspect ratio kept.
		if ((maxWidth < 1 || maxHeight < 1)  || (maxWidth == myImagen.getIconWidth() && maxHeight == myImagen.getIconHeight())) {
			//Si no se quiere redimensionar la imagen principal, se usa el ancho y alto de la misma
			resizedWidth = myImagen.getIconWidth();
			resizedHeight = myImagen.getIconHeight();
		} else {
			// keep aspect ratio
			double widthScale = (double) maxWidth / (double) myImagen.getIconWidth();
			double heightScale = (double) maxHeight / (double) myImagen.getIconHeight();
			// The smaller ratio makes both sides fit. For a 400x200 image in a 100x100 box, the
			// scale is 0.25, giving 100x50.
			double scale = (widthScale < heightScale) ? widthScale : heightScale;
			// Adding 0.5 before the cast rounds to the nearest pixel.
			resizedWidth = (int) (scale * (double) myImagen.getIconWidth() + 0.5);
			resizedHeight = (int) (scale * (double) myImagen.getIconHeight() + 0.5);
		}
		Image buffer = source.getScaledInstance(resizedWidth, resizedHeight, Image.SCALE_SMOOTH);
		return buffer;
	}
}
