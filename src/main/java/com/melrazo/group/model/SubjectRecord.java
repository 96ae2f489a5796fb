/*
 * Pairs an id with raw bytes wrapped, not copied, in a ByteBuffer; toString returns only the id.
 */
package com.melrazo.group.model;

import java.nio.ByteBuffer;

public class SubjectRecord {
    public SubjectRecord(String id, byte[] rawData) {
        mID = id;
        mFinger = ByteBuffer.wrap(rawData);
    }

    public String mID;
    public ByteBuffer mFinger;

    @Override
    public String toString() {
        return mID;
    }
}
