/*
 * Record actions, each carrying a numeric code, a display label and a drawable resource id.
 */
package com.melrazo.group.driver;

import com.melrazo.group.R;

public enum RecordOperation {
    None (0,"None", R.drawable.none), Insert (1,"Add New", R.drawable.insert),
    Modify(2,"Modify", R.drawable.edit), Delete(3,"Delete", R.drawable.delete),
    List(4,"List", R.drawable.list);

    // Private constructor
    private RecordOperation(int code, String oper, int img) {
        operCode = code;
        operation = oper;
        operImg = img;
    }
    public int value() {return operCode;}
    public int Image() {return operImg;}
    public String string() {return operation;}
    /**
     * Scans every constant for a matching code and falls back to None, so an unknown code such as
     * 9 yields None rather than an error.
     */
    public static RecordOperation valueOf(int code) {
        for(RecordOperation value: RecordOperation.values()) {
            if(value.operCode == code) return value;
        }
        return None;
    }

    private final int operCode;
    private final String operation;
    private final int operImg;
}
