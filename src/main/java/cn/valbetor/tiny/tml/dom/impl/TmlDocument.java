/*
 * Document implementation that creates TML elements by tag name, keeps the document's stylesheets,
 * applies their rules to the element tree, and loads scripts. setContext must come before the
 * "tml" element is created and before createChildrenView, since both read the context. It also
 * creates the ScriptExecutor that the event tasks reach through getScriptExecutor. Stylesheets
 * must be added before applyStyleSheet for their rules to be applied. loadScripts ends by firing
 * the root element's onload.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.TinyContext;
import cn.valbetor.tiny.css.DescendantSelector;
import cn.valbetor.tiny.css.Declaration;
import cn.valbetor.tiny.css.PseudoSelector;
import cn.valbetor.tiny.css.Rule;
import cn.valbetor.tiny.css.Selector;
import cn.valbetor.tiny.css.StyleSheet;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.script.ScriptExecutor;
import cn.valbetor.tiny.tml.dom.Document;
import cn.valbetor.tiny.tml.dom.Element;
import cn.valbetor.tiny.tml.dom.Node;
import cn.valbetor.tiny.ui.Box;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TmlDocument extends Document {
	/**
	 * Transient fields such as context, rootPanel and scriptExecutor are skipped by Java
	 * serialization.
	 */
	private transient TinyContext context;

	/**
	 * Set by createElement("tml") or setDocumentElement; whichever runs last wins.
	 */
	private TmlElement documentElement;

	public transient Box rootPanel;
	private transient ScriptExecutor scriptExecutor;
	/**
	 * Kept in insertion order; rules are applied sheet by sheet in this order.
	 */
	private List<StyleSheet> styleSheets = new LinkedList<StyleSheet>();

	/**
	 * For each element that parent.getElementsByAttributeName("class") returns, adds the
	 * declarations of every class rule whose selector value equals one of its class names, tagged
	 * CLASS. Example: an element with classes "a" and "b", under a sheet with rules .a and .c,
	 * gets only .a's declarations. If the element lists the same class twice, the rule's
	 * declarations are added twice.
	 */
	private void applyClassSelector(Element parent) {
		List elems = parent.getElementsByAttributeName("class");
		for (Node ele : (List<Node>) elems) {
			TmlElement ce = (TmlElement) ele;
			Iterator it = styleSheets.iterator();
			while (it.hasNext()) {
				StyleSheet s = (StyleSheet) it.next();
				List rs = s.getClassRules();
				Iterator irs = rs.iterator();
				while (irs.hasNext()) {
					Rule r = (Rule) irs.next();
					String name = r.getSelector().getValue();

					for (int i = 0; i < ce.getClassNames().length; i++) {
						if (ce.getClassNames()[i].equals(name)) {
							Iterator declIt = r.getDeclarations().iterator();
							while (declIt.hasNext()) {
								Declaration decl = (Declaration) declIt.next();
								ce.addStyle(decl, Selector.CLASS);
							}

						}
					}

				}
			}
		}
	}

	/**
	 * Applies one rule's declarations to the elements its selector matches. With a null status
	 * they go in as a normal style; otherwise they go in as the style for that status. The kind
	 * tag passed along records which selector kind matched.
	 */
	private void applySelector(Element parent, Rule rule, Selector sel,
			String status) {
		Iterator declIt;
		// For descendant selectors the tag comes from the rightmost part: ID, CLASS or TYPE, or
		// 100 for any other kind. Example: a rule ending in a class selector is tagged CLASS.
		int sel_ids = Selector.TYPE;
		switch (sel.kind) {
		case Selector.DESCENDANT:
			DescendantSelector desSelecor = (DescendantSelector) sel;
			Selector rightmost_sel = desSelecor.getRightmostSelector();
			switch (rightmost_sel.kind) {
			case Selector.ID:
				sel_ids = Selector.ID;
				break;
			case Selector.CLASS:
				sel_ids = Selector.CLASS;
				break;
			case Selector.TYPE:
				sel_ids = Selector.TYPE;
				break;
			default:
				sel_ids = 100;
				break;
			}

			// Candidates are found from the rightmost selector alone, then each is checked against
			// the whole descendant selector with matches.
			List ele = findDescendant(parent, desSelecor);
			Iterator it = ele.iterator();
			while (it.hasNext()) {
				Element tmp = (Element) it.next();
				if (desSelecor.matches(tmp)) {
					for (declIt = rule.getDeclarations().iterator(); declIt
							.hasNext();) {
						Declaration decl = (Declaration) declIt.next();
						if (status == null)
							((TmlElement) tmp).addStyle(decl, sel_ids);
						else {
							((TmlElement) tmp).addStatusStyle(status, decl,
									sel_ids);
						}

					}
				}
			}

			break;
		case Selector.TYPE:

			// Every element under parent with that tag name gets the declarations.
			List elem_nodes = parent.getElementsByTagName(sel.getValue());
			for (Element elem1 : (List<Element>) elem_nodes) {

				for (declIt = rule.getDeclarations().iterator(); declIt.hasNext();) {
					Declaration decl = (Declaration) declIt.next();
					if (status == null)
						((TmlElement) elem1).addStyle(decl, Selector.TYPE);
					else
						((TmlElement) elem1).addStatusStyle(status, decl, Selector.TYPE);
				}
			}
			break;
		case Selector.ID:

			// id selectors are looked up in the whole document
			TmlElement elem1 = (TmlElement) getElementById(sel.getValue());
			// An id with no matching element is skipped.
			if (elem1 != null) {
				for (declIt = rule.getDeclarations().iterator(); declIt.hasNext();) {
					Declaration decl = (Declaration) declIt.next();
					if (status == null)
						elem1.addStyle(decl, Selector.ID);
					else
						elem1.addStatusStyle(status, decl, Selector.ID);
				}
			}
			break;
		// Recurses on the base selector with the pseudo part's value as the status. Example: a
		// hover rule on "a" adds its declarations as the "hover" status style of a elements. Kinds
		// with no case here, such as a bare CLASS selector, apply nothing in this method.
		case Selector.PSEUDO:
			PseudoSelector ps = (PseudoSelector) sel;
			applySelector(parent, rule, ps.getBase(), ps
					.getPseudo().getValue());

		}

	}

	/**
	 * Collects candidates under parent by the rightmost selector only: by tag name, by class
	 * attribute value, or by id. Other kinds yield an empty list, and ancestor parts are not
	 * checked here.
	 */
	private List findDescendant(Element parent, DescendantSelector desSelector) {
		Selector ds = desSelector.getRightmostSelector();
		if (ds.getParent().kind == Selector.DESCENDANT) {
			((DescendantSelector) ds.getParent()).getAncestor();
		}

		List<Element> elem_nodes = new ArrayList<Element>();
		switch (ds.kind) {
		case Selector.TYPE:
			elem_nodes.addAll(parent.getElementsByTagName(ds.getValue()));
			break;
		case Selector.CLASS:
			elem_nodes.addAll(parent.getElementsByAttributeHasValue("class",
					ds.getValue()));
			break;
		case Selector.ID:
			TmlElement elem1 = (TmlElement) parent.getElementById(ds.getValue());
			if (elem1 != null)
				elem_nodes.add(elem1);
			break;
		default:
			break;
		}
		return elem_nodes;
	}

	/**
	 * A sheet already held, judged by equals, is not added again.
	 */
	public void addStyleSheet(StyleSheet styleSheet) {
		if (!styleSheets.contains(styleSheet)) {
			styleSheets.add(styleSheet);
		}
	}

	/**
	 * The whole list is appended unless every sheet in it is already held, so a partly known list
	 * adds its known sheets a second time.
	 */
	public void addStyleSheets(List styleSheets) {
		if (!this.styleSheets.containsAll(styleSheets)) {
			this.styleSheets.addAll(styleSheets);
		}
	}

	/**
	 * Applies every rule of every sheet across the whole document, in sheet and rule order. Rules
	 * whose selector is null are skipped.
	 */
	public void applyStyleSheet() {
		Iterator it = styleSheets.iterator();
		while (it.hasNext()) {
			StyleSheet is = (StyleSheet) it.next();
			Iterator ruleIt = is.getRules().iterator();
			while (ruleIt.hasNext()) {
				Rule rule = (Rule) ruleIt.next();
				Selector se = rule.getSelector();

				if (se != null) {
					applySelector(this, rule, se, null);
				}
			}
		}
		// Class rules are applied after all other rules, so their declarations are added last.
		applyClassSelector(this);

	}

	/**
	 * Same pass limited to element's subtree. Id rules still look up their element across the
	 * whole document, so they can style elements outside it.
	 */
	public void applyStyleSheet(Element element) {
		Iterator it = styleSheets.iterator();
		while (it.hasNext()) {
			StyleSheet is = (StyleSheet) it.next();
			Iterator ruleIt = is.getRules().iterator();
			while (ruleIt.hasNext()) {
				Rule rule = (Rule) ruleIt.next();
				Selector se = rule.getSelector();

				if (se != null) {
					applySelector(element, rule, se, null);
				}
			}
		}
		applyClassSelector(element);

	}

	/**
	 * Rebinds the root to this document and gives it a new Box built from the context, replacing
	 * any view createElement made, before building the children's views. It needs setContext and a
	 * document element first.
	 */
	public void createChildrenView() {
		TmlElement root = (TmlElement) getDocumentElement();
		root.setOwnerDocument(this);
		root.renderable = new Box(context.context, root);
		root.createChildrenView();
	}

	/**
	 * Maps tag names to element classes by exact, case-sensitive match, and unknown tags get a
	 * plain TmlElement. Every element gets this document as owner. The mapping follows this table
	 * only; for example "iframe" yields TmlMetaElement and "button" yields TmlHiddenInputElement.
	 */
	@Override
	public Element createElement(String tagName) {
		TmlElement elem = null;

		// "tml" also becomes the document element and gets its Box at once, so the context must
		// already be set. A later "tml" replaces documentElement.
		if (tagName.equals("tml")) {
			elem = new TmlRootElement();
			documentElement = (TmlElement) elem;
			elem.setOwnerDocument(this);
			elem.renderable = new Box(
					((TmlDocument) elem.getOwnerDocument()).getContext().context, elem);
		} else if (tagName.equals("head")) {
			elem = new TmlHeadElement();
			elem.setOwnerDocument(this);
		} else if (tagName.equals("style")) {
			elem = new StyleElement();
			elem.setOwnerDocument(this);
		} else if (tagName.equals("script")) {
			elem = new TmlScriptElement();
			elem.setOwnerDocument(this);

		} else if (tagName.equals("body")) {
			elem = new TmlBodyElement();
			elem.setOwnerDocument(this);
		} else if (tagName.equals("paging")) {
			elem = new TmlPagingElement();
			elem.setOwnerDocument(this);
		} else if (tagName.equals("iframe")) {
			elem = new TmlMetaElement();
			elem.setOwnerDocument(this);
		} else if (tagName.equals("text")) {
			elem = new TextElement();
			elem.setOwnerDocument(this);
		} else if (tagName.equals("a")) {
			elem = new TmlAnchorElement();
			elem.setOwnerDocument(this);

		} else if (tagName.equals("font")) {
			elem = new TmlFrameElement();
			elem.setOwnerDocument(this);
		} else if (tagName.equals("img")) {
			elem = new TmlImageElement();
			elem.setOwnerDocument(this);
		} else if (tagName.equals("input")) {
			elem = new TmlTextInputElement();
			elem.setOwnerDocument(this);
		} else if (tagName.equals("textarea")) {
			elem = new TextAreaElement();
			elem.setOwnerDocument(this);
		} else if (tagName.equals("div")) {
			elem = new TmlBlockElement();
			elem.setOwnerDocument(this);
		} else if (tagName.equals("span")) {
			elem = new SpanElement();
			elem.setOwnerDocument(this);
		} else if (tagName.equals("list")) {
			elem = new TmlListElement();
			elem.setOwnerDocument(this);
		} else if (tagName.equals("form")) {
			elem = new TmlFormElement();
			elem.setOwnerDocument(this);
		} else if (tagName.equals("group")) {
			elem = new TmlGroupElement();
			elem.setOwnerDocument(this);
		} else if (tagName.equals("label")) {
			elem = new TmlValueElement();
			elem.setOwnerDocument(this);
		} else if (tagName.equals("button")) {

			elem = new TmlHiddenInputElement();

			elem.setOwnerDocument(this);

		} else if (tagName.equals("switch")) {
			elem = new SwitchElement();
			elem.setOwnerDocument(this);
		}else if (tagName.equals("select")) {
			elem = new SelectElement();
			elem.setOwnerDocument(this);
		} else if (tagName.equals("option")) {
			elem = new TmlDefaultStyledElement();
			elem.setOwnerDocument(this);
		} else if (tagName.equals("webview")) {
			elem = new TmlLinkElement();
			elem.setOwnerDocument(this);
		} else if (tagName.equals("embed")) {
			elem = new TmlEmbedElement();
			elem.setOwnerDocument(this);
		} else {
			elem = new TmlElement();
			elem.setOwnerDocument(this);
		}
		// Every created tag name is logged.
		TinyLog.i("test", tagName);
		return elem;
	}

	/**
	 * Tears down the script executor when present, then releases the root element tree, which must
	 * exist.
	 */
	public void destory() {
		if (scriptExecutor != null)
			scriptExecutor.destory();
		((TmlElement) getDocumentElement()).release();
	}
	public TinyContext getContext() {
		return context;
	}

	@Override
	public Node getDocumentElement() {
		return documentElement;
	}

	/**
	 * Null until setContext has been called.
	 */
	public ScriptExecutor getScriptExecutor() {
		return scriptExecutor;
	}

	public List<StyleSheet> getStyleSheets() {
		return styleSheets;
	}

	/**
	 * Goes through scriptElements in iteration order and adds each one's trimmed, non-blank
	 * content to the executor, keyed by its src attribute. The root's onload fires afterwards even
	 * when no script was added.
	 */
	public void loadScripts() {
		Iterator nodeIt = scriptElements.iterator();
		while (nodeIt.hasNext()) {
			TmlScriptElement ele = (TmlScriptElement) nodeIt.next();
			// Without an executor, scripts are skipped and not waited on.
			if (scriptExecutor != null) {
				// Blocks the calling thread until the script element reports its src ready, checking
				// once every millisecond.
				while(!ele.isSrcReady()){
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						// An interrupt is printed and the wait goes on; the catch leaves the
						// thread's interrupt flag cleared.
						e.printStackTrace();
					}
				}
				if (ele.getNodeValue() != null) {
					String content = (ele.getNodeValue()).trim();
					// Whitespace-only content adds nothing; for example "  \n " trims to "" and is
					// skipped.
					if (!content.equals("")) {
						scriptExecutor.addScript(ele.getAttribute("src"), content);

					}
				}
			}

		}
		((TmlElement) getDocumentElement()).onload();
	}

	/**
	 * Each call creates a new ScriptExecutor bound to this document and ctx, replacing the
	 * previous one.
	 */
	public void setContext(TinyContext ctx) {
		this.context = ctx;
		scriptExecutor = new ScriptExecutor(this, ctx);
	}

	/**
	 * Replaces whatever root createElement("tml") set.
	 */
	public void setDocumentElement(TmlElement documentElement) {
		this.documentElement = documentElement;
	}

}
