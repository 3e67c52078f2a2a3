/*
 * Tests the markup path and the DOM it builds. MarkupLexer tokens go through TmlTokenWalker into a
 * DomTreeBuilder, and the resulting tree is checked by id and tag lookup, by raw token streams and
 * by child-list edits. build must call tokenize before walk, because the walker reads the token
 * list that tokenize fills. The edit test checks that forward links, backward links and indexes
 * all stay consistent after insert, remove, replace and append.
 */
package cn.valbetor.tiny.tml;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import cn.valbetor.tiny.tml.builder.DomTreeBuilder;
import cn.valbetor.tiny.tml.builder.TmlTokenWalker;
import cn.valbetor.tiny.tml.dom.Document;
import cn.valbetor.tiny.tml.dom.Element;
import cn.valbetor.tiny.tml.dom.Node;
import cn.valbetor.tiny.tml.lexer.MarkupLexer;
import cn.valbetor.tiny.tml.lexer.MarkupToken;

public class MarkupDomTest {
	static Document build(String tml) throws Exception {
		MarkupLexer lexer = new MarkupLexer(tml);
		lexer.tokenize();
		DomTreeBuilder builder = new DomTreeBuilder();
		new TmlTokenWalker(lexer.getTokens(), builder).walk();
		return builder.getDocument();
	}

	@Test
	public void buildsElementsAttributesAndText() throws Exception {
		// The self-closing input still becomes an element under root, which is later found by
		// getElementsByTagName.
		Document doc = build("<tml><div id=\"box\" class=\"a b\"><span>hi</span></div><input type=\"text\" /></tml>");
		Element root = (Element) doc.getFirstChild();
		assertEquals("tml", root.getTagName());
		Element div = root.getElementById("box");
		assertEquals("a b", div.getAttribute("class"));
		Node span = div.getFirstChild();
		assertEquals("span", span.getNodeName());
		// The text "hi" becomes a TEXT_NODE child of span, not an attribute or a value.
		assertEquals(Node.TEXT_NODE, span.getFirstChild().getNodeType());
		Element input = (Element) root.getElementsByTagName("input").get(0);
		assertEquals("text", input.getAttribute("type"));
	}

	@Test
	public void lexesTagsAttributesAndText() throws Exception {
		MarkupLexer lexer = new MarkupLexer("<a href=\"x.tml\">go</a>");
		lexer.tokenize();
		// Attribute values come without their quotes, and the closing tag yields a token carrying
		// only its name.
		assertEquals("[4:a, 7:href, 8:x.tml, 6:go, 5:a]", tokens(lexer).toString());
		// Tabs separate attributes just as spaces do, and the &apos; entity in a value is decoded
		// to an apostrophe.
		lexer = new MarkupLexer("<a\thref=\"x.tml\"\ttitle=\"it&apos;s\">go</a>");
		lexer.tokenize();
		assertEquals("[4:a, 7:href, 8:x.tml, 7:title, 8:it's, 6:go, 5:a]", tokens(lexer).toString());
	}

	static java.util.List<String> tokens(MarkupLexer lexer) {
		java.util.List<String> out = new java.util.ArrayList<String>();
		for (Object o : lexer.getTokens()) {
			MarkupToken t = (MarkupToken) o;
			if (t.type != -1)
				out.add(t.type + ":" + t.text);
		}
		return out;
	}

	/**
	 * Walks the children forward, writing name plus getIndex, then backward writing names only.
	 * One string therefore checks next links, previous links and indexes together. Example:
	 * children x, a, b, c give "x0 a1 b2 c3 cbax".
	 */
	static String siblings(Element parent) {
		String out = "";
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			out += n.getNodeName() + n.getIndex() + " ";
		for (Node n = parent.getLastChild(); n != null; n = n.getPreviousSibling())
			out += n.getNodeName();
		return out;
	}

	static Element named(String name) {
		Element e = new Element();
		e.setNodeName(name);
		return e;
	}

	@Test
	public void insertsRemovesAndReplacesChildrenInPlace() throws Exception {
		Element root = (Element) build("<tml><a></a><b></b><c></c></tml>").getFirstChild();
		Node a = root.getFirstChild();
		// Inserting before the first child moves a, b and c up one index each.
		root.insertBefore(named("x"), a);
		assertEquals("x0 a1 b2 c3 cbax", siblings(root));
		// After the insert, index 2 holds b, so b is the node removed.
		root.removeChild((Node) root.getChildNodes().get(2));
		Element y = named("y");
		// After b is removed, the order is x0 a1 c2. y then takes a's slot at index 1, and the
		// appended z gets index 3.
		root.replaceChild(y, a);
		root.appendChild(named("z"));
		assertEquals("x0 y1 c2 z3 zcyx", siblings(root));
		assertEquals(y, ((Node) root.getChildNodes().get(1)));
		assertEquals(root, y.getParentNode());
	}

	@Test
	public void commentTextIsNoChild() throws Exception {
		Document doc = build("<tml><!-- note --><p>x</p></tml>");
		Element root = (Element) doc.getFirstChild();
		assertEquals(1, root.getElementsByTagName("p").size());
		// The comment adds no node that counts as text, and p is still found once.
		for (Object child : root.getChildNodes())
			assertEquals(false, ((Node) child).getNodeType() == Node.TEXT_NODE);
	}
}
