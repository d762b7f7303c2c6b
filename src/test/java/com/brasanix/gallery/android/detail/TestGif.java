/*
 * Writes each given colour as one solid 8 by 6 RGB frame, in order, into a GIF sequence through
 * the first ImageIO GIF writer. It returns the same file so a caller can take its path inline.
 */
package com.brasanix.gallery.android.detail;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.IIOImage;

/** Writes a small animated GIF for the tests: 8x6 pixels, one frame per colour. */
public final class TestGif {
	public static final int WIDTH = 8;
	public static final int HEIGHT = 6;

	public static File write(File file, int... colors) throws Exception {
		ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
		try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
			writer.setOutput(out);
			// prepareWriteSequence must come before any writeToSequence, and endWriteSequence
			// closes the sequence. The finally block disposes the writer even when a frame write
			// throws.
			writer.prepareWriteSequence(null);
			for (int color : colors) {
				BufferedImage frame = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
				for (int y = 0; y < HEIGHT; y++) {
					for (int x = 0; x < WIDTH; x++) {
						frame.setRGB(x, y, color);
					}
				}
				writer.writeToSequence(new IIOImage(frame, null,
						writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(frame), null)), null);
			}
			writer.endWriteSequence();
		} finally {
			writer.dispose();
		}
		return file;
	}

	private TestGif() {
	}
}
