package cn.valbetor.tiny.tml.builder;

import cn.valbetor.tiny.TinyContext;
import cn.valbetor.tiny.tml.dom.Document;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class TmlParser {

	private InputStream stream;

	private TmlSaxHandler handler;
	
	private String xml;
	
	private TinyContext context;

	public TmlParser(TinyContext context, String xml){

		this.xml = xml;
		
		this.context = context;
	}

	public void parse() {

		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Features must be set before newSAXParser, because the factory settings are applied
			// when the parser is created.
			disableExternalEntities(factory);
			SAXParser saxParser = factory.newSAXParser();

			// A new handler is created for every parse, so getDocument returns the tree from the
			// most recent parse.
			this.handler = new TmlSaxHandler(this, context);

			// UTF-8, the encoding the parser reads when the markup declares none.
			saxParser.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), this.handler);

		}
		catch (Exception err) {
			// The failure reaches the caller, which would otherwise get a partial document.
			throw new IllegalStateException(err);
		}
	}

	/**
	 * Turns off loading of external entities and DTDs; features the parser
	 * does not support are skipped.
	 */
	private static void disableExternalEntities(SAXParserFactory factory) {
		String[] features = {
				"http://xml.org/sax/features/external-general-entities",
				"http://xml.org/sax/features/external-parameter-entities",
				"http://apache.org/xml/features/nonvalidating/load-external-dtd" };

		for (String feature : features) {
			try {
				factory.setFeature(feature, false);
			}
			catch (Exception ignored) {

			}
		}
	}

	/**
	 * Call parse first, because handler stays null until then.
	 */
	public Document getDocument() {
		return handler.getDocument();
	}

}
