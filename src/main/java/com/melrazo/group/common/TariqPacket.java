/*
 * Frames and parses messages made of a '$' marker, a 16-bit big-endian length, a command, an
 * argument, a payload and an XOR checksum. buildPacket produces an outgoing frame in one array.
 * Receive and receiveData accept bytes in arbitrary chunks, keeping the partial frame in Raw
 * across calls, and fill the command, argument and data fields when a frame checks out. Helper
 * methods convert fixed-width Windows-1256 text fields.
 */
package com.melrazo.group.common;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class TariqPacket {

	private static final byte SOT = (byte) '$';
	private static final int MAX_DATA = 2048;
	
	private byte Cmd;
	private long arg;
	private byte[] data;
	private byte[] Raw;
	
	public int Len;
	
	private Boolean hasSOT;
	private int rxIdx;
	private int rxLen;
	
	private Boolean mValid;
	
	public Boolean IsValid() {
		return mValid;
	}
	
	public byte getCMD() {
        return Cmd;
    }
	
	public long getArg() {
        return arg;
    }
	
	public byte[] getDATA() {
        return data;
    }
	
    TariqPacket() {
    	mValid = false;
        rxIdx = 0;
        Raw = new byte[MAX_DATA + 16];
        hasSOT = false;
        rxLen = 0;
    }
    
    /**
     * Records the result of Receive for IsValid; a later call that ends without a complete frame
     * sets it false again.
     */
    public boolean receiveData(byte[] buff, int pos, int len) {
		mValid = Receive(buff, pos, len);
    	return mValid;
    }

	/**
	 * Bytes before a '$' are stored but discarded when the marker arrives. Reaching the end of Raw
	 * (2064 bytes) drops everything gathered so far, which also covers a length field too large to
	 * fit.
	 */
	public boolean Receive(byte[] buff, int pos, int len) {
        for (int i = 0; i < len; i++) {
            Raw[rxIdx++] = buff[i + pos];
            if (rxIdx > Raw.length - 1) {
                rxIdx = 0;
                hasSOT = false;
            } else {
            	if (!hasSOT) {
            		if (buff[i + pos] == SOT) {
            			hasSOT = true;
            			rxIdx = 0;
            			Raw[rxIdx++] = SOT;
            			rxLen = 0;
            		}
            	} else {
        			// The length counts the bytes after it, so a frame is complete at rxLen + 3
        			// bytes: rxLen 6 ends at the ninth byte.
        			if (rxIdx == 3) {
        				rxLen = BE.ReadU16(Raw, 1);
        			} else if (rxIdx == rxLen + 3) {
        				// last byte is the XOR checksum of everything before it
        				byte LRC = CalcChecksum(Raw, rxIdx-1);
        				if (LRC == Raw[rxIdx- 1]) {
        					// Parsed replies take the argument from offset 6 and the data from
        					// offset 10 up to the checksum. Fields not present in a short frame
        					// keep their previous values.
        					Cmd = Raw[3];
        					if (rxLen > 2) {
        						arg = BE.ReadU32(Raw, 6);
        					} 
        					if (rxLen > 7) {
        						data = new byte[rxLen - 8];
        						System.arraycopy(Raw, 10, data, 0, data.length);
        					}
        					rxIdx = 0;
        					hasSOT = false;
        					rxLen = 0;
        					// Returns at the first good frame, so bytes after it in the same
        					// buffer are not kept.
        					return true;
        				} else {
        					rxIdx = 0;
        					hasSOT = false;
        					rxLen = 0;
        				}
        			}
        		}
            }
        }
		return false;
    }

    public static byte[] buildPacket(byte Cmd, long dwData, byte[] DATA, int Len) {
		// Len 0 gives 9 bytes: length field 6 (command, argument, payload and checksum), with the
		// checksum at index 8 over bytes 0 to 7.
		byte[] Buff = new byte[Len + 9];
		
		Buff[0] = SOT;
		BE.PutU16(Buff, 1, Len + 6);
		Buff[3] = Cmd;
		BE.PutU32(Buff, 4, dwData);
		if (Len > 0) {
			System.arraycopy(DATA, 0, Buff, 8, Len);
		}
		Buff[Len + 8] = CalcChecksum(Buff, Len + 8);
		
		return Buff;
		
	}    
    
    /**
     * Stops at the first zero byte or after len bytes, and returns an empty string if the charset
     * is unavailable.
     */
    public static String ReadString(byte[] Buff, int idx, int len) {
    	ByteArrayOutputStream bao = new ByteArrayOutputStream();
    	for (int i=0; i<len; i++) {
    		if (Buff[idx + i] != 0) {
    			bao.write(Buff[idx + i]);
    		} else {
    			break;
    		}
    	}
    	String str = "";
    	try {
			str = new String(bao.toByteArray(), "Windows-1256");
		} catch (UnsupportedEncodingException e) {}    		
    	return str;
    }
    
	/**
	 * Copies at most len encoded bytes; bytes of Buff past the encoded text are left unchanged,
	 * not zero-filled.
	 */
	public static void PutString(byte[] Buff, int idx, String str, int len) {
		// Try to convert string to Arabic
		byte[] Arabic = Charset.forName("Windows-1256").encode(str).array();
		if (Arabic.length > len) {
			System.arraycopy(Arabic, 0, Buff, idx, len);
		} else {
			System.arraycopy(Arabic, 0, Buff, idx, Arabic.length);
		}
    }
	
	public static byte[] SubArray(byte[] Buff, int pos, int Len) {
		byte[] ret = new byte[Len];
		System.arraycopy(Buff, pos, ret, 0, Len);		
		return ret;
	}    
    
	/**
	 * XOR of the first ctn bytes; for example 0x24, 0x00 and 0x06 give 0x22.
	 */
	private static byte CalcChecksum(byte[] chk, int ctn) {
        byte LRC = 0;
        for (int i = 0; i < ctn; i++) {
        	LRC ^= chk[i];
        }
        return LRC;
    } 
}
