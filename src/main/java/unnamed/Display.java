package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The style manager: keeps the theme's properties ("Name.prop" or "Name:state.prop", "*" for
 * every element) and builds each element's style from them.
 */
public final class Display {
	private static final Display instance = new Display();
	private final Hashtable theme = new Hashtable();
	private final Renderer renderer = new Renderer();

	private Display() {
	}

	public static Display getInstance() {
		return instance;
	}

	public final Renderer getRenderer() {
		return renderer;
	}

	public final void applyStyle(Hashtable table) {
		applyResource(table);
	}

	/**
	 * Adds a table to the theme; a key without a dot, such as the fonts' "", sets the font of every
	 * element.
	 */
	public final void applyResource(Hashtable table) {
		if (table == null) {
			return;
		}
		for (Enumeration e = table.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (key.indexOf('.') >= 0) {
				theme.put(key, table.get(key));
			} else if (key.length() == 0) {
				theme.put("*.font", table.get(key));
			}
		}
	}

	public final ListItemStyle getStyle(String name) {
		ListItemStyle style = new ListItemStyle();
		apply(style, "*");
		apply(style, name);
		return style;
	}

	public final ListItemStyle getStyle(String name, String state) {
		ListItemStyle style = getStyle(name);
		apply(style, "*:" + state);
		apply(style, name + ":" + state);
		return style;
	}

	private void apply(ListItemStyle style, String prefix) {
		for (Enumeration e = theme.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (key.startsWith(prefix + ".") && key.indexOf('.') == prefix.length()) {
				style.apply(key.substring(prefix.length() + 1), (String) theme.get(key));
			}
		}
	}
}
