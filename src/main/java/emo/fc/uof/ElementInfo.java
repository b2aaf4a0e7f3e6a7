/*
 * Holds public fields that describe one element alongside its dom4j Element. Both vectors are
 * created with the object, so they are never null unless reassigned.
 */
package emo.fc.uof;

import java.util.Vector;

import org.dom4j.Element;

import app.base.text.model.FormulaDescriptor;

public class ElementInfo {

    public long startOffset;

    public long endOffset;

    public int index;

    public long length;

    public int type;

    public String label ;

    public Element element;

    public boolean isVisible;
    
    public boolean hasValue;
    
    public Vector listA = new Vector(); 
    
    public Vector listB = new Vector(); 

    public FormulaDescriptor chart;


    public ElementInfo(){
        // The offsets, the length and the index all start at -1, so a field still at -1 has not
        // been set. label starts as a non-null String.
        this.startOffset = -1;
        this.endOffset = -1;
        this.length = -1;
        this.label = "";
        this.index = -1;
    }

}
