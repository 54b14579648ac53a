/*
 * Prints details of a DOM tree to standard output, reads the text of the first element with a
 * given tag, and rewrites strings before and after they pass through XML. printDocument is the
 * entry point for printing: it prints the optional doctype and its entities, then the root
 * element, then the root's attributes. printNameNodeMap switches on each node's type and calls the
 * matching print helper, then printNodeNameAndValue. The string helpers wrap a payload in a
 * BULKUPLOAD element with a DEVICE child, or escape ampersands, optionally followed by Base64
 * through CriptUtils.
 */
package com.sybedex.vbuspro.util;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Entity;
import org.w3c.dom.EntityReference;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Notation;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;
import org.xml.sax.SAXParseException;

public class ImportXML {

	
	/**
	 * Descends only into nodes with more than one child. For each child whose name is not "#text",
	 * it prints the name of that child's parent, which is this node. Under DOM, element children
	 * have a null node value, so the recursion only reaches text-like children whose value has no
	 * newline.
	 */
	public static void printNodeNameAndValue(Node node) throws DOMException {
		if (node.hasChildNodes()) {
			NodeList children = node.getChildNodes();
			if (children.getLength() > 1) {
				for (int i = 0; i < children.getLength(); i++) {
					Node child = children.item(i);
					if (child.getNodeName() != null && child.getNodeName() != "#text") {
						Node parent = child.getParentNode();
						System.out.println(" NODE NAME " + parent.getNodeName());
					}

					if (child.getNodeValue() != null && child.getNodeValue().indexOf('\n') < 0) {
						printNodeNameAndValue(child);
					}

				}
			}

		}

	}

	public static void printAttributeInformation(Attr attr) {
		System.out.println("Attibute Name :" + attr.getName());
		System.out.println("Is it specified :" + attr.getSpecified());
		System.out.println(" Attribute Value :" + attr.getValue());
		return;
	}

	public static void printEntityInformation(Entity entity) {
		System.out.println("Entity Name :" + entity.getNotationName());
		System.out.println("Entity System ID :" + entity.getSystemId());
		System.out.println("Entity Public ID :" + entity.getPublicId());
		return;
	}

	public static void printProcessingInstructionInformation(ProcessingInstruction pi) {
		System.out.println("Data  :" + pi.getData());
		System.out.println("Target  :" + pi.getTarget());
		return;
	}

	public static void printCharacterData(CharacterData characterds) {
		System.out.println("Character Data  :" + characterds.getData());
		return;
	}

	public static void printNotationInformation(Notation notation) {
		System.out.println("Notation System ID :" + notation.getSystemId());
		System.out.println("Notation Public ID :" + notation.getPublicId());
		return;
	}

	/**
	 * Works on any NamedNodeMap, such as an element's attributes or a doctype's entities. The
	 * casts in several cases only check the type, so a mismatched node fails with
	 * ClassCastException.
	 */
	public static void printNameNodeMap(NamedNodeMap attrs) throws SAXParseException {
		int nodeCount = attrs.getLength();
		for (int i = 0; i < nodeCount; i++) {
			Node node = attrs.item(i);

			switch (node.getNodeType()) {
			case Node.ATTRIBUTE_NODE:
				System.out.println(" This is an attribute :");
				printAttributeInformation((Attr) node);
				printNodeNameAndValue(node);
				break;
			case Node.CDATA_SECTION_NODE:
				System.out.println("This is a CDATA section :");
				CDATASection cdataData = (CDATASection) node;
				printCharacterData(cdataData);
				printNodeNameAndValue(cdataData);
				break;
			case Node.COMMENT_NODE:
				System.out.println("This is a comment :");
				Comment comment = (Comment) node;
				printCharacterData(comment);
				printNodeNameAndValue(comment);
				break;
			case Node.DOCUMENT_FRAGMENT_NODE:
				DocumentFragment docFrag = (DocumentFragment) node;
				System.out.println("This is a document fragment :");
				printNodeNameAndValue(node);
				break;
			case Node.DOCUMENT_NODE:
				Document doc = (Document) node;
				System.out.println("This is a document :");
				printNodeNameAndValue(node);
				break;
			case Node.DOCUMENT_TYPE_NODE:
				DocumentType doctype = (DocumentType) node;
				System.out.println("This is a document type :");
				printNodeNameAndValue(node);
				break;
			case Node.ELEMENT_NODE:
				Element element = (Element) node;
				System.out.println("This is an element :");
				printNodeNameAndValue(node);
				break;
			case Node.ENTITY_NODE:
				System.out.println("This is an entity :");
				printEntityInformation((Entity) node);
				printNodeNameAndValue(node);
				break;
			case Node.ENTITY_REFERENCE_NODE:
				System.out.println("This is an entity reference :");
				EntityReference entityReference = (EntityReference) node;
				printNodeNameAndValue(node);
				break;
			case Node.NOTATION_NODE:
				System.out.println(" This is a notation :");
				printNotationInformation((Notation) node);
				printNodeNameAndValue(node);
				break;
			case Node.PROCESSING_INSTRUCTION_NODE:
				System.out.println("This is a processing instruction :");
				printProcessingInstructionInformation((ProcessingInstruction) node);
				printNodeNameAndValue(node);
				break;
			case Node.TEXT_NODE:
				System.out.println("This is text :");
				Text text = (Text) node;
				printNodeNameAndValue(node);
				break;
			default:
				System.out.println("This is not a defined node.");
			}
		}
		return;

	}

	/**
	 * Prints the doctype name and then each entity that the doctype declares.
	 */
	public static void printDocumentTypeInformation(DocumentType doctype) throws SAXParseException {
		String name = doctype.getName();
		System.out.println("Document Name :" + name);

		NamedNodeMap entities = doctype.getEntities();
		printNameNodeMap(entities);
		return;
	}

	public static void printDocument(Document document) throws SAXParseException {
		DocumentType doctype = document.getDoctype();
		// A document without a DOCTYPE returns null here, so the doctype section is skipped.
		if (doctype != null)
			printDocumentTypeInformation(doctype);

		Element rootElement = document.getDocumentElement();
		printNodeNameAndValue(rootElement);

		NamedNodeMap attrs = rootElement.getAttributes();
		printNameNodeMap(attrs);
	}

	/**
	 * Searches all descendants of ele and uses the first match in document order. It returns only
	 * the value of that element's first child, so text split by a comment returns only its first
	 * piece. If there is no match, it returns null.
	 */
	public static String getTextValue(Element ele, String tagName) {
		String textVal = null;
		NodeList nl = ele.getElementsByTagName(tagName);
		if (nl != null && nl.getLength() > 0) {
			Element el = (Element) nl.item(0);
			try{
				// Encoding to UTF-8 bytes and decoding them again gives back the same string. An
				// element with no children throws NullPointerException here, and the catch then
				// leaves textVal null.
				textVal = new String(el.getFirstChild().getNodeValue().getBytes("UTF-8"), "UTF-8");
			}catch(Exception e){
				if(el != null && el.getFirstChild() != null)
					textVal = el.getFirstChild().getNodeValue();
			}

		}

		return textVal;
	}

	/**
	 * Same lookup as the Element version, but it returns "" instead of null in every failing case.
	 */
	public static String getTextValue(Document ele, String tagName) {
		String textVal = "";
		NodeList nl;

		nl = ele.getElementsByTagName(tagName);
		if (nl == null) 
			return textVal;

		Node el = nl.item(0);
		if(el == null || el.getFirstChild() == null)
			return textVal;

		try{
			textVal = new String(el.getFirstChild().getNodeValue().getBytes("UTF-8"), "UTF-8");
		}catch(Exception e){
			textVal = el.getFirstChild().getNodeValue();
		}

		if(textVal == null)
			textVal = "";

		// The literal text "null" is also mapped to "", because escapeText writes a null value as
		// that text.
		if(textVal.equals("null"))
			textVal = "";


		return textVal;
	}

	/**
	 * Example: value "<A/>" with tagDevice "D1" gives
	 * "<BULKUPLOAD><DEVICE>D1</DEVICE>\n<A/></BULKUPLOAD>". value must not be null.
	 */
	public static String preprocessString(String value, String tagDevice) {
		String devCode = "<DEVICE>" + tagDevice + "</DEVICE>\n";
		if(value.contains("<BULKUPLOAD>")){
			// String.replace inserts the DEVICE element after every occurrence of the opening tag,
			// not just the first.
			value = value.replace("<BULKUPLOAD>", "<BULKUPLOAD>" + devCode);
		}else{
			value = "<BULKUPLOAD>" + devCode + value + "</BULKUPLOAD>";
		}
		return value;
	}
	
	/**
	 * Escapes every '&', including ones that already start an entity, so "&amp;" becomes
	 * "&amp;amp;". Null and empty input are returned unchanged.
	 */
	public static String postprocessString(String value){
		String converted_value = value;
		if(value == null || value.length() == 0)
			return value;
		converted_value = value.replaceAll("\\&", "&amp;");
		return converted_value;
	}

	/**
	 * Escapes '&', '<' and '>' in a text value of a model's toString XML. Null is returned
	 * unchanged, so it is still written as the text "null". Read it back with postprocessEscaped.
	 */
	public static String escapeText(String value){
		if(value == null)
			return value;
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Like postprocessString, but leaves the '&' that starts "&amp;", "&lt;" or "&gt;", so text
	 * written with escapeText reads back as it was, and a bare '&' of unescaped XML (embedded
	 * records, Order's XML) is still escaped. Null and empty input are returned unchanged.
	 */
	public static String postprocessEscaped(String value){
		if(value == null || value.length() == 0)
			return value;
		// The negative lookahead skips '&' followed by amp;, lt; or gt;. Example: "a & b &lt;"
		// becomes "a &amp; b &lt;".
		return value.replaceAll("&(?!(amp|lt|gt);)", "&amp;");
	}
	
	/**
	 * Escapes every '&' as postprocessString does, then Base64-encodes the result. Null and empty
	 * input are returned without encoding.
	 */
	public static String postprocessString64(String value){
		String converted_value = value;
		if(value == null || value.length() == 0)
			return value;
		converted_value = value.replaceAll("\\&", "&amp;");
		String encoded = CriptUtils.encriptBase64(converted_value);
		return encoded;
	}


}
