package com.minevan.videoboard;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;

import org.junit.Test;

/** The GIF decoder that gives face alignment the first frame of a GIF. */
public class GifTest extends AppTest {

    /**
     * A GIF of side x side red pixels (1 or 2); with control, a graphic control block (leave in
     * place) comes before the image.
     */
    static byte[] gif(int side, boolean control) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] { 'G', 'I', 'F', '8', '9', 'a', (byte) side, 0, (byte) side, 0, (byte) 0x80, 0, 0, -1, 0, 0, -1, -1, -1 });
        if (control) {
            out.writeBytes(new byte[] { 0x21, (byte) 0xF9, 4, 4, 0, 0, 0, 0 });
        }
        out.writeBytes(new byte[] { 0x2c, 0, 0, 0, 0, (byte) side, 0, (byte) side, 0, 0, 2 });
        // 3-bit codes, least significant first: a clear before each pixel of index 0, then the end
        out.writeBytes(side == 1 ? new byte[] { 2, 0x44, 1 } : new byte[] { 4, 4, 0x41, 0x10, 5 });
        out.writeBytes(new byte[] { 0, 0x3b });
        return out.toByteArray();
    }

    /** A stream that hands out one byte per read, as a slow network stream may. */
    static class Trickle extends FilterInputStream {
        Trickle(byte[] data) {
            super(new ByteArrayInputStream(data));
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            return super.read(b, off, Math.min(len, 1));
        }
    }

    @Test
    public void aGifReadInSmallPiecesOrAfterAnotherDecodesWhole() {
        GifDecoder decoder = new GifDecoder();
        assertEquals(0, decoder.read(new Trickle(gif(1, false))));
        assertEquals(Color.RED, decoder.getFrame(0).getPixel(0, 0));

        // The same decoder reads a larger GIF after one whose frame stays in place
        assertEquals(0, decoder.read(new ByteArrayInputStream(gif(1, true))));
        assertEquals(0, decoder.read(new ByteArrayInputStream(gif(2, false))));
        assertEquals(2, decoder.getFrame(0).getWidth());
        assertEquals(Color.RED, decoder.getFrame(0).getPixel(1, 1));
    }
}
