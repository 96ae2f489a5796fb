/*
 * Reads and writes signed and unsigned 16- and 32-bit integers and IPv4 addresses at an offset in
 * a byte array, and the read methods take the most significant byte from the lowest index. PutIP
 * turns a string into four address bytes and stores them through ReadU32 and PutU32, while ReadIP
 * turns four stored bytes back into a dotted string.
 */
package com.melrazo.group.common;

import java.net.InetAddress;
import java.net.UnknownHostException;

// network byte order (big-endian byte order)
public class BE extends endian {

    public static String ReadIP(byte[] buf, int offset) {
        byte[] ip = SubArray(buf, offset, 4);

        InetAddress inetAddress = null;
        try {
            inetAddress = InetAddress.getByAddress(ip);
        } catch (UnknownHostException e) {
        }
        return inetAddress.getHostAddress();
    }

    public static void PutIP(byte[] buf, int offset, String ip) {
        InetAddress inetAddress = null;
        try {
            // Host names that are not literal addresses trigger a name lookup here, and a string
            // that cannot be resolved is rethrown as IllegalArgumentException.
            inetAddress = InetAddress.getByName(ip);
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException(e);
        }
        byte[] bip = inetAddress.getAddress();
        PutU32(buf, offset, ReadU32(bip, 0));
    }


    public static int ReadU16(byte[] buf, int offset) {
        // Masking both bytes with 0xFF stops sign extension, so bytes 0xFF,0xFE give 65534, while
        // ReadS16 below leaves the high byte unmasked and its short cast gives -2.
        return ((buf[offset] & 0xFF) << 8) | (buf[offset + 1] & 0xFF);
    }

    public static short ReadS16(byte[] buf, int offset) {
        return (short) ((buf[offset] << 8) | (buf[offset + 1] & 0xFF));
    }

    public static void PutU16(byte[] buf, int offset, int val) {
        buf[offset + 0] = Util.LHBYTE(val);
        buf[offset + 1] = Util.LLBYTE(val);
    }

    public static void PutS16(byte[] buf, int offset, short val) {
        buf[offset + 0] = Util.HIBYTE(val);
        buf[offset + 1] = Util.LOBYTE(val);
    }

    public static long ReadU32(byte[] buf, int offset) {
        long ms = (buf[offset + 3] & 0xFF) | ((buf[offset + 2] & 0xFF) << 8) | ((buf[offset + 1] & 0xFF) << 16);
        // The top byte is widened to long before shifting so results above 0x7FFFFFFF stay
        // positive: bytes 0xFF,0,0,1 read as 4278190081.
        return ((long) (buf[offset] & 0xFF) << 24) | ms;
    }

    public static int ReadS32(byte[] buf, int offset) {
        int ms = (buf[offset + 3] & 0xFF) | ((buf[offset + 2] & 0xFF) << 8) | ((buf[offset + 1] & 0xFF) << 16);
        return buf[offset] << 24 | ms;
    }

    public static void PutU32(byte[] buf, int offset, long val) {
        // Only the low 32 bits of val survive this cast.
        int v = (int) val;
        buf[offset + 0] = Util.HHBYTE(v);
        buf[offset + 1] = Util.HLBYTE(v);
        buf[offset + 2] = Util.LHBYTE(v);
        buf[offset + 3] = Util.LLBYTE(v);
    }

    public static void PutS32(byte[] buf, int offset, int val) {
        buf[offset + 0] = Util.HHBYTE(val);
        buf[offset + 1] = Util.HLBYTE(val);
        buf[offset + 2] = Util.LHBYTE(val);
        buf[offset + 3] = Util.LLBYTE(val);
    }

}
