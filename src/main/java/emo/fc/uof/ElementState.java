/*
 * Groups per-element state as public fields with no methods. The vectors, IntLists, arrays and
 * info start as null, the numbers at 0 and the flags at false, until a caller assigns them.
 */
package emo.fc.uof;

import java.util.Vector;

import app.base.text.model.FormulaDescriptor;
import app.solid.image.IntList;

public class ElementState {

    public int count;

    public int style;

    public boolean enabled;

    public boolean bold;

    public boolean italic;

    public boolean visible;

    public String text;
    public String name;

    public int[] indexes;

    public Vector items;
    
    public IntList primaryNode;
    
    public IntList extraNode;
    
    public IntList secondaryNode;

    public Vector children;

    public Vector tags;
    
    public Vector entries;

    public FormulaDescriptor chart;
    
    public int total;
    public ElementInfo info;
    
    public int level;
    public int rowIndex;
    public int colIndex;
    public int spanCount;
}
