/*
 * Holds one lexer token: a fixed int type code, text that can be changed, and a line number left
 * at -1 unless given. toString labels only types 7, 2, 3 and 4, so type 8 with ";" prints "[,;]".
 */
package cn.valbetor.tiny.css.lexer;

public class CssToken {

	public int line = -1;

	public final int type;
	public String text;

	public CssToken(int type, String text) {
		this.type = type;
		this.text = text;
	}

	public CssToken(int type, String text, int line) {
		this.type = type;
		this.text = text;
		this.line = line;
	}

	public void setText(String str) {
		text = str;
	}

	@Override
	public String toString() {
		String name = "";
		if (type == 7)
			name = "SELECTOR";
		else if (type == 2)
			name = "COMMENT";
		else if (type == 3)
			name = "NAME";
		else if (type == 4)
			name = "VALUE";

		return "[" + name + "," + text + "]";
	}
}
