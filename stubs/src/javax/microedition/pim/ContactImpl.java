/*
 * Stand-in for the phone's JSR 75 contacts API (javax.microedition.pim), for running the MIDlet in
 * MicroEmulator, which has none. It is the device, not part of the MIDlet, and stays out of its jar.
 */
package javax.microedition.pim;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A contact: per field, a list of values (a String, String[] or Long) with their attributes. */
final class ContactImpl implements Contact {

    static final class Value {
        final int attributes;
        final Object data;

        Value(int attributes, Object data) {
            this.attributes = attributes;
            this.data = data instanceof String[] ? ((String[]) data).clone() : data;
        }
    }

    final ContactListImpl list;
    final Map<Integer, List<Value>> fields = new HashMap<>();

    ContactImpl(ContactListImpl list) {
        this.list = list;
    }

    /** A copy belonging to the given list (values are immutable or copied). */
    ContactImpl copy(ContactListImpl owner) {
        ContactImpl c = new ContactImpl(owner);
        for (Map.Entry<Integer, List<Value>> e : fields.entrySet()) {
            List<Value> values = new ArrayList<>();
            for (Value v : e.getValue()) {
                values.add(new Value(v.attributes, v.data));
            }
            c.fields.put(e.getKey(), values);
        }
        return c;
    }

    String uid() {
        return countValues(UID) > 0 ? getString(UID, 0) : null;
    }

    List<Value> values(int field) {
        List<Value> values = fields.get(field);
        return values != null ? values : new ArrayList<Value>();
    }

    private Value value(int field, int index, char type) {
        checkType(field, type);
        List<Value> values = values(field);
        if (index < 0 || index >= values.size()) {
            throw new IndexOutOfBoundsException("field " + field + " has no value " + index);
        }
        return values.get(index);
    }

    private static void checkType(int field, char type) {
        if (ContactListImpl.typeOf(field) != type) {
            throw new IllegalArgumentException("field " + field + " is not of type " + type);
        }
    }

    private static Object checkArray(int field, String[] value) {
        if (value.length != ContactListImpl.arraySize(field)) {
            throw new IllegalArgumentException("field " + field + " takes arrays of " + ContactListImpl.arraySize(field));
        }
        for (String s : value) {
            if (s != null) {
                return value;
            }
        }
        throw new IllegalArgumentException("array without elements");
    }

    private void add(int field, int attributes, Object data, char type) {
        checkType(field, type);
        if (data == null) {
            throw new NullPointerException();
        }
        List<Value> values = fields.get(field);
        if (values == null) {
            fields.put(field, values = new ArrayList<>());
        }
        if (values.size() >= ContactListImpl.maxValues(field)) {
            throw new FieldFullException("field " + field + " is full");
        }
        values.add(new Value(attributes & ContactListImpl.attributeMask(field), data));
    }

    private void set(int field, int index, int attributes, Object data, char type) {
        value(field, index, type);
        if (data == null) {
            throw new NullPointerException();
        }
        fields.get(field).set(index, new Value(attributes & ContactListImpl.attributeMask(field), data));
    }

    public int countValues(int field) {
        // An unsupported field fails here with IllegalArgumentException from
        // ContactListImpl.typeOf, and every getter, adder and setter reaches the same check
        // through checkType; JSR 75 throws UnsupportedFieldException for a field the
        // implementation does not support.
        ContactListImpl.typeOf(field);
        return values(field).size();
    }

    public int getAttributes(int field, int index) {
        return value(field, index, ContactListImpl.typeOf(field)).attributes;
    }

    public String getString(int field, int index) {
        return (String) value(field, index, 'S').data;
    }

    public String[] getStringArray(int field, int index) {
        return ((String[]) value(field, index, 'A').data).clone();
    }

    public long getDate(int field, int index) {
        return ((Long) value(field, index, 'D').data).longValue();
    }

    public void addString(int field, int attributes, String value) {
        add(field, attributes, value, 'S');
    }

    public void addStringArray(int field, int attributes, String[] value) {
        add(field, attributes, checkArray(field, value), 'A');
    }

    public void addDate(int field, int attributes, long value) {
        add(field, attributes, Long.valueOf(value), 'D');
    }

    public void setString(int field, int index, int attributes, String value) {
        set(field, index, attributes, value, 'S');
    }

    public void setStringArray(int field, int index, int attributes, String[] value) {
        set(field, index, attributes, checkArray(field, value), 'A');
    }

    public void commit() throws PIMException {
        list.commit(this);
    }

    /** Whether this contact holds every value of the template (see PIMList.items(PIMItem)). */
    boolean matches(ContactImpl template) {
        for (Map.Entry<Integer, List<Value>> e : template.fields.entrySet()) {
            for (Value wanted : e.getValue()) {
                boolean found = false;
                for (Value v : values(e.getKey())) {
                    if ((v.attributes & wanted.attributes) == wanted.attributes && matches(v.data, wanted.data)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean matches(Object value, Object wanted) {
        if (wanted instanceof String[]) {
            String[] have = (String[]) value;
            String[] want = (String[]) wanted;
            for (int i = 0; i < want.length; i++) {
                if (want[i] != null && (i >= have.length || !matches(have[i], want[i]))) {
                    return false;
                }
            }
            return true;
        } else if (wanted instanceof String) {
            return value != null && ((String) value).toLowerCase().contains(((String) wanted).toLowerCase());
        }
        return wanted.equals(value);
    }
}
