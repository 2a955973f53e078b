/*
 * Finds the font's name table through its table directory, then scans the name records, first for
 * the full name (id 4) and then for the family name (id 1). Offsets are absolute from the file
 * start. For a collection, the first font's offset table sits at the offset given in the
 * collection header. Any IOException, including offsets past the end of the file, gives null.
 */
package com.torbedor.iReader.read.Font;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * Reads a font's name from the 'name' table of a TrueType/OpenType file (or the first font of a
 * collection): the full name, else the family name.
 */
public class FontNameReader {

    public FontNameReader() {
    }

    /** The font's name, or null when the file cannot be read as a font. */
    public String readName(String path) {
        try (RandomAccessFile raf = new RandomAccessFile(path, "r")) {
            long base = 0;
            // In a collection the header's tag, version and font count come before the first
            // font's offset. In a plain font this first int is the sfnt version, which the seek
            // below skips.
            if (raf.readInt() == 0x74746366) { // 'ttcf'
                raf.readInt();
                raf.readInt();
                base = raf.readInt() & 0xFFFFFFFFL;
            }
            raf.seek(base + 4);
            int numTables = raf.readUnsignedShort();
            // Skips searchRange, entrySelector and rangeShift to reach the 16-byte table records:
            // tag, checksum, offset, length.
            raf.skipBytes(6);
            long nameOffset = -1;
            for (int i = 0; i < numTables; i++) {
                int tag = raf.readInt();
                raf.readInt();
                // The mask keeps offsets of 2^31 and above from turning negative.
                long offset = raf.readInt() & 0xFFFFFFFFL;
                raf.readInt();
                if (tag == 0x6E616D65) { // 'name'
                    nameOffset = offset;
                    break;
                }
            }
            if (nameOffset < 0) {
                return null;
            }
            String name = readNameRecord(raf, nameOffset, 4);
            return name != null ? name : readNameRecord(raf, nameOffset, 1);
        } catch (IOException e) {
            return null;
        }
    }

    /** The record with the id, preferring Windows English, then any Windows, then Mac. */
    private static String readNameRecord(RandomAccessFile raf, long tableOffset, int nameId) throws IOException {
        // After the format word come the record count and the start of string storage relative to
        // the table. Records follow at +6, 12 bytes each; for example, record 2 is at tableOffset
        // + 30.
        raf.seek(tableOffset + 2);
        int count = raf.readUnsignedShort();
        long strings = tableOffset + raf.readUnsignedShort();
        String windows = null;
        String mac = null;
        for (int i = 0; i < count; i++) {
            // Seeks afresh for each record because reading a matching string moves the file
            // pointer.
            raf.seek(tableOffset + 6 + i * 12L);
            int platform = raf.readUnsignedShort();
            raf.readUnsignedShort();
            int language = raf.readUnsignedShort();
            int id = raf.readUnsignedShort();
            int length = raf.readUnsignedShort();
            int offset = raf.readUnsignedShort();
            if (id != nameId || length == 0) {
                continue;
            }
            byte[] data = new byte[length];
            raf.seek(strings + offset);
            raf.readFully(data);
            // Unicode and Windows strings are UTF-16BE. English (0x409) returns at once, and the
            // first other one is kept as a fallback.
            if (platform == 3 || platform == 0) {
                String s = new String(data, StandardCharsets.UTF_16BE).trim();
                if (language == 0x409) {
                    return s;
                }
                if (windows == null) {
                    windows = s;
                }
            } else if (platform == 1 && mac == null) {
                mac = new String(data, StandardCharsets.ISO_8859_1).trim();
            }
        }
        return windows != null ? windows : mac;
    }
}
