/*
 * Checks the CSS pipeline stage by stage. The tokenizer's output is flattened to "type:text"
 * strings, and the selector parser and quick parser feed a QuickParserHandler whose stylesheet is
 * written back with toCSS. Selector matching runs against small hand-built Element trees, and
 * Color.parse is tried on each accepted form and on rejected ones. Both helpers call tokenize
 * before reading getTokens, because the token list is filled by that call.
 */
package cn.valbetor.tiny.css;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import cn.valbetor.tiny.css.lexer.CssToken;
import cn.valbetor.tiny.css.lexer.CssTokenizer;
import cn.valbetor.tiny.css.parser.SelectorParser;
import cn.valbetor.tiny.css.parser.quick.CssParser;
import cn.valbetor.tiny.css.parser.quick.QuickParserHandler;
import cn.valbetor.tiny.css.render.Color;
import cn.valbetor.tiny.tml.dom.Element;

public class CssRulesTest {
	static List<String> tokens(String css) throws Exception {
		CssTokenizer tokenizer = new CssTokenizer(css);
		tokenizer.tokenize();
		List<String> out = new ArrayList<String>();
		for (Object o : tokenizer.getTokens()) {
			CssToken t = (CssToken) o;
			// Tokens typed -1 are dropped and each text is trimmed. So the space between two
			// selectors still appears, as a token whose text after the colon is empty.
			if (t.type != -1)
				out.add(t.type + ":" + t.text.trim());
		}
		return out;
	}

	@Test
	public void tokenizesSelectorsAndDeclarations() throws Exception {
		assertEquals("[7:div, 101:, 7:.item, 5:{, 3:color, 4:#fff, 8:;, 6:}]",
				tokens("div .item { color: #fff; }").toString());
		assertEquals("[7:a, 100:,, 7:b, 104::, 7:hover, 5:{, 6:}]", tokens("a,b:hover {}").toString());
	}

	/**
	 * The timeout turns a tokenizer that never returns on a space run or an unterminated comment
	 * into a failure rather than a hung build.
	 */
	@Test(timeout = 10000)
	public void tokenizesSpaceRunsAndUnclosedComment() throws Exception {
		// Two spaces in a row give one token, the same as the single space in the first test.
		assertEquals("[7:div, 101:, 7:p, 5:{, 6:}]", tokens("div  p {}").toString());
		// A comment left open at the end of input still closes into a token, carrying its trimmed
		// body "open".
		assertEquals("[7:a, 5:{, 6:}, 2:open]", tokens("a {} /* open").toString());
	}

	static String sheet(String css) throws Exception {
		CssTokenizer tokenizer = new CssTokenizer(css);
		tokenizer.tokenize();
		QuickParserHandler handler = new QuickParserHandler();
		new SelectorParser(tokenizer.getTokens(), handler).parse();
		return handler.getStylesheet().toCSS();
	}

	@Test
	public void selectorListsAndChildSelectorsParse() throws Exception {
		// The selector list "div p, h1" is written back as "h1,div p", so list members come out in
		// reverse order. Spaces around ">" are dropped, and every rule ends with "\r\n".
		assertEquals("h1,div p{color:red;}\r\ndiv>p{color:blue;}\r\na:hover{color:green;}\r\n",
				sheet("div p, h1 { color: red; }\ndiv > p { color: blue; }\na:hover { color: green; }"));
	}

	@Test
	public void quickParserSkipsCommentsAndKeepsDeclarationOrder() throws Exception {
		QuickParserHandler handler = new QuickParserHandler();
		new CssParser("/* a/b **/ p { /* x */ color: red; color: blue; }", handler).parse();
		Rule rule = (Rule) handler.getStylesheet().getRules().get(0);
		assertEquals("p", rule.getSelector().getSelectorText());
		// Both color declarations stay, in source order: the later one does not replace the
		// earlier. Rule.toCSS prints only the block, without the selector.
		assertEquals("{color:red;color:blue;}", rule.toCSS());
	}

	/**
	 * Builds an Element with an optional class and an optional parent. A null for either one skips
	 * that step.
	 */
	static Element element(String tag, String cls, Element parent) {
		Element e = new Element();
		e.setNodeName(tag);
		if (cls != null)
			e.setAttribute("class", cls);
		if (parent != null)
			parent.appendChild(e);
		return e;
	}

	@Test
	public void selectorsMatchByTagClassIdAndAncestor() {
		Element list = element("div", "list", null);
		Element item = element("span", "item big", list);
		item.setAttribute("id", "first");
		assertTrue(new TypeSelector("span").matches(item));
		assertTrue(new ClassSelector("big").matches(item));
		// Class matching works on whole words of the class attribute: "bi" is only a prefix of
		// "big" and does not match.
		assertFalse(new ClassSelector("bi").matches(item));
		assertTrue(new IdSelector("first").matches(item));
		// The descendant selector checks ancestors of the matched element: list is item's parent
		// and carries class "list".
		assertTrue(new DescendantSelector(new ClassSelector("list"), new TypeSelector("span")).matches(item));
		assertFalse(new DescendantSelector(new ClassSelector("other"), new TypeSelector("span")).matches(item));
	}

	@Test
	public void colorsParseInEachForm() {
		// Three hex digits are each doubled (a→AA, b→BB, c→CC), and alpha defaults to FF.
		assertEquals(0xFFAABBCC, Color.parse("#abc").getArgb());
		// With four digits the first is alpha: 8 doubles to 88, then f00 becomes FF0000.
		assertEquals(0x88FF0000, Color.parse("#8f00").getArgb());
		// Eight digits put alpha first, as AARRGGBB.
		assertEquals(0x80FF0000, Color.parse("#80ff0000").getArgb());
		// A "0x" prefix with six digits is accepted and made opaque.
		assertEquals(0xFF123456, Color.parse("0x123456").getArgb());
		// Names match regardless of case: "Red" gives the same ARGB as Color.RED.
		assertEquals(Color.RED.getArgb(), Color.parse("Red").getArgb());
		// An unknown name and a five-digit hex string must both throw IllegalArgumentException. If
		// parse returns instead, the AssertionError carrying the input fails the test.
		for (String bad : new String[] { "nocolor", "#12345" }) {
			try {
				Color.parse(bad);
				throw new AssertionError(bad);
			} catch (IllegalArgumentException expected) {
			}
		}
	}
}
