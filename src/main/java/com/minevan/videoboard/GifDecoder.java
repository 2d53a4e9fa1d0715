/*
 * Decodes a GIF stream into a list of full-canvas ARGB bitmaps with their delays. read resets
 * state, readHeader takes the signature, screen size and global palette, and readContents walks
 * the blocks: a graphic control extension sets disposal, transparency and delay for the next
 * image, a NETSCAPE2.0 block sets loopCount, other extensions are skipped. Each image descriptor
 * goes through readFrame, which decodes LZW data into palette indices and has setPixels compose
 * them over the previous canvas. resetFrameState then turns that frame's settings into the
 * last-frame values the next setPixels needs.
 */
package com.minevan.videoboard;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.util.Vector;

public class GifDecoder
{
  protected InputStream inputStream;
  /**
   * 0 on success, 1 on a format or read error, 2 when read gets a null stream.
   */
  protected int status;
  protected int width;
  protected int height;
  protected boolean hasGlobalColorTable;
  protected int globalColorTableSize;
  protected int[] globalColorTable;
  protected int[] localColorTable;
  protected int[] activeColorTable;
  protected int backgroundColorIndex;
  protected int backgroundColor;
  protected int previousBackgroundColor;
  protected int pixelAspectRatio;
  protected boolean hasLocalColorTable;
  protected boolean interlaced;
  protected int localColorTableSize;
  protected int frameX;
  protected int frameY;
  protected int frameWidth;
  protected int frameHeight;
  protected int lastFrameX;
  protected int lastFrameY;
  protected int lastFrameWidth;
  protected int lastFrameHeight;
  protected Bitmap previousBitmap;
  protected Bitmap currentBitmap;
  protected Vector frames;
  protected int frameCount;
  protected int loopCount;
  /**
   * Holds one data sub-block; a size byte is at most 255, so 256 bytes always fit.
   */
  protected byte[] block;
  protected int blockSize;
  protected int disposalMethod;
  protected int lastDisposalMethod;
  protected boolean hasTransparency;
  protected int transparentIndex;
  /**
   * Frame delay in milliseconds, the stored hundredths times 10.
   */
  protected int delay;
  /**
   * Palette indices of the current frame, row by row with a stride of frameWidth.
   */
  protected byte[] indexPixels;
  /**
   * LZW string table: code c stands for the string of prefixTable[c] followed by suffixTable[c].
   */
  protected byte[] suffixTable;
  protected short[] prefixTable;
  protected byte[] pixelStack;

  public GifDecoder()
  {
    // A stream without a NETSCAPE2.0 loop block keeps loopCount at 1.
    this.loopCount = 1;

    this.block = new byte[256];
    this.blockSize = 0;

    this.disposalMethod = 0;

    this.lastDisposalMethod = 0;

    this.hasTransparency = false;

    this.delay = 0;
  }

  // Decodes the LZW-compressed image data of the current frame into palette indices
  protected void decodeLzw()
  {
    // -1 marks that no previous code exists, as right after a clear code.
    int nullCode = -1;
    int npix = this.frameWidth * this.frameHeight;

    // Reused across frames and reallocated only when a frame needs more pixels.
    if ((this.indexPixels == null) || (this.indexPixels.length < npix)) {
      this.indexPixels = new byte[npix];
    }

    // 4096 entries cover every 12-bit code, the widest code size the decoder grows to.
    if (this.prefixTable == null) {
      this.prefixTable = new short[4096];
    }
    if (this.suffixTable == null) {
      this.suffixTable = new byte[4096];
    }
    if (this.pixelStack == null) {
      this.pixelStack = new byte[4097];
    }

    int dataSize = readByte();
    // The minimum code size must be 0 to 11, so codes start at most 12 bits wide; -1 from the end
    // of the stream also fails here.
    if ((dataSize < 0) || (dataSize > 11)) {
      this.status = 1;
      return;
    }
    // E.g. dataSize 8: clear is 256, end-of-information 257, the first free slot 258, and codes
    // start 9 bits wide with mask 511.
    int clear = 1 << dataSize;
    int endOfInformation = clear + 1;
    int available = clear + 2;
    int oldCode = nullCode;
    int codeSize = dataSize + 1;
    int codeMask = (1 << codeSize) - 1;
    int code = 0;
    // Root codes stand for themselves, a single byte with no prefix.
    while (code < clear) {
      this.prefixTable[code] = 0;
      this.suffixTable[code] = (byte)code;
      code++;
    }

    // datum is a bit buffer filled from the low end, bits its fill level, count the bytes left in
    // the current sub-block, first the first byte of the last decoded string.
    int datum = 0; int bits = 0; int count = 0; int first = 0;

    int top = 0; int pi = 0; int bi = 0;

    code = 0;
    // Each pass emits one pixel by popping pixelStack; only when the stack is empty is the next
    // code read and its string pushed, last byte first.
    while (code < npix) {
      if (top == 0) {
        if (bits < codeSize)
        {
          // Load more bytes until a whole code is available
          if (count == 0) {
            // A zero-length sub-block or a failed read ends decoding early; the pixels not reached
            // are zeroed at the end.
            count = readBlock();
            if (count <= 0) {
              break;
            }
            bi = 0;
          }

          // The next byte goes above the bits already held, matching GIF's
          // least-significant-bit-first code packing.
          datum += (this.block[bi] & 0xFF) << bits;
          bits += 8;
          bi++;
          count--;
          continue;
        }

        int code2 = datum & codeMask;
        datum >>= codeSize;
        bits -= codeSize;

        // A code past the next free slot cannot be valid, and end-of-information stops decoding.
        if ((code2 > available) || (code2 == endOfInformation)) {
          break;
        }
        // Clear restores the starting code size and cuts the table back to the root codes.
        if (code2 == clear) {
          codeSize = dataSize + 1;
          codeMask = (1 << codeSize) - 1;
          available = clear + 2;
          oldCode = nullCode;
          continue;
        }

        // The first code after a clear is emitted as is and adds no table entry.
        if (oldCode == nullCode) {
          this.pixelStack[(top++)] = this.suffixTable[code2];
          oldCode = code2;
          first = code2;
          continue;
        }

        int in = code2;

        // A code equal to the next free slot is not in the table yet; its string is the previous
        // string plus that string's first byte, so that byte is pushed first and the previous code
        // decoded.
        if (in == available) {
          this.pixelStack[(top++)] = (byte)first;
          in = oldCode;
        }

        // Walks the prefix chain, pushing suffixes from last to first so the pops come out in
        // order.
        while (in > clear)
        {
          this.pixelStack[(top++)] = this.suffixTable[in];
          in = this.prefixTable[in];
        }

        first = this.suffixTable[in] & 0xFF;

        // With all 4096 entries used no new entry fits, and decoding stops.
        if (available >= 4096) {
          break;
        }
        this.pixelStack[(top++)] = (byte)first;
        // New entry: the previous string plus the first byte of the current one.
        this.prefixTable[available] = (short)oldCode;
        this.suffixTable[available] = (byte)first;
        available++;

        // E.g. at 9 bits the mask is 511; when available reaches 512, 512 & 511 is 0, so codes
        // widen to 10 bits and the mask becomes 511 + 512 = 1023.
        if (((available & codeMask) == 0) && (available < 4096)) {
          codeSize++;
          codeMask += available;
        }

        oldCode = code2;
      }

      top--;
      this.indexPixels[(pi++)] = this.pixelStack[top];
      code++;
    }

    // Pixels not reached before an early stop get index 0.
    for (code = pi; code < npix; code++)
      this.indexPixels[code] = 0;
  }

  protected boolean hasError()
  {
    return this.status != 0;
  }

  /**
   * n wraps, e.g. frame 5 of 3 frames returns frame 2; with no frames the result is null.
   */
  public Bitmap getFrame(int n) {
    if (this.frameCount <= 0) {
      return null;
    }
    return ((GifFrame)this.frames.elementAt(n % this.frameCount)).bitmap;
  }

  protected void reset()
  {
    this.status = 0;

    this.frameCount = 0;
    this.frames = new Vector();
    this.globalColorTable = null;
    this.localColorTable = null;
    // A new stream starts on an empty canvas, not over the last stream's final frame.
    this.lastDisposalMethod = 0;
  }

  /**
   * InputStream.read returns -1 at end of stream without setting status; only an exception marks
   * the error, and then 0 is returned.
   */
  protected int readByte()
  {
    int curByte;
    try
    {
      curByte = this.inputStream.read();
    } catch (Exception e) {
      curByte = 0;
      this.status = 1;
    }
    return curByte;
  }

  public int read(InputStream is)
  {
    reset();

    if (is != null) {
      this.inputStream = is;
      readHeader();
      if (!hasError()) {
        readContents();
        if (this.frameCount < 0)
          this.status = 1;
      }
    }
    else {
      this.status = 2;
    }

    // Runs for a null stream too, where calling close throws and the catch absorbs it.
    try {
      is.close();
    } catch (Exception e) {
    }

    return this.status;
  }

  /**
   * Reads one image descriptor and its data, composes the frame onto the canvas and appends it to
   * frames.
   */
  protected void readFrame()
  {
    int bitDepth;
    this.frameX = readShort();
    this.frameY = readShort();
    this.frameWidth = readShort();
    this.frameHeight = readShort();
    // readShort yields -1 at end of stream, so a truncated descriptor fails here; the product
    // check keeps the pixel count inside int range.
    if ((this.frameX < 0) || (this.frameY < 0) || (this.frameWidth < 0) || (this.frameHeight < 0)
        || ((long)this.frameWidth * this.frameHeight > Integer.MAX_VALUE)) {
      this.status = 1;
    }
    int packed = readByte();
    this.hasLocalColorTable = ((packed & 0x80) != 0);

    // The low 3 bits give 1 to 8 bits per entry, so a local table has 2 to 256 colors.
    bitDepth = (packed & 0x7) + 1;

    this.localColorTableSize = ((int)Math.pow(2.0D, bitDepth));

    this.interlaced = ((packed & 0x40) != 0);

    if (this.hasLocalColorTable)
    {
      this.localColorTable = readColorTable(this.localColorTableSize);
      this.activeColorTable = this.localColorTable;
    }
    else
    {
      this.activeColorTable = this.globalColorTable;
      // With the global table, a background index equal to the transparent index makes the
      // background color 0, fully transparent.
      if (this.backgroundColorIndex == this.transparentIndex) {
        this.backgroundColor = 0;
      }
    }
    if (this.activeColorTable == null) {
      this.status = 1;
    }

    if (hasError()) {
      return;
    }

    int save = 0;
    // The transparent entry reads as 0 while this frame is drawn, because setPixels leaves the
    // canvas pixel unchanged where the color is 0.
    boolean transparent = this.hasTransparency && (this.transparentIndex >= 0)
        && (this.transparentIndex < this.activeColorTable.length);
    if (transparent) {
      save = this.activeColorTable[this.transparentIndex];
      this.activeColorTable[this.transparentIndex] = 0;
    }

    decodeLzw();

    skipBlocks();

    if (hasError())
    {
      return;
    }
    // Counted before setPixels, which uses frameCount to pick the canvas to restore for disposal
    // 3.
    this.frameCount += 1;

    this.currentBitmap = Bitmap.createBitmap(this.width, 
      this.height, 
      Bitmap.Config.ARGB_8888);
    setPixels();

    this.frames.addElement(new GifFrame(this.currentBitmap, this.delay));

    // Put back so a shared global table keeps its real color for later frames.
    if (transparent) {
      this.activeColorTable[this.transparentIndex] = save;
    }
    resetFrameState();
  }

  /**
   * Reads one sub-block, a size byte then that many bytes into block, and returns the count read,
   * 0 for a terminator; a short read sets status 1.
   */
  protected int readBlock()
  {
    this.blockSize = readByte();
    int n = 0;
    if (this.blockSize > 0) {
      try { int count = 0;
        while (n < this.blockSize) {
          if ((count = this.inputStream.read(this.block, n, 
            this.blockSize - n)) == -1) {
            break;
          }
          n += count;
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }

      if (n < this.blockSize) {
        this.status = 1;
      }
    }
    return n;
  }

  protected int[] readColorTable(int ncolors)
  {
    // Each entry is three bytes, red, green and blue, packed as opaque ARGB.
    int nbytes = 3 * ncolors;
    int[] tab = null;
    byte[] c = new byte[nbytes];
    int n = 0;
    try {
      // One read call may return fewer bytes than asked, e.g. from a network stream, so reading
      // goes on until the table is full or the stream ends.
      int count = 0;
      while ((n < nbytes) && ((count = this.inputStream.read(c, n, nbytes - n)) != -1)) {
        n += count;
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    if (n < nbytes) {
      this.status = 1;
    }
    else {
      // Always 256 entries so any 8-bit index is in range; entries beyond ncolors stay 0 and draw
      // as transparent.
      tab = new int[256];

      int i = 0; for (int j = 0; i < ncolors; i++) {
        int r = c[(j++)] & 0xFF;
        int g = c[(j++)] & 0xFF;
        int b = c[(j++)] & 0xFF;
        tab[i] = (0xFF000000 | r << 16 | g << 8 | b);
      }
    }

    return tab;
  }

  protected void readContents()
  {
    boolean done = false;
    while ((!done) && (!hasError())) {
      int code = readByte();

      switch (code)
      {
      // GIF block codes: 59 is the trailer, 33 an extension introducer, 44 an image descriptor;
      // anything else, including -1 at end of stream, is an error.
      case 59:
        done = true;
        break;
      case 33:
        code = readByte();
        switch (code)
        {
        // Extension labels: 249 graphic control, 255 application, 254 comment, 1 plain text.
        case 249:
          readGraphicControl();
          break;
        case 255:
          readBlock();
          // An application block's first sub-block holds the 11-byte identifier and authentication
          // code.
          String app = "";
          for (int i = 0; i < 11; i++) {
            app = app + (char)this.block[i];
          }
          if (app.equals("NETSCAPE2.0")) {
            readNetscapeExtension();
          }
          else
            skipBlocks();
          break;
        case 254:
          skipBlocks();
          break;
        case 1:
          skipBlocks();
          break;
        default:
          skipBlocks();
        }

        break;
      case 44:
        readFrame();
        break;
      default:
        this.status = 1;
      }
    }
  }

  protected void readGraphicControl()
  {
    // Skips the block size byte.
    readByte();
    int packed = readByte();
    // Disposal is bits 2 to 4; 0 (unspecified) is treated as 1, leave the frame in place.
    this.disposalMethod = ((packed & 0x1C) >> 2);
    if (this.disposalMethod == 0) {
      this.disposalMethod = 1;
    }
    this.hasTransparency = ((packed & 0x1) != 0);

    // Hundredths of a second to milliseconds, e.g. 10 becomes 100 ms.
    this.delay = (readShort() * 10);
    this.transparentIndex = readByte();
    // Consumes the terminator that ends this extension.
    readByte();
  }

  protected void readHeader()
  {
    String id = "";
    for (int i = 0; i < 6; i++) {
      id = id + (char)readByte();
    }
    // Only the first three signature bytes are checked, so both the 87a and 89a versions pass.
    if (!id.startsWith("GIF")) {
      this.status = 1;
      return;
    }

    readLogicalScreenDescriptor();

    // Negative sizes mean a truncated stream, and the pixel count must fit an int.
    if ((this.width < 0) || (this.height < 0)
        || ((long)this.width * this.height > Integer.MAX_VALUE)) {
      this.status = 1;
      return;
    }

    if ((this.hasGlobalColorTable) && (!hasError())) {
      this.globalColorTable = readColorTable(this.globalColorTableSize);
      if ((this.globalColorTable != null) && (this.backgroundColorIndex >= 0)
          && (this.backgroundColorIndex < this.globalColorTable.length)) {
        this.backgroundColor = this.globalColorTable[this.backgroundColorIndex];
      }
    }
  }

  protected void readLogicalScreenDescriptor()
  {
    this.width = readShort();
    this.height = readShort();

    int packed = readByte();
    this.hasGlobalColorTable = ((packed & 0x80) != 0);

    // 2 << n is 2 to the power n+1, e.g. low bits 7 give 256 colors.
    this.globalColorTableSize = (2 << (packed & 0x7));

    this.backgroundColorIndex = readByte();
    this.pixelAspectRatio = readByte();
  }

  protected void readNetscapeExtension()
  {
    do {
      readBlock();
      // Sub-block id 1 carries the loop count as a little-endian 16-bit value.
      if (this.block[0] == 1)
      {
        int b1 = this.block[1] & 0xFF;
        int b2 = this.block[2] & 0xFF;
        this.loopCount = (b2 << 8 | b1);
      }
    }
    while ((this.blockSize > 0) && (!hasError()));
  }

  // Little-endian 16-bit value
  protected int readShort()
  {
    // Operands evaluate left to right, so the first byte read is the low byte; at end of stream
    // both reads give -1 and so does the result.
    return readByte() | readByte() << 8;
  }

  protected void resetFrameState()
  {
    // The frame just drawn becomes the last frame whose disposal and rectangle the next setPixels
    // applies.
    this.lastDisposalMethod = this.disposalMethod;
    this.lastFrameX = this.frameX;
    this.lastFrameY = this.frameY;
    this.lastFrameWidth = this.frameWidth;
    this.lastFrameHeight = this.frameHeight;

    this.previousBitmap = this.currentBitmap;
    this.previousBackgroundColor = this.backgroundColor;

    // Cleared so a frame without its own graphic control block gets no disposal, transparency or
    // delay from this one.
    this.disposalMethod = 0;
    this.hasTransparency = false;
    this.delay = 0;
    // A local table applies to one frame only.
    this.localColorTable = null;
  }

  /**
   * Builds the full canvas for the current frame: starts from the previous canvas as the last
   * disposal method says, then draws the frame's indices through activeColorTable.
   */
  protected void setPixels()
  {
    int[] dest = new int[this.width * this.height];

    // Apply the disposal method of the previous frame
    if (this.lastDisposalMethod > 0) {
      if (this.lastDisposalMethod == 3)
      {
        // With frameCount already counting this frame, e.g. 4, n is 2 and frame 1 is restored;
        // with n at 0 or below the canvas starts empty.
        int n = this.frameCount - 2;
        if (n > 0) {
          this.previousBitmap = getFrame(n - 1);
        } else {
          this.previousBitmap = null;
        }
      }
      if (this.previousBitmap != null) {
        this.previousBitmap.getPixels(dest, 0, this.width, 0, 0, this.width, this.height);

        // Disposal 2 clears the last frame's rectangle to the saved background color, or to 0 when
        // this frame has transparency.
        if (this.lastDisposalMethod == 2)
        {
          int c = 0;
          if (!this.hasTransparency) {
            c = this.previousBackgroundColor;
          }

          for (int i = 0; i < this.lastFrameHeight; i++) {
            int y = i + this.lastFrameY;
            if (y >= this.height) {
              break;
            }
            int n1 = y * this.width + this.lastFrameX;
            // Clamps each cleared run to the end of its canvas row.
            int n2 = Math.min(n1 + this.lastFrameWidth, (y + 1) * this.width);
            for (int k = n1; k < n2; k++) {
              dest[k] = c;
            }
          }
        }
      }
    }

    // Copy the frame's pixels, following the interlace passes if needed
    int pass = 1;
    // Interlaced rows come in four passes: every 8th row from 0, every 8th from 4, every 4th from
    // 2, every 2nd from 1.
    int inc = 8;
    int iline = 0;
    for (int i = 0; i < this.frameHeight; i++) {
      int line = i;

      if (this.interlaced) {
        // A short frame skips whole passes, e.g. 2 rows go from row 0 straight to pass 4.
        while (iline >= this.frameHeight) {
          pass++;
          switch (pass) {
          case 2:
            iline = 4;
            break;
          case 3:
            iline = 2;
            inc = 4;
            break;
          case 4:
            iline = 1;
            inc = 2;
          }
        }

        line = iline;
        iline += inc;
      }

      line += this.frameY;
      if (line < this.height) {
        int k0 = line * this.width;
        int k = k0 + this.frameX;
        int n = k0 + this.frameX + this.frameWidth;
        // Clips the run at the right edge of the canvas.
        if (k0 + this.width < n) {
          n = k0 + this.width;
        }

        // Reads source row i of indexPixels, even when interlacing maps it to another canvas row.
        int k2 = i * this.frameWidth;

        for (int k1 = k; k1 < n; k1++) {
          int colorIndex = this.indexPixels[(k2++)] & 0xFF;

          int color = this.activeColorTable[colorIndex];
          // Color 0, used for the transparent entry and unused table slots, keeps the underlying
          // pixel.
          if (color != 0) {
            dest[k1] = color;
          }
        }
      }
    }

    this.currentBitmap = Bitmap.createBitmap(dest, this.width, this.height, 
      Bitmap.Config.ARGB_8888);
  }

  /**
   * Reads and discards sub-blocks up to the zero-length terminator or an error.
   */
  protected void skipBlocks() {
    do {
      readBlock();
    }while ((this.blockSize > 0) && (!hasError()));
  }

  /**
   * A decoded frame and its delay in milliseconds.
   */
  private static class GifFrame
  {
    public Bitmap bitmap;
    public int delay;

    public GifFrame(Bitmap bitmap, int delay)
    {
      this.bitmap = bitmap;
      this.delay = delay;
    }
  }
}
