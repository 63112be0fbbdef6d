/*
 * Draws a solid-colour photo in memory, fits it into a box with redimensionarImagen and checks the
 * resulting size. One test also checks the colour after a JPEG round trip through imageToByteArray
 * and ImageIO.
 */
package com.rentevik.gablib.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;

/** A photo is fitted into a box and stored as JPEG bytes. */
class RentevikImageUtilsTest {

	@Test
	void photoIsResizedAndGivenAsJpeg() throws Exception {
		RentevikImageUtils utils = RentevikImageUtils.getInstance();
		// 400x200 into a 100x100 box: the scale is the smaller of 100/400 and 100/200, which is
		// 0.25, giving 100x50.
		Image reducida = utils.redimensionarImagen(new ImageIcon(foto(400, 200)), 100, 100);

		BufferedImage leida = ImageIO.read(new ByteArrayInputStream(utils.imageToByteArray(reducida)));
		assertEquals(100, leida.getWidth());
		assertEquals(50, leida.getHeight());
		Color centro = new Color(leida.getRGB(50, 25));
		// JPEG is lossy, so each channel may drift from the drawn colour; 20 is the drift allowed.
		assertEquals(200, centro.getRed(), 20);
		assertEquals(30, centro.getGreen(), 20);
	}

	@Test
	void sizesKeepTheAspectOrStayAsTheyAre() {
		RentevikImageUtils utils = RentevikImageUtils.getInstance();
		ImageIcon foto = new ImageIcon(foto(300, 600));
		// 300x600 into 100x100: the scale is the smaller of 0.333 and 0.167, giving 50x100. Into
		// 1000x800 the smaller factor is 800/600, giving 400x800.
		assertEquals("50x100", medida(utils.redimensionarImagen(foto, 100, 100)));
		// a box larger than the photo enlarges it
		assertEquals("400x800", medida(utils.redimensionarImagen(foto, 1000, 800)));
		// -1 or the photo's own size leave it as it is
		assertEquals("300x600", medida(utils.redimensionarImagen(foto, -1, 100)));
		assertEquals("300x600", medida(utils.redimensionarImagen(foto, 300, 600)));
	}

	private static String medida(Image imagen) {
		// Wrapping the image in ImageIcon waits for it to load, so the width and height are known
		// rather than -1.
		ImageIcon cargada = new ImageIcon(imagen);
		return cargada.getIconWidth() + "x" + cargada.getIconHeight();
	}

	private static BufferedImage foto(int ancho, int alto) {
		BufferedImage img = new BufferedImage(ancho, alto, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(new Color(200, 30, 40));
		g.fillRect(0, 0, ancho, alto);
		g.dispose();
		return img;
	}
}
