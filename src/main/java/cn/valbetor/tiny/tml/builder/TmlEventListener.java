/*
 * Callbacks for a stream of markup events: a document start, then elements, attributes, text and
 * comments, then a document end.
 */
package cn.valbetor.tiny.tml.builder;

public interface TmlEventListener {

	public void startDocument();

	public void startElement(String localName);

	public void addAttribute(String key, String value);

	public void endDocument();
	
	public void endElement(String localName);

	public void startComment();
	
	public void addText(String text);
	
	public void endComment();
	

}
