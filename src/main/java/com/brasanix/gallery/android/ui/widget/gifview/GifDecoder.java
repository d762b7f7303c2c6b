/*
 * Reads the whole stream into memory, then walks the GIF blocks in order. It keeps one full-size
 * ARGB canvas, applies the previous image's disposal to it, and then paints the next image on it.
 * A graphic control extension sets disposal, transparency and delay for the next image only. Each
 * finished canvas is copied into a Bitmap and appended to a linked list guarded by this object's
 * lock, so other threads can read frames with getFrame while decoding goes on. free sets a flag
 * that stops the loop at its next pass and recycles every bitmap held.
 */
package com.brasanix.gallery.android.ui.widget.gifview;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a GIF (87a or 89a) from a stream on its own thread into a chain of GifFrame, each the
 * whole picture as it shows at that frame. After each frame it calls parseOk(true, frameCount),
 * at the end parseOk(true, -1), and parseFail when no frame could be read.
 */
public class GifDecoder extends Thread {

    /**
     * LZW codes are at most 12 bits, so the table has 4096 entries.
     */
    private static final int MAX_CODES = 4096;

    private InputStream in;

    private GifAction action;

    private byte[] data;

    /**
     * Read position in data. All parsing goes through readByte, which throws once the position
     * passes the end.
     */
    private int pos;

    /**
     * Volatile so that other threads see the screen size as soon as the header is parsed, before
     * any frame exists.
     */
    private volatile int width;

    private volatile int height;

    private GifFrame firstFrame;

    private GifFrame lastFrame;

    private int frameCount;

    /**
     * Volatile because free runs on another thread while the decode loop checks the flag on each
     * pass.
     */
    private volatile boolean freed = false;

    // graphic control of the next image
    private int disposal;

    private boolean transparency;

    private int transIndex;

    /**
     * Frame delay in milliseconds, converted from the control block's hundredths of a second.
     */
    private int delay;

    public GifDecoder(InputStream in, GifAction action) {
        this.in = in;
        this.action = action;
    }

    @Override
    public void run() {
        try {
            data = readAll(in);
            decode();
            // No end signal is sent after free, so a viewer that has already let go is not told
            // the picture finished.
            if (!freed) {
                action.parseOk(true, -1);
            }
        } catch (OutOfMemoryError e) {
            // Running out of memory sets the second flag of parseFail, while a read error sets the
            // first, so callers can tell the two apart.
            action.parseFail(false, true);
        } catch (Exception e) {
            // A picture cut short still shows the frames read before the fault.
            if (getFrameCount() > 0) {
                if (!freed) {
                    action.parseOk(true, -1);
                }
            } else {
                action.parseFail(true, false);
            }
        } finally {
            // The encoded bytes are dropped once decoding ends, and only the bitmaps are kept.
            data = null;
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public synchronized int getFrameCount() {
        return frameCount;
    }

    /**
     * @return the frame at index, or null
     */
    public synchronized GifFrame getFrame(int index) {
        // Walks the list from its head, so index n costs n steps, and an index past the end gives
        // null.
        GifFrame frame = firstFrame;
        for (int i = 0; i < index && frame != null; i++) {
            frame = frame.nextFrame;
        }
        return frame;
    }

    /**
     * Stops decoding and recycles the frames' bitmaps.
     */
    public synchronized void free() {
        // The flag is set first, so addFrame rejects any frame the decode thread finishes while
        // this runs.
        freed = true;
        GifFrame frame = firstFrame;
        while (frame != null) {
            if (frame.image != null && !frame.image.isRecycled()) {
                frame.image.recycle();
            }
            frame.image = null;
            frame = frame.nextFrame;
        }
        firstFrame = null;
        lastFrame = null;
        frameCount = 0;
    }

    private synchronized boolean addFrame(GifFrame frame) {
        if (freed) {
            // A frame finished after free is recycled at once, and the false result ends decode.
            frame.image.recycle();
            return false;
        }
        if (firstFrame == null) {
            firstFrame = frame;
        } else {
            lastFrame.nextFrame = frame;
        }
        lastFrame = frame;
        frameCount++;
        return true;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void decode() throws IOException {
        // Checks the "GIF" signature and that the 13-byte header fits; the version bytes 3 to 5
        // are not checked.
        if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
            throw new IOException("not a gif");
        }
        // Skips the six signature and version bytes.
        pos = 6;
        width = readShort();
        height = readShort();
        if (width <= 0 || height <= 0) {
            throw new IOException("bad size");
        }
        int packed = readByte();
        readByte(); // background colour index: disposed areas become transparent
        readByte(); // pixel aspect ratio
        // The low three bits give the table size: bits value 7 gives 2 << 7 = 256 entries of three
        // bytes each.
        int[] globalTable = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : null;

        // The canvas holds the picture as it stands, and it starts fully transparent because a new
        // int array is all zero.
        int[] canvas = new int[width * height];
        int[] saved = null;
        int lastDisposal = 0;
        int[] lastRect = null;
        // Reads one block per pass, and ends at the trailer, on free, or by exception.
        while (!freed) {
            int code = readByte();
            // 0x2C starts an image: its position, size and flags, then an optional local table
            // that replaces the global one for this image only.
            if (code == 0x2C) {
                int ix = readShort();
                int iy = readShort();
                int iw = readShort();
                int ih = readShort();
                int imagePacked = readByte();
                int[] table = (imagePacked & 0x80) != 0 ? readColorTable(2 << (imagePacked & 7)) : globalTable;
                if (table == null) {
                    throw new IOException("no colour table");
                }
                boolean interlace = (imagePacked & 0x40) != 0;
                // Pixels are decoded before disposal is applied, so a bad image throws before the
                // canvas changes.
                byte[] pixels = decodeImageData(iw * ih);

                // undo the previous frame as its disposal method says
                if (lastDisposal == 2 && lastRect != null) {
                    // Disposal 2 clears the previous image's area to transparent (colour 0).
                    fillRect(canvas, lastRect, 0);
                } else if (lastDisposal == 3 && saved != null) {
                    // Disposal 3 restores the canvas as it was before the previous image was
                    // drawn.
                    System.arraycopy(saved, 0, canvas, 0, canvas.length);
                }
                // If this image is to be restored afterwards, the canvas under it is saved now,
                // before drawing.
                if (disposal == 3) {
                    saved = canvas.clone();
                }
                drawImage(canvas, pixels, table, ix, iy, iw, ih, interlace);
                // The bitmap is a copy, so later drawing on the canvas leaves earlier frames
                // unchanged.
                Bitmap image = Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888);
                if (!addFrame(new GifFrame(image, delay))) {
                    return;
                }
                // The running count lets a caller start showing frames before the whole picture is
                // decoded.
                action.parseOk(true, getFrameCount());
                lastDisposal = disposal;
                lastRect = new int[] { ix, iy, iw, ih };
                // Control values apply to one image only, so they fall back to their defaults
                // until the next control block.
                disposal = 0;
                transparency = false;
                delay = 0;
            } else if (code == 0x21) {
                int label = readByte();
                if (label == 0xF9) {
                    readByte(); // block size, 4
                    int controlPacked = readByte();
                    // Bits 2 to 4 of the packed byte hold the disposal method. For 0x09, (0x08 >>
                    // 2) = 2, and bit 0 is set, so transparency is on.
                    disposal = (controlPacked & 0x1C) >> 2;
                    transparency = (controlPacked & 1) != 0;
                    delay = readShort() * 10;
                    transIndex = readByte();
                    // Skips the block terminator after the fixed fields, along with any extra
                    // sub-blocks.
                    skipBlocks();
                } else {
                    // Other extensions, such as comments, plain text and application blocks, are
                    // skipped whole.
                    skipBlocks();
                }
            } else if (code == 0x3B) {
                return;
            } else {
                // Any other byte means the data is corrupt, and the exception ends decoding.
                throw new IOException("bad block " + code);
            }
        }
    }

    private void drawImage(int[] canvas, byte[] pixels, int[] table, int ix, int iy, int iw, int ih,
            boolean interlace) {
        // lines[i] maps the i-th stored row to its row in the image.
        int[] lines = new int[ih];
        if (interlace) {
            int row = 0;
            // Interlaced rows arrive in four passes: every 8th row from 0, every 8th from 4, every
            // 4th from 2, then every 2nd from 1. For ih 10 the order is 0, 8, 4, 2, 6, 1, 3, 5, 7,
            // 9.
            int[] starts = { 0, 4, 2, 1 };
            int[] steps = { 8, 8, 4, 2 };
            for (int pass = 0; pass < 4; pass++) {
                for (int line = starts[pass]; line < ih; line += steps[pass]) {
                    lines[row++] = line;
                }
            }
        } else {
            for (int i = 0; i < ih; i++) {
                lines[i] = i;
            }
        }
        for (int i = 0; i < ih; i++) {
            int y = iy + lines[i];
            // Rows and columns beyond the screen are clipped, so a too-large image cannot write
            // outside the canvas.
            if (y >= height) {
                continue;
            }
            for (int x = 0; x < iw; x++) {
                int px = ix + x;
                if (px >= width) {
                    break;
                }
                int index = pixels[i * iw + x] & 0xFF;
                // Transparent pixels leave the canvas as it is, so earlier frames show through.
                if (transparency && index == transIndex) {
                    continue;
                }
                // An index past a short table paints transparent instead of throwing.
                canvas[y * width + px] = index < table.length ? table[index] : 0;
            }
        }
    }

    private void fillRect(int[] canvas, int[] rect, int color) {
        // Clips to the screen bounds, as drawImage does.
        for (int y = rect[1]; y < rect[1] + rect[3] && y < height; y++) {
            for (int x = rect[0]; x < rect[0] + rect[2] && x < width; x++) {
                canvas[y * width + x] = color;
            }
        }
    }

    /**
     * Reads the LZW minimum code size and the data sub-blocks, and expands them into npix colour
     * indices.
     */
    private byte[] decodeImageData(int npix) throws IOException {
        int minCodeSize = readByte();
        // A code size above 11 would start with codes wider than 12 bits, since reading starts at
        // minCodeSize + 1.
        if (minCodeSize < 1 || minCodeSize > 11) {
            throw new IOException("bad code size");
        }
        ByteArrayOutputStream blocks = new ByteArrayOutputStream();
        int blockSize;
        // Joins the sub-blocks into one byte run that ends at the zero-length block, and throws if
        // a block runs past the data.
        while ((blockSize = readByte()) > 0) {
            if (pos + blockSize > data.length) {
                throw new IOException("cut short");
            }
            blocks.write(data, pos, blockSize);
            pos += blockSize;
        }
        byte[] codes = blocks.toByteArray();

        byte[] pixels = new byte[npix];
        short[] prefix = new short[MAX_CODES];
        byte[] suffix = new byte[MAX_CODES];
        byte[] firstChar = new byte[MAX_CODES];
        // length[c] is the string length of code c, which lets its pixels be written back to front
        // without a stack.
        short[] length = new short[MAX_CODES];
        // Codes below clearCode are the single colour indices. With minCodeSize 2, clear is 4, end
        // is 5 and the first new code is 6, read 3 bits at a time.
        int clearCode = 1 << minCodeSize;
        int endCode = clearCode + 1;
        for (int c = 0; c < clearCode; c++) {
            suffix[c] = (byte) c;
            firstChar[c] = (byte) c;
            length[c] = 1;
        }
        int nextCode = endCode + 1;
        int codeSize = minCodeSize + 1;
        int prevCode = -1;
        int out = 0;
        int bitPos = 0;
        int totalBits = codes.length * 8;
        // Stops once npix pixels are written or too few bits remain for another code.
        while (out < npix && bitPos + codeSize <= totalBits) {
            int code = 0;
            for (int b = 0; b < codeSize; b++, bitPos++) {
                // Codes are packed least significant bit first, so bit b of the code comes from
                // bit (bitPos & 7) of byte bitPos >> 3.
                if ((codes[bitPos >> 3] & (1 << (bitPos & 7))) != 0) {
                    code |= 1 << b;
                }
            }
            // A clear code resets the table and the code width, and the next code must be a plain
            // colour.
            if (code == clearCode) {
                nextCode = endCode + 1;
                codeSize = minCodeSize + 1;
                prevCode = -1;
                continue;
            }
            if (code == endCode) {
                break;
            }
            if (prevCode == -1) {
                if (code >= clearCode) {
                    throw new IOException("bad code");
                }
                pixels[out++] = suffix[code];
                prevCode = code;
                continue;
            }
            // A code may be at most the next one to be made. A code equal to nextCode means the
            // previous string plus its own first character.
            if (code > nextCode || (code == nextCode && nextCode >= MAX_CODES)) {
                throw new IOException("bad code");
            }
            // Once the table is full, no entries are added and the width stays at 12 bits until a
            // clear code.
            if (nextCode < MAX_CODES) {
                prefix[nextCode] = (short) prevCode;
                // The new entry is the previous string plus the first character of the current
                // one. When code equals nextCode, that character is the previous string's own
                // first character.
                suffix[nextCode] = code == nextCode ? firstChar[prevCode] : firstChar[code];
                firstChar[nextCode] = firstChar[prevCode];
                length[nextCode] = (short) (length[prevCode] + 1);
                nextCode++;
                // The width grows when the next code no longer fits. With 3-bit codes, making code
                // 7 sets nextCode to 8 and the width to 4.
                if (nextCode == (1 << codeSize) && codeSize < 12) {
                    codeSize++;
                }
            }
            // write the string of code from its end back to its start
            int len = length[code];
            int c = code;
            for (int i = len - 1; i >= 0; i--) {
                // Pixels past npix are dropped, so a stream longer than the image cannot overrun
                // the array.
                if (out + i < npix) {
                    pixels[out + i] = suffix[c];
                }
                c = prefix[c];
            }
            out += len;
            prevCode = code;
        }
        return pixels;
    }

    private int[] readColorTable(int size) throws IOException {
        int[] table = new int[size];
        for (int i = 0; i < size; i++) {
            int r = readByte();
            int g = readByte();
            int b = readByte();
            // Table colours are fully opaque, and transparency comes only from skipped pixels in
            // drawImage.
            table[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
        }
        return table;
    }

    private void skipBlocks() throws IOException {
        int blockSize;
        while ((blockSize = readByte()) > 0) {
            // Skipping checks no bounds itself; the next readByte throws if pos has passed the
            // end.
            pos += blockSize;
        }
    }

    private int readByte() throws IOException {
        if (pos >= data.length) {
            throw new IOException("cut short");
        }
        return data[pos++] & 0xFF;
    }

    private int readShort() throws IOException {
        // GIF shorts are little-endian: bytes 0x40 0x01 give 0x0140 = 320.
        return readByte() | (readByte() << 8);
    }
}
