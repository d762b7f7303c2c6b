/*
 * Runs GifDecoder on its own thread against a generated three-frame GIF and against bytes that are
 * no picture. Every callback goes into one list, so a single equality check covers both the order
 * and the content of what a GifView would hear, and the frames are checked afterwards for size and
 * colour.
 */
package com.brasanix.gallery.android.ui.widget;

import static org.junit.Assert.assertEquals;

import com.brasanix.gallery.android.detail.TestGif;
import com.brasanix.gallery.android.ui.widget.gifview.GifAction;
import com.brasanix.gallery.android.ui.widget.gifview.GifDecoder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The decoder behind GifView: every frame of an animated GIF, in order, or a failure. */
@RunWith(RobolectricTestRunner.class)
public class GifDecoderTest {

	/** What the decoder reported, as GifView hears it. */
	private final List<String> reports = new ArrayList<String>();

	/**
	 * Writes each callback as a line of text, keeping the arguments so a frame index or failure
	 * flag that differs shows up in the comparison.
	 */
	private final GifAction action = new GifAction() {
		@Override
		public void parseOk(boolean ok, int frameIndex) {
			reports.add("ok " + ok + " " + frameIndex);
		}

		@Override
		public void parseFail(boolean isParseError, boolean isOutOfMem) {
			reports.add("fail " + isParseError + " " + isOutOfMem);
		}
	};

	@Test
	public void decodesEachFrameOfAnAnimatedGif() throws Exception {
		File file = TestGif.write(File.createTempFile("anim", ".gif"), 0xff0000, 0x00ff00, 0x0000ff);
		GifDecoder decoder = new GifDecoder(new FileInputStream(file), action);
		decoder.start();
		// Waits at most ten seconds, so a decoder that hangs makes the assertions fail instead of
		// stalling the run.
		decoder.join(10000);
		// One report follows each decoded frame, numbered 1 to 3, and a last report carries -1
		// once the whole file is done.
		assertEquals("[ok true 1, ok true 2, ok true 3, ok true -1]", reports.toString());
		assertEquals(3, decoder.getFrameCount());
		assertEquals(TestGif.WIDTH, decoder.getWidth());
		assertEquals(TestGif.HEIGHT, decoder.getHeight());
		int[] colors = { 0xffff0000, 0xff00ff00, 0xff0000ff };
		for (int i = 0; i < 3; i++) {
			assertEquals(TestGif.WIDTH, decoder.getFrame(i).image.getWidth());
			// The decoded colours carry full alpha, so 0xff0000 is read back as ffff0000;
			// comparing hex strings makes a mismatch readable.
			assertEquals(Integer.toHexString(colors[i]), Integer.toHexString(decoder.getFrame(i).image.getPixel(3, 2)));
		}
	}

	@Test
	public void reportsAFailureForWhatIsNoGif() throws Exception {
		GifDecoder decoder = new GifDecoder(new ByteArrayInputStream("not a picture".getBytes("UTF-8")), action);
		decoder.start();
		decoder.join(10000);
		// A parse error, not an out-of-memory failure, and no frames are kept.
		assertEquals("[fail true false]", reports.toString());
		assertEquals(0, decoder.getFrameCount());
	}
}
