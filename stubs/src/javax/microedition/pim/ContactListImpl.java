/*
 * Stand-in for the phone's JSR 75 contacts API (javax.microedition.pim), for running the MIDlet in
 * MicroEmulator, which has none. It is the device, not part of the MIDlet, and stays out of its jar.
 */
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * The phone's contact list. Every open list shares one store of committed contacts and hands out
 * copies. The store's file (system property zootta.contacts) holds one contact a line:
 * FIELD:ATTRIBUTES:value entries joined by '|', e.g.
 * <pre>UID::1|NAME::Smith;John|TEL:MOBILE:+27821234567|TEL:WORK,FAX:0115550000|EMAIL::john@example.com</pre>
 * Fields: UID NAME FORMATTED_NAME TEL EMAIL URL ADDR ORG REVISION (milliseconds). String arrays
 * are joined by ';' in JSR 75 element order (NAME: family;given;other;prefix;suffix, ADDR:
 * pobox;extra;street;locality;region;postalcode;country). Attributes (TEL only): FAX HOME MOBILE
 * OTHER PAGER PREFERRED WORK joined by ','. '\' escapes '|', ';' and '\'; \n is a line break.
 * Lines starting with '#' are comments. A contact without a UID gets one when read or committed.
 */
final class ContactListImpl implements ContactList {

    private static final int[] FIELDS = {Contact.UID, Contact.NAME, Contact.FORMATTED_NAME, Contact.TEL,
        Contact.EMAIL, Contact.URL, Contact.ADDR, Contact.ORG, Contact.REVISION};
    private static final String[] FIELD_NAMES = {"UID", "NAME", "FORMATTED_NAME", "TEL",
        "EMAIL", "URL", "ADDR", "ORG", "REVISION"};
    private static final int[] ATTRIBUTES = {Contact.ATTR_FAX, Contact.ATTR_HOME, Contact.ATTR_MOBILE,
        Contact.ATTR_OTHER, Contact.ATTR_PAGER, Contact.ATTR_PREFERRED, Contact.ATTR_WORK};
    private static final String[] ATTRIBUTE_NAMES = {"FAX", "HOME", "MOBILE", "OTHER", "PAGER", "PREFERRED", "WORK"};
    private static final int TEL_ATTRIBUTES = 4 | 8 | 16 | 32 | 64 | 128 | 512;

    private static final List<ContactImpl> STORE = new ArrayList<>();
    private static int openLists = 0;
    private static int lastUid = 0;

    private final int mode;
    private boolean closed = false;

    private ContactListImpl(int mode) {
        this.mode = mode;
    }

    static ContactListImpl open(int mode) throws PIMException {
        synchronized (STORE) {
            if (openLists == 0) {
                load();
            }
            openLists++;
            return new ContactListImpl(mode);
        }
    }

    // ---- field table

    /** 'S' string, 'A' string array, 'D' date. */
    static char typeOf(int field) {
        switch (field) {
            case Contact.NAME: case Contact.ADDR: return 'A';
            case Contact.REVISION: return 'D';
            case Contact.UID: case Contact.FORMATTED_NAME: case Contact.TEL: case Contact.EMAIL:
            case Contact.URL: case Contact.ORG: return 'S';
            // Any field other than the nine in this table ends here with IllegalArgumentException,
            // which reaches callers of countValues, getString, addString, stringArraySize and the
            // like; JSR 75 throws UnsupportedFieldException for such a field instead.
            default: throw new IllegalArgumentException("unsupported field " + field);
        }
    }

    static int arraySize(int field) {
        switch (field) {
            case Contact.NAME: return 5;
            case Contact.ADDR: return 7;
            default: throw new IllegalArgumentException("field " + field + " is not a string array");
        }
    }

    static int maxValues(int field) {
        switch (field) {
            case Contact.UID: case Contact.NAME: case Contact.FORMATTED_NAME: case Contact.REVISION: return 1;
            default: return Integer.MAX_VALUE;
        }
    }

    static int attributeMask(int field) {
        return field == Contact.TEL ? TEL_ATTRIBUTES : 0;
    }

    public boolean isSupportedField(int field) {
        for (int f : FIELDS) {
            if (f == field) {
                return true;
            }
        }
        return false;
    }

    public boolean isSupportedArrayElement(int stringArrayField, int arrayElement) {
        return isSupportedField(stringArrayField) && typeOf(stringArrayField) == 'A'
            && arrayElement >= 0 && arrayElement < arraySize(stringArrayField);
    }

    public boolean isSupportedAttribute(int field, int attribute) {
        return attribute != 0 && (attributeMask(field) & attribute) == attribute;
    }

    public int stringArraySize(int stringArrayField) {
        return arraySize(stringArrayField);
    }

    // ---- list operations

    private void checkOpen() throws PIMException {
        if (closed) {
            throw new PIMException("list is closed");
        }
    }

    private void checkWritable() throws PIMException {
        checkOpen();
        if (mode == PIM.READ_ONLY) {
            throw new SecurityException("list is open read-only");
        }
    }

    public Enumeration items() throws PIMException {
        return items(null);
    }

    public Enumeration items(PIMItem matchingItem) throws PIMException {
        if (matchingItem != null && !(matchingItem instanceof ContactImpl)) {
            throw new IllegalArgumentException("not a contact of this list");
        }
        checkOpen();
        if (mode == PIM.WRITE_ONLY) {
            throw new SecurityException("list is open write-only");
        }
        Vector<ContactImpl> found = new Vector<>();
        synchronized (STORE) {
            for (ContactImpl c : STORE) {
                if (matchingItem == null || c.matches((ContactImpl) matchingItem)) {
                    found.addElement(c.copy(this));
                }
            }
        }
        return found.elements();
    }

    public Contact createContact() {
        return new ContactImpl(this);
    }

    void commit(ContactImpl contact) throws PIMException {
        checkWritable();
        synchronized (STORE) {
            if (contact.uid() == null) {
                contact.addString(Contact.UID, 0, String.valueOf(++lastUid));
            }
            int i = indexOf(contact.uid());
            if (i >= 0) {
                STORE.set(i, contact.copy(null));
            } else {
                STORE.add(contact.copy(null));
            }
            save();
        }
    }

    public void removeContact(Contact contact) throws PIMException {
        if (contact == null) {
            throw new NullPointerException();
        }
        checkWritable();
        synchronized (STORE) {
            int i = indexOf(((ContactImpl) contact).uid());
            if (i < 0) {
                throw new PIMException("contact is not in the list");
            }
            STORE.remove(i);
            save();
        }
    }

    public void close() throws PIMException {
        synchronized (STORE) {
            checkOpen();
            closed = true;
            openLists--;
            save();
        }
    }

    private static int indexOf(String uid) {
        for (int i = 0; uid != null && i < STORE.size(); i++) {
            if (uid.equals(STORE.get(i).uid())) {
                return i;
            }
        }
        return -1;
    }

    // ---- the text file

    private static File file() {
        String path = System.getProperty("zootta.contacts");
        return path == null || path.length() == 0 ? null : new File(path);
    }

    private static void load() throws PIMException {
        File file = file();
        if (file == null) {
            return; // in memory: the store lives as long as the emulator
        }
        STORE.clear();
        lastUid = 0;
        if (!file.exists()) {
            return;
        }
        try (BufferedReader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.trim().length() > 0 && !line.startsWith("#")) {
                    STORE.add(parse(line));
                }
            }
        } catch (IOException | RuntimeException e) {
            throw new PIMException("cannot read " + file + ": " + e);
        }
        for (ContactImpl c : STORE) {
            try {
                lastUid = Math.max(lastUid, Integer.parseInt(c.uid()));
            } catch (NumberFormatException e) {
                // a UID that is no number: keep it, count from the others
            }
        }
        for (ContactImpl c : STORE) {
            if (c.uid() == null) {
                c.addString(Contact.UID, 0, String.valueOf(++lastUid));
            }
        }
    }

    private static void save() throws PIMException {
        File file = file();
        if (file == null) {
            return;
        }
        try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8))) {
            out.println("# contacts: FIELD:ATTRIBUTES:value|...  (NAME = family;given;other;prefix;suffix,"
                + " ADDR = pobox;extra;street;locality;region;postalcode;country)");
            for (ContactImpl c : STORE) {
                out.println(format(c));
            }
            if (out.checkError()) {
                throw new IOException("write failed");
            }
        } catch (IOException e) {
            throw new PIMException("cannot write " + file + ": " + e);
        }
    }

    private static String format(ContactImpl c) {
        StringBuilder line = new StringBuilder();
        for (int f = 0; f < FIELDS.length; f++) {
            for (ContactImpl.Value v : c.values(FIELDS[f])) {
                line.append(line.length() > 0 ? "|" : "").append(FIELD_NAMES[f]).append(':');
                String attributes = "";
                for (int a = 0; a < ATTRIBUTES.length; a++) {
                    if ((v.attributes & ATTRIBUTES[a]) != 0) {
                        attributes += (attributes.length() > 0 ? "," : "") + ATTRIBUTE_NAMES[a];
                    }
                }
                line.append(attributes).append(':');
                if (v.data instanceof String[]) {
                    String[] array = (String[]) v.data;
                    int n = array.length;
                    while (n > 0 && (array[n - 1] == null || array[n - 1].length() == 0)) {
                        n--;
                    }
                    for (int i = 0; i < n; i++) {
                        line.append(i > 0 ? ";" : "").append(escape(array[i] == null ? "" : array[i], true));
                    }
                } else {
                    line.append(escape(String.valueOf(v.data), false));
                }
            }
        }
        return line.toString();
    }

    private static ContactImpl parse(String line) {
        ContactImpl c = new ContactImpl(null);
        for (String entry : split(line, '|')) {
            int colon1 = entry.indexOf(':');
            int colon2 = entry.indexOf(':', colon1 + 1);
            if (colon1 < 0 || colon2 < 0) {
                throw new IllegalArgumentException("entry without FIELD:ATTRIBUTES:value: " + entry);
            }
            int field = lookup(entry.substring(0, colon1).trim(), FIELD_NAMES, FIELDS);
            int attributes = 0;
            for (String name : entry.substring(colon1 + 1, colon2).split(",")) {
                if (name.trim().length() > 0) {
                    attributes |= lookup(name.trim(), ATTRIBUTE_NAMES, ATTRIBUTES);
                }
            }
            String raw = entry.substring(colon2 + 1);
            char type = typeOf(field);
            if (type == 'A') {
                String[] array = new String[arraySize(field)];
                List<String> parts = split(raw, ';');
                boolean any = false;
                for (int i = 0; i < parts.size() && i < array.length; i++) {
                    String s = unescape(parts.get(i));
                    array[i] = s.length() > 0 ? s : null;
                    any |= array[i] != null;
                }
                if (any) {
                    c.addStringArray(field, attributes, array);
                }
            } else if (type == 'D') {
                c.addDate(field, attributes, Long.parseLong(raw.trim()));
            } else if (raw.length() > 0) {
                c.addString(field, attributes, unescape(raw));
            }
        }
        return c;
    }

    private static int lookup(String name, String[] names, int[] values) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equalsIgnoreCase(name)) {
                return values[i];
            }
        }
        return Integer.parseInt(name); // a number stands for itself
    }

    private static String escape(String s, boolean inArray) {
        s = s.replace("\\", "\\\\").replace("|", "\\|").replace("\r", "").replace("\n", "\\n");
        return inArray ? s.replace(";", "\\;") : s;
    }

    private static String unescape(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == '\\' && i + 1 < s.length()) {
                ch = s.charAt(++i);
                b.append(ch == 'n' ? '\n' : ch);
            } else {
                b.append(ch);
            }
        }
        return b.toString();
    }

    /** Splits at each separator not escaped by a backslash; the pieces keep their escapes. */
    private static List<String> split(String s, char separator) {
        List<String> pieces = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '\\') {
                i++;
            } else if (s.charAt(i) == separator) {
                pieces.add(s.substring(start, i));
                start = i + 1;
            }
        }
        pieces.add(s.substring(start));
        return pieces;
    }
}
