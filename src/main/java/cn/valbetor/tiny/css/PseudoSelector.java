/*
 * Pairs a base selector with a pseudo-class part, such as p and hover, registering both as
 * composite members and rendering them joined by a colon, p:hover. The constructor sets kind to
 * PSEUDO itself.
 */
package cn.valbetor.tiny.css;

/**
 * <p>
 * 描述CSS伪类，例：p:hover{}
 *
 */
public class PseudoSelector extends CompositeSelector {
	private Selector base;
	private Selector pseudo;

	public PseudoSelector(Selector base, Selector pseudo) {
		this.base = base;
		this.pseudo = pseudo;
		kind = PSEUDO;
		addSelector(base);
		addSelector(pseudo);
	}

	@Override
	public String format() {
		return base.format() + ":" + pseudo.format();
	}

	public Selector getBase() {
		return base;
	}

	public Selector getPseudo() {
		return pseudo;
	}
}
