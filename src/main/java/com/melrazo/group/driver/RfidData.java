/*
 * Holder for one card block access: the key to use, the block number, the password bytes and the
 * block data, set through a package-private constructor.
 */
package com.melrazo.group.driver;

public class RfidData {
    RfidData (RfidKey key, int blkNo, byte[] passwd, byte[] block) {
        this.key = key;
        this.blockNo = blkNo;
        this.password = passwd;
        this.data = block;
    }
    public RfidKey key;
    public int blockNo;
    public byte[] password;
    public byte[] data;
}
