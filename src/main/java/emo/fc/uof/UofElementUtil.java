/*
 * Builds and queries dom4j elements for UOF output. createElementWithLocId picks a namespace,
 * creates the element, and adds uof:locID; the other creators build on it. The add helpers write
 * attributes or text only for values that are non-null and non-empty.
 */
package emo.fc.uof;

import java.util.Iterator;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * 对元素操作的工具类
 *
 */
public class UofElementUtil {


	/**
	 * 隐藏构造函数
	 */
	private UofElementUtil() {
	}

	/**
	 * 根据 locID 属性查 element
	 */
	static protected Element findChildByLocId(Element parent, String locId) {
		// 这里不使用 xpath
		Iterator iterator = parent.elementIterator();
		// Scans direct children only. It returns the first child whose locID attribute equals
		// locId, or null if none does. locId must not be null, because equals is called on it.
		while (iterator.hasNext()) {
			Element child = (Element) iterator.next();
			String id = child.attributeValue("locID");
			if (locId.equals(id)) {
				return child;
			}
		}

		return null;
	}

	static protected Element createElementWithAttrList(Element parent, String name, String locId, String attrList) {
		Element element = createElementWithLocId(parent, name, locId);
		addNonEmptyAttribute(element, "uof:", "attrList", attrList);
		return element;
	}


	/**
	 * 创建一个元素, 并默认给它一个 uof:locID 属性
	 * @param parent 给定的父元素
	 * @param name 新元素的名字
	 * @param locId locID 属性值
	 * @return 创建的新元素
	 */
	static protected Element createElementWithLocId(Element parent, String name, String locId) {
		Element element = null;
		String prefix = null;
		// The namespace comes from the first character of locId, not from name. A locId starting
		// with 't' gives TEXT_NAMESPACE and one starting with "ss" gives UOF_NAMESPACE. A null or
		// empty locId gives UOF_NAMESPACE and no locID attribute.
		Namespace ns = namespaceFor(locId, name);

		if (parent != null) {
			element = parent.addElement(new QName(name, ns));
		} else {
			element = DocumentHelper.createElement(new QName(name, ns));
		}
		addNonEmptyAttribute(element, "uof:", "locID", locId);

		return element;
	}

	static protected void addNonEmptyAttribute( Element element, String prefix, String name, String value){
		if( value != null && value.length() > 0 ){
			Namespace ns = namespaceFor(prefix, name);
			element.addAttribute(new QName(name, ns), value); 
		}
	}
	
	static protected void addNonEmptyText(Element element, String text) {
		if(  text != null && text.length() > 0){
			element.addText(text);
		}
	}
	
	static protected void setTextOrRemove(Element parent, Element element, String text){
		if(  text != null && text.length() > 0){
			element.addText(text);
		}else{
			// With null or empty text the element is removed from parent instead, so parent must
			// contain the element for the removal to happen.
			parent.remove(element);
		}
	}

	static protected void addBooleanAttribute( Element parent, String name, String locId, String attrList, boolean value){
		Element element = createElementWithAttrList(parent, name, locId, attrList);
		 
		addNonEmptyAttribute(element, locId, attrList, Boolean.toString(value) );
	}

	/**
	 * 根据前缀和名字取得元素的名字空间
	 */
	private static Namespace namespaceFor(String prefix, String name) {
		
		if( prefix == null || prefix.length() == 0)return UofConstants.UOF_NAMESPACE;
		
		char c = prefix.charAt(0);
		// When the prefix is non-empty, the names locID and attrList always map to UOF_NAMESPACE,
		// whatever the prefix's letter.
		if( c == 'u' || "locID".equals(name) || "attrList".equals(name))
			return UofConstants.UOF_NAMESPACE;
		
		if( c == 't' )
			return UofConstants.TEXT_NAMESPACE;
		
		if( c == 'p' )
			return UofConstants.PRESENTATION_NAMESPACE;
		
		// Checked before the single 's' test, so a prefix like "ss" maps to UOF_NAMESPACE while
		// one like "s0" maps to SPREADSHEET_NAMESPACE.
		if( prefix.startsWith("ss"))
			return UofConstants.UOF_NAMESPACE;
			
		if( c == 's' )
			return UofConstants.SPREADSHEET_NAMESPACE;
		
		if( c == 'g' )
			return UofConstants.GRAPHICS_NAMESPACE;
		
		return UofConstants.UOF_NAMESPACE;
	}
}
