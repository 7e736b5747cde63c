// Stand-in for Android-TiffBitmapFactory (org.beyka.tiffbitmapfactory), whose decoder is native libtiff: a baseline
// TIFF decoder in Java. It reads both byte orders and every directory (page), strips or tiles in chunky order, no
// compression, LZW, Deflate or PackBits (with the horizontal predictor), bilevel/greyscale (1-16 bits), palette, RGB(A)
// and CMYK; other schemes (CCITT fax, JPEG) end in DecodeTiffException. Options: inJustDecodeBounds, inDirectoryNumber,
// inSampleSize, inAvailableMemory; out: outWidth, outHeight, outDirectoryCount.
package org.beyka.tiffbitmapfactory;

import android.graphics.Bitmap;

import org.beyka.tiffbitmapfactory.exceptions.CantOpenFileException;
import org.beyka.tiffbitmapfactory.exceptions.DecodeTiffException;
import org.beyka.tiffbitmapfactory.exceptions.NotEnoughtMemoryException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class TiffBitmapFactory {

    public static class Options {
        /** Only fill the out fields, return no bitmap. */
        public boolean inJustDecodeBounds;
        /** The directory (page) to decode, 0-based. */
        public int inDirectoryNumber;
        /** Keep every inSampleSize-th pixel in both directions (values below 1 count as 1). */
        public int inSampleSize = 1;
        /** Bytes the bitmap may take; 0 means the memory this process can still get. */
        public long inAvailableMemory;

        public int outWidth = -1;
        public int outHeight = -1;
        public int outDirectoryCount;
    }

    public static Bitmap decodeFile(File file) {
        return decodeFile(file, new Options(), null);
    }

    public static Bitmap decodeFile(File file, Options options) {
        return decodeFile(file, options, null);
    }

    public static Bitmap decodeFile(File file, Options options, IProgressListener listener) {
        if (options == null) {
            options = new Options();
        }
        String name = file == null ? "null" : file.getAbsolutePath();
        byte[] data = readAll(file, name);
        Reader reader = new Reader(data, name);
        List<Integer> directories = reader.directories();
        options.outDirectoryCount = directories.size();
        if (options.inDirectoryNumber < 0 || options.inDirectoryNumber >= directories.size()) {
            throw new DecodeTiffException(name, "no directory " + options.inDirectoryNumber + " of " + directories.size());
        }
        Map<Integer, long[]> tags = reader.tags(directories.get(options.inDirectoryNumber));
        int width = (int) first(tags, 256, 0);
        int height = (int) first(tags, 257, 0);
        options.outWidth = width;
        options.outHeight = height;
        if (options.inJustDecodeBounds) {
            return null;
        }
        if (width <= 0 || height <= 0) {
            throw new DecodeTiffException(name, "bad image size " + width + "x" + height);
        }
        int sample = Math.max(1, options.inSampleSize);
        int outWidth = (width + sample - 1) / sample;
        int outHeight = (height + sample - 1) / sample;
        long need = 4L * outWidth * outHeight;
        long available = options.inAvailableMemory > 0 ? options.inAvailableMemory
                : Runtime.getRuntime().maxMemory() - (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
        if (need > available) {
            throw new NotEnoughtMemoryException(available, need);
        }
        int[] pixels = new Image(reader, tags, width, height, name).decode(sample, outWidth, outHeight, listener);
        return Bitmap.createBitmap(pixels, outWidth, outHeight, Bitmap.Config.ARGB_8888);
    }

    private static byte[] readAll(File file, String name) {
        if (file == null || !file.isFile()) {
            throw new CantOpenFileException(name);
        }
        RandomAccessFile in = null;
        try {
            in = new RandomAccessFile(file, "r");
            if (in.length() > Integer.MAX_VALUE) {
                throw new CantOpenFileException(name);
            }
            byte[] data = new byte[(int) in.length()];
            in.readFully(data);
            return data;
        } catch (IOException e) {
            throw new CantOpenFileException(name);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }

    private static long first(Map<Integer, long[]> tags, int tag, long fallback) {
        long[] values = tags.get(tag);
        return values == null || values.length == 0 ? fallback : values[0];
    }

    /** The file's bytes in its byte order. */
    private static final class Reader {
        final byte[] data;
        final boolean little;
        final String name;

        Reader(byte[] data, String name) {
            this.data = data;
            this.name = name;
            if (data.length < 8) {
                throw new CantOpenFileException(name);
            }
            if (data[0] == 'I' && data[1] == 'I') {
                little = true;
            } else if (data[0] == 'M' && data[1] == 'M') {
                little = false;
            } else {
                throw new CantOpenFileException(name);
            }
            if (u16(2) != 42) {
                throw new CantOpenFileException(name);
            }
        }

        int u8(long offset) {
            check(offset, 1);
            return data[(int) offset] & 0xff;
        }

        int u16(long offset) {
            check(offset, 2);
            int a = data[(int) offset] & 0xff;
            int b = data[(int) offset + 1] & 0xff;
            return little ? (b << 8) | a : (a << 8) | b;
        }

        long u32(long offset) {
            check(offset, 4);
            long a = u16(offset);
            long b = u16(offset + 2);
            return little ? (b << 16) | a : (a << 16) | b;
        }

        void check(long offset, int length) {
            if (offset < 0 || offset + length > data.length) {
                throw new DecodeTiffException(name, "offset " + offset + " outside the file");
            }
        }

        List<Integer> directories() {
            List<Integer> offsets = new ArrayList<Integer>();
            long offset = u32(4);
            while (offset != 0 && offsets.size() < 10000) {
                if (offsets.contains((int) offset)) {
                    break;
                }
                offsets.add((int) offset);
                int count = u16(offset);
                offset = u32(offset + 2 + 12L * count);
            }
            return offsets;
        }

        /** Every entry of a directory as unsigned values (rationals and other types are not needed here). */
        Map<Integer, long[]> tags(long directory) {
            Map<Integer, long[]> tags = new HashMap<Integer, long[]>();
            int count = u16(directory);
            for (int i = 0; i < count; i++) {
                long entry = directory + 2 + 12L * i;
                int tag = u16(entry);
                int type = u16(entry + 2);
                long n = u32(entry + 4);
                int size = type == 3 ? 2 : (type == 4 || type == 13) ? 4 : (type == 1 || type == 2 || type == 7) ? 1 : 0;
                if (size == 0 || n > Integer.MAX_VALUE / 4) {
                    continue;
                }
                long at = n * size <= 4 ? entry + 8 : u32(entry + 8);
                long[] values = new long[(int) n];
                for (int k = 0; k < n; k++) {
                    long p = at + (long) k * size;
                    values[k] = size == 1 ? u8(p) : size == 2 ? u16(p) : u32(p);
                }
                tags.put(tag, values);
            }
            return tags;
        }
    }

    /** One directory's image. */
    private static final class Image {
        final Reader reader;
        final String name;
        final int width;
        final int height;
        final int bits;
        final int samples;
        final int compression;
        final int photometric;
        final int predictor;
        final long[] colorMap;
        final boolean alpha;
        final boolean tiled;
        final int blockWidth;
        final int blockHeight;
        final long[] offsets;
        final long[] counts;

        Image(Reader reader, Map<Integer, long[]> tags, int width, int height, String name) {
            this.reader = reader;
            this.name = name;
            this.width = width;
            this.height = height;
            bits = (int) first(tags, 258, 1);
            samples = (int) first(tags, 277, 1);
            compression = (int) first(tags, 259, 1);
            photometric = (int) first(tags, 262, samples >= 3 ? 2 : 1);
            predictor = (int) first(tags, 317, 1);
            colorMap = tags.get(320);
            alpha = tags.containsKey(338) && samples > (photometric == 5 ? 4 : photometric == 2 ? 3 : 1);
            // Separate sample planes end in an exception here, while libtiff's RGBA reading, which
            // the library's native decoder rests on, reads them.
            if (first(tags, 284, 1) != 1 && samples > 1) {
                throw new DecodeTiffException(name, "planar configuration 2 is not supported");
            }
            tiled = tags.containsKey(324);
            if (tiled) {
                blockWidth = (int) first(tags, 322, 0);
                blockHeight = (int) first(tags, 323, 0);
                offsets = tags.get(324);
                counts = tags.get(325);
            } else {
                blockWidth = width;
                blockHeight = (int) Math.min(height, first(tags, 278, height));
                offsets = tags.get(273);
                counts = tags.get(279);
            }
            if (offsets == null || counts == null || blockWidth <= 0 || blockHeight <= 0) {
                throw new DecodeTiffException(name, "no image data");
            }
            if (bits != 1 && bits != 2 && bits != 4 && bits != 8 && bits != 16) {
                throw new DecodeTiffException(name, bits + " bits per sample are not supported");
            }
            // YCbCr (6) and CIELab (8) are rejected here; libtiff's RGBA interface converts both
            // to RGB.
            if (photometric > 5 || photometric == 4 || (photometric == 3 && colorMap == null)) {
                throw new DecodeTiffException(name, "photometric interpretation " + photometric + " is not supported");
            }
        }

        int[] decode(int sample, int outWidth, int outHeight, IProgressListener listener) {
            int[] pixels = new int[outWidth * outHeight];
            int rowBytes = (blockWidth * samples * bits + 7) / 8;
            int across = (width + blockWidth - 1) / blockWidth;
            long total = (long) width * height;
            long done = 0;
            for (int block = 0; block < offsets.length && block < counts.length; block++) {
                int x0 = tiled ? (block % across) * blockWidth : 0;
                int y0 = tiled ? (block / across) * blockHeight : block * blockHeight;
                if (y0 >= height) {
                    break;
                }
                int rows = Math.min(blockHeight, height - y0);
                byte[] raw = uncompress(offsets[block], counts[block], rowBytes * (tiled ? blockHeight : rows));
                for (int r = 0; r < rows; r++) {
                    int y = y0 + r;
                    if (r * rowBytes + rowBytes > raw.length) {
                        break;
                    }
                    if (predictor == 2) {
                        undoPredictor(raw, r * rowBytes);
                    }
                    if (y % sample != 0) {
                        continue;
                    }
                    int outRow = (y / sample) * outWidth;
                    for (int c = 0; c < blockWidth && x0 + c < width; c++) {
                        int x = x0 + c;
                        if (x % sample == 0) {
                            pixels[outRow + x / sample] = color(raw, r * rowBytes, c);
                        }
                    }
                }
                done += (long) rows * Math.min(blockWidth, width - x0);
                if (listener != null) {
                    listener.reportProgress(Math.min(done, total), total);
                }
            }
            return pixels;
        }

        private int sampleAt(byte[] row, int rowStart, int index) {
            if (bits == 8) {
                return row[rowStart + index] & 0xff;
            }
            if (bits == 16) {
                int p = rowStart + index * 2;
                return reader.little ? row[p + 1] & 0xff : row[p] & 0xff;
            }
            int bit = index * bits;
            int value = (row[rowStart + bit / 8] & 0xff) >> (8 - bits - bit % 8);
            return value & ((1 << bits) - 1);
        }

        private int scaled(int value) {
            return bits >= 8 ? value : value * 255 / ((1 << bits) - 1);
        }

        private int color(byte[] row, int rowStart, int x) {
            int base = x * samples;
            int a = alpha ? sampleAt(row, rowStart, base + samples - 1) : 255;
            switch (photometric) {
                case 0: {
                    int v = 255 - scaled(sampleAt(row, rowStart, base));
                    return argb(a, v, v, v);
                }
                case 1: {
                    int v = scaled(sampleAt(row, rowStart, base));
                    return argb(a, v, v, v);
                }
                case 3: {
                    int i = sampleAt(row, rowStart, base);
                    int n = 1 << bits;
                    if (i >= n || 2 * n + i >= colorMap.length) {
                        return argb(a, 0, 0, 0);
                    }
                    return argb(a, (int) (colorMap[i] >> 8), (int) (colorMap[n + i] >> 8), (int) (colorMap[2 * n + i] >> 8));
                }
                case 5: {
                    int cyan = sampleAt(row, rowStart, base);
                    int magenta = sampleAt(row, rowStart, base + 1);
                    int yellow = sampleAt(row, rowStart, base + 2);
                    int black = sampleAt(row, rowStart, base + 3);
                    return argb(a, (255 - cyan) * (255 - black) / 255, (255 - magenta) * (255 - black) / 255,
                            (255 - yellow) * (255 - black) / 255);
                }
                default:
                    return argb(a, sampleAt(row, rowStart, base), sampleAt(row, rowStart, base + 1), sampleAt(row, rowStart, base + 2));
            }
        }

        private static int argb(int a, int r, int g, int b) {
            return (a & 0xff) << 24 | (r & 0xff) << 16 | (g & 0xff) << 8 | (b & 0xff);
        }

        private void undoPredictor(byte[] raw, int start) {
            if (bits == 8) {
                for (int i = samples; i < blockWidth * samples; i++) {
                    raw[start + i] = (byte) (raw[start + i] + raw[start + i - samples]);
                }
            } else if (bits == 16) {
                for (int i = samples; i < blockWidth * samples; i++) {
                    int p = start + 2 * i;
                    int q = start + 2 * (i - samples);
                    int value = (read16(raw, p) + read16(raw, q)) & 0xffff;
                    if (reader.little) {
                        raw[p] = (byte) value;
                        raw[p + 1] = (byte) (value >> 8);
                    } else {
                        raw[p] = (byte) (value >> 8);
                        raw[p + 1] = (byte) value;
                    }
                }
            }
        }

        private int read16(byte[] raw, int p) {
            return reader.little ? (raw[p] & 0xff) | (raw[p + 1] & 0xff) << 8 : (raw[p] & 0xff) << 8 | (raw[p + 1] & 0xff);
        }

        private byte[] uncompress(long offset, long count, int expected) {
            reader.check(offset, (int) count);
            byte[] in = new byte[(int) count];
            System.arraycopy(reader.data, (int) offset, in, 0, (int) count);
            switch (compression) {
                case 1:
                    return in;
                case 5:
                    return lzw(in, expected);
                case 8:
                case 32946:
                    return inflate(in, expected);
                case 32773:
                    return packBits(in, expected);
                default:
                    // CCITT fax schemes end here in an exception, while libtiff has built-in
                    // codecs for them.
                    throw new DecodeTiffException(name, "compression " + compression + " is not supported");
            }
        }

        private byte[] inflate(byte[] in, int expected) {
            Inflater inflater = new Inflater();
            inflater.setInput(in);
            ByteArrayOutputStream out = new ByteArrayOutputStream(expected);
            byte[] buffer = new byte[8192];
            try {
                while (!inflater.finished()) {
                    int n = inflater.inflate(buffer);
                    if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                        break;
                    }
                    out.write(buffer, 0, n);
                }
            } catch (DataFormatException e) {
                throw new DecodeTiffException(name, "bad deflate data: " + e.getMessage());
            } finally {
                inflater.end();
            }
            return out.toByteArray();
        }

        private static byte[] packBits(byte[] in, int expected) {
            ByteArrayOutputStream out = new ByteArrayOutputStream(expected);
            int i = 0;
            while (i < in.length && out.size() < expected) {
                int n = in[i++];
                if (n >= 0) {
                    int length = Math.min(n + 1, in.length - i);
                    out.write(in, i, length);
                    i += length;
                } else if (n != -128 && i < in.length) {
                    byte value = in[i++];
                    for (int k = 0; k < 1 - n; k++) {
                        out.write(value);
                    }
                }
            }
            return out.toByteArray();
        }

        /** TIFF LZW: MSB-first codes of 9 to 12 bits, 256 clear, 257 end, code width grows one code early. */
        private static byte[] lzw(byte[] in, int expected) {
            ByteArrayOutputStream out = new ByteArrayOutputStream(expected);
            byte[][] table = new byte[4096][];
            for (int i = 0; i < 256; i++) {
                table[i] = new byte[]{(byte) i};
            }
            int next = 258;
            int codeLength = 9;
            long bitPos = 0;
            long totalBits = (long) in.length * 8;
            byte[] previous = null;
            while (bitPos + codeLength <= totalBits) {
                int code = 0;
                for (int k = 0; k < codeLength; k++) {
                    long b = bitPos + k;
                    code = (code << 1) | ((in[(int) (b >> 3)] >> (7 - (int) (b & 7))) & 1);
                }
                bitPos += codeLength;
                if (code == 257) {
                    break;
                }
                if (code == 256) {
                    next = 258;
                    codeLength = 9;
                    previous = null;
                    continue;
                }
                byte[] entry;
                if (code < next && table[code] != null) {
                    entry = table[code];
                    if (previous != null && next < 4096) {
                        table[next++] = concat(previous, entry[0]);
                    }
                } else if (previous != null && code == next) {
                    entry = concat(previous, previous[0]);
                    if (next < 4096) {
                        table[next++] = entry;
                    }
                } else {
                    break;
                }
                out.write(entry, 0, entry.length);
                previous = entry;
                if (next >= (1 << codeLength) - 1 && codeLength < 12) {
                    codeLength++;
                }
            }
            return out.toByteArray();
        }

        private static byte[] concat(byte[] head, byte tail) {
            byte[] joined = new byte[head.length + 1];
            System.arraycopy(head, 0, joined, 0, head.length);
            joined[head.length] = tail;
            return joined;
        }
    }
}
