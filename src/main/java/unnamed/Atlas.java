package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * A resource file: named tables of text values. The file is plain text; a line "[Name]" starts a
 * table and each "key=value" line after it adds an entry. Fonts are entries "face,style,size" of
 * the table "Fonts"; images are entries of the table "Images" that name a resource path, held as
 * bytes until they are drawn.
 */
public final class Atlas {
	private final Hashtable tables = new Hashtable();

	private Atlas() {
	}

	public static Atlas load(String path) throws IOException {
		InputStream in = Atlas.class.getResourceAsStream(path);
		if (in == null) {
			throw new IOException("Resource not found: " + path);
		}
		String text = new String(Group.readAll(in), "UTF-8");
		Atlas atlas = new Atlas();
		Hashtable table = null;
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			String line = text.substring(start, end).trim();
			start = end + 1;
			if (line.length() == 0 || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("[") && line.endsWith("]")) {
				table = new Hashtable();
				atlas.tables.put(line.substring(1, line.length() - 1), table);
			} else if (table != null && line.indexOf('=') >= 0) {
				int eq = line.indexOf('=');
				table.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		}
		return atlas;
	}

	public final Hashtable getResource(String name) {
		return (Hashtable) tables.get(name);
	}

	public final FontFactory getFont(String name) {
		Hashtable fonts = getResource("Fonts");
		if (fonts == null || fonts.get(name) == null) {
			return null;
		}
		return FontFactory.parse((String) fonts.get(name));
	}

	/**
	 * Null when the atlas has no such image or it can't be read.
	 */
	public final Group getGroup(String name) {
		Hashtable images = getResource("Images");
		if (images == null || images.get(name) == null) {
			return null;
		}
		InputStream in = Atlas.class.getResourceAsStream((String) images.get(name));
		try {
			return in == null ? null : ByteImage.of(Group.readAll(in));
		} catch (IOException e) {
			return null;
		}
	}
}
