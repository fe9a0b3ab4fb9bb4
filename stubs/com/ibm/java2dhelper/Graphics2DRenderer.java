// Stand-in for the outside Java2D helper, which no registry serves: it gives a Java2D Graphics2D on
// an off-screen image covering the GC's clipping area, then copies that image onto the GC.
package com.ibm.java2dhelper;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Rectangle;

public class Graphics2DRenderer {

	private BufferedImage awtImage;
	private Graphics2D g2d;
	private Rectangle clip;

	/** Starts a new off-screen image the size of the GC's clipping area, in the GC's coordinates. */
	public void prepareRendering(GC gc) {
		clip = gc.getClipping();
		awtImage = new BufferedImage(Math.max(clip.width, 1), Math.max(clip.height, 1), BufferedImage.TYPE_INT_RGB);
		g2d = awtImage.createGraphics();
		g2d.translate(-clip.x, -clip.y);
	}

	public Graphics2D getGraphics2D() {
		return g2d;
	}

	/** Copies what was drawn on the Graphics2D onto the GC, at the clipping area. */
	public void render(GC gc) {
		g2d.dispose();
		int width = awtImage.getWidth();
		int height = awtImage.getHeight();
		ImageData data = new ImageData(width, height, 32, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		int[] row = new int[width];
		for (int y = 0; y < height; y++) {
			awtImage.getRGB(0, y, width, 1, row, 0, width);
			data.setPixels(0, y, width, row, 0);
		}
		Image image = new Image(gc.getDevice(), data);
		gc.drawImage(image, clip.x, clip.y);
		image.dispose();
	}
}
