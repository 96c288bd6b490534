/*
 * Stand-in for the phone's JSR 75 contacts API (javax.microedition.pim), for running the MIDlet in
 * MicroEmulator, which has none. It is the device, not part of the MIDlet, and stays out of its jar.
 */
package javax.microedition.pim;

/** Field, array element and attribute numbers are those of JSR 75. */
public interface Contact extends PIMItem {

    int ADDR = 100;
    int EMAIL = 103;
    int FORMATTED_NAME = 105;
    int NAME = 106;
    int ORG = 109;
    int REVISION = 114;
    int TEL = 115;
    int UID = 117;
    int URL = 118;

    int ADDR_POBOX = 0;
    int ADDR_STREET = 2;
    int ADDR_LOCALITY = 3;
    int ADDR_REGION = 4;
    int ADDR_POSTALCODE = 5;
    int ADDR_COUNTRY = 6;

    int NAME_FAMILY = 0;
    int NAME_GIVEN = 1;

    int ATTR_FAX = 4;
    int ATTR_HOME = 8;
    int ATTR_MOBILE = 16;
    int ATTR_OTHER = 32;
    int ATTR_PAGER = 64;
    int ATTR_PREFERRED = 128;
    int ATTR_WORK = 512;
}
