/*
 * Parses a UMD file in one pass with readInfo, keeping the text length, chapter offsets, chapter
 * titles and compressed text blocks, then inflates single blocks on demand with readChunk.
 * readInfo must run first, because only it fills chunks, which readChunk indexes. chunks and
 * titles are only appended to, so a second readInfo on the same object adds its entries again.
 * With a totalSize of 70000, the first three blocks become chunks of 32768, 32768 and 4464 bytes.
 */
package com.jaltelio.QDReader.pagination.chapter;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Reads a UMD text book: '#' records (type, flag, length) carry the header fields, '$' blocks
 * (id, length) carry data. The text is UTF-16LE in zlib blocks of 32768 bytes; readChunk returns
 * a block as UTF-16BE. Record 0x0b holds the text length, 0x83 the chapter offsets and 0x84 the
 * chapter titles, each in the '$' block that follows.
 */
public final class ChapterData
{
    private final String path;
    public ArrayList chunks = new ArrayList();
    public ArrayList titles = new ArrayList();
    public int chunkOffsets[] = new int[0];
    public int totalSize;

    public ChapterData(String path)
    {
        this.path = path;
    }

    public void readInfo(Context context) throws DataFormatException
    {
        ArrayList blocks = new ArrayList();
        try
        {
            DataInputStream in = new DataInputStream(new FileInputStream(path));
            try
            {
                // The first four bytes, read little-endian, must equal this constant, or parsing
                // stops.
                if(Integer.reverseBytes(in.readInt()) != 0xde9a9b89)
                    throw new DataFormatException("not a UMD file");
                // A 0x83 or 0x84 record sets this so that only the very next '$' block is read as
                // offsets or titles; it is cleared after every block.
                int pending = 0;
                while(true)
                {
                    int tag;
                    try
                    {
                        // End of file between records is the normal way out of the loop. An end of
                        // file inside a record is an IOException and becomes a DataFormatException
                        // below.
                        tag = in.readUnsignedByte();
                    }
                    catch(EOFException e)
                    {
                        break;
                    }
                    if(tag == '#')
                    {
                        // The type is two little-endian bytes, masked to stay unsigned; the flag
                        // byte that follows is skipped.
                        int type = Short.reverseBytes(in.readShort()) & 0xffff;
                        in.readUnsignedByte();
                        // The length byte counts the 5 header bytes ('#', type, flag, length), so
                        // a length of 9 leaves 4 data bytes.
                        byte data[] = new byte[in.readUnsignedByte() - 5];
                        in.readFully(data);
                        if(type == 0x0b)
                            totalSize = littleEndianInt(data, 0);
                        else if(type == 0x83 || type == 0x84)
                            pending = type;
                    } else if(tag == '$')
                    {
                        // Skips the 4-byte block id; the little-endian length that follows counts
                        // the 9 header bytes ('$', id, length).
                        in.readInt();
                        byte data[] = new byte[Integer.reverseBytes(in.readInt()) - 9];
                        in.readFully(data);
                        if(pending == 0x83)
                        {
                            // Four bytes per offset; bytes left over beyond a multiple of 4 are
                            // ignored.
                            chunkOffsets = new int[data.length / 4];
                            for(int i = 0; i < chunkOffsets.length; i++)
                                chunkOffsets[i] = littleEndianInt(data, i * 4);
                        } else if(pending == 0x84)
                        {
                            // Each title is a length byte followed by that many UTF-16LE bytes, so
                            // a length byte of 6 gives a 3-character title and moves i on by 7.
                            for(int i = 0; i < data.length; i += 1 + (data[i] & 0xff))
                                titles.add(new String(data, i + 1, data[i] & 0xff, "UTF-16LE"));
                        } else
                        {
                            // Any block not claimed by a pending record is kept in file order as a
                            // candidate text block.
                            blocks.add(data);
                        }
                        pending = 0;
                    } else
                    {
                        throw new DataFormatException("bad UMD record " + tag);
                    }
                }
            }
            finally
            {
                in.close();
            }
        }
        catch(IOException e)
        {
            // Every I/O failure, including a file that cannot be opened, is reported as
            // DataFormatException, so callers catch one type.
            throw new DataFormatException(e.toString());
        }
        // Blocks other than text (a cover) only follow the text blocks, so the text is the first
        // ceil(totalSize / 32768) of them.
        for(int i = 0; i < blocks.size() && i * 32768 < totalSize; i++)
            chunks.add(new ChapterChunk((byte[])blocks.get(i), Math.min(32768, totalSize - i * 32768)));
    }

    public byte[] readChunk(int index) throws DataFormatException
    {
        // A fresh Inflater per call lets chunks be read in any order; end() frees its native
        // memory.
        Inflater inflater = new Inflater();
        inflater.setInput(((ChapterChunk)chunks.get(index)).data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte buffer[] = new byte[8192];
        while(!inflater.finished())
        {
            int n = inflater.inflate(buffer);
            // Stops when the inflater can make no progress, as on truncated data, instead of
            // looping forever, and returns what was inflated so far.
            if(n == 0 && (inflater.needsInput() || inflater.needsDictionary()))
                break;
            out.write(buffer, 0, n);
        }
        inflater.end();
        byte text[] = out.toByteArray();
        // Swaps each byte pair to turn UTF-16LE into UTF-16BE, so bytes 0x41 0x00 become 0x00
        // 0x41; an odd last byte stays as it is.
        for(int i = 0; i + 1 < text.length; i += 2)
        {
            byte b = text[i];
            text[i] = text[i + 1];
            text[i + 1] = b;
        }
        return text;
    }

    private static int littleEndianInt(byte data[], int at)
    {
        // Assembles four bytes low byte first, so 0x10 0x27 0x00 0x00 gives 10000.
        return (data[at] & 0xff) | (data[at + 1] & 0xff) << 8 | (data[at + 2] & 0xff) << 16 | (data[at + 3] & 0xff) << 24;
    }
}
