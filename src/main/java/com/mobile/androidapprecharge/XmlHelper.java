/*
 * Parses XML text into a DOM and reads the text of named elements from it.
 */
package com.mobile.androidapprecharge;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

public class XmlHelper {
    public Document parse(String xml) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        // normalize merges adjacent text nodes, so the first child that getTagValue reads holds an
        // element's whole text.
        doc.getDocumentElement().normalize();
        return doc;
    }

    public String getTagValue(Element element, String tag) {
        // Takes the first matching descendant in document order; an empty element such as
        // <Balance/> gives "", while an absent tag throws NullPointerException because item(0) is
        // null.
        Node node = element.getElementsByTagName(tag).item(0).getFirstChild();
        return node != null ? node.getNodeValue() : "";
    }
}
