/*
 * Groups document-level values as public fields with no methods. Each field keeps the Java default
 * of 0, false or null until a caller assigns it.
 */
package emo.fc.uof;

import java.util.Vector;

import app.ui.Measurable;
import emo.doors.SparseArray;

public class DocumentState {

    public int kind;

    public int count;

    public int index;

    public int pageCount;

    public boolean hidden;

    public boolean flag;

    public long startTime;

    public long endTime;

    public Vector items;

    public Vector extraItems;

    public String title;

    public String author;

    public SparseArray format;
    
    public Measurable layout;
}
