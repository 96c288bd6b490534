/*
 * Copies contact details in both directions between a Java ME PIM Contact and plain fields holding
 * strings and one date. The Contact constructor asks the PIMList which fields and array elements
 * it supports, then spreads the name, phone, URL, e-mail, address, organization and revision
 * values into fields. The setters can change those fields afterwards. toContact sends the values
 * back through writeTo, which skips values that fail Event.isNotEmpty and then either replaces the
 * first existing value of a field or adds one. Phone numbers are kept apart by combinations of
 * attribute bits, and writeTo uses the same combinations that the constructor decodes.
 */
package unnamed;

import java.util.Date;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.FieldFullException;
import javax.microedition.pim.PIMList;

/**
 * Every field starts null, and the no-argument constructor leaves it so; values come only from the
 * Contact constructor or the setters.
 */
public final class ContactData {

	/**
	 * Fallback returned by getBirthdayOrEpoch, at time 0 ms; one instance is shared by every
	 * ContactData.
	 */
	private static Date epochDate = new Date(0);;

	private String nickname;
	private String note;
	private String firstName;
	private String lastName;
	private String preferredPhone;
	private String workPhone;
	private String workFax;
	private String workMobile;
	private String fax;
	private String mobile;
	private String homePhone;
	private String homeMobile;
	private String pager;
	private String otherPhone;
	private String email;
	private String url;
	private String street;
	private String region;
	private String city;
	private String postalCode;
	private String country;
	private String poBox;
	private String primaryPart;
	private String secondaryPart;
	private String title;
	private String role;
	/**
	 * Filled from the contact's REVISION field, not from a birthday field, and written back to
	 * REVISION by writeTo.
	 */
	private Date birthday;


	public ContactData() {
	}

	/**
	 * Each section runs only when the list supports its field and, for most fields, when the
	 * contact holds a value; otherwise the matching fields stay null.
	 */
	public ContactData(Contact c, PIMList list) {
		String s;

		// The nickname field receives the contact's UID at index 0.
		if (list.isSupportedField(Contact.UID)) {
			nickname = c.getString(Contact.UID, 0);
		}

		// name
		if (list.isSupportedField(Contact.NAME)) {
			if (c.countValues(Contact.NAME) > 0) {
				String[] names = c.getStringArray(Contact.NAME, 0);

				// split name and surname only when they are in their
				// separate fields
				if (list.isSupportedArrayElement(Contact.NAME, Contact.NAME_FAMILY)) {
					if (Contact.NAME_FAMILY < names.length) {
						lastName = names[Contact.NAME_FAMILY];
					}
					if (Contact.NAME_GIVEN < names.length) {
						firstName = names[Contact.NAME_GIVEN];
					}
				} // else: attempt to extract the name and surname from the formatted name
				else if (list.isSupportedField(Contact.FORMATTED_NAME)) {
					// Without the family element the first two array entries are taken by
					// position, falling back to splitting the formatted name when there are fewer
					// than two.
					if (names.length > 1) {
						firstName = names[0];
						lastName = names[1];
					} else if (c.countValues(Contact.FORMATTED_NAME) > 0 && (s = c.getString(Contact.FORMATTED_NAME, 0)) != null) {
						int spaceIdx = s.indexOf(' ');

						if (spaceIdx != -1) {
							firstName = s.substring(0, spaceIdx).trim();
							lastName = s.substring(spaceIdx + 1).trim();

							// A leading space gives spaceIdx 0 and an empty first part, so " Bob"
							// ends with firstName "Bob" and lastName null.
							if (firstName.length() == 0) {
								firstName = lastName;
								lastName = null;
							}
						} else {
							firstName = s;
						}
					}
				} else {
					// take the first two name elements as they are
					if (names.length > 0) {
						firstName = names[0];
						if (names.length >= 2) {
							lastName = names[1];
						}
					}
				}
			}
		} else if (list.isSupportedField(Contact.FORMATTED_NAME) && c.countValues(Contact.FORMATTED_NAME) > 0 && (s = c.getString(Contact.FORMATTED_NAME, 0)) != null) {
			int spaceIdx = s.indexOf(' ');

			if (spaceIdx != -1) {
				firstName = s.substring(0, spaceIdx).trim();
				lastName = s.substring(spaceIdx + 1).trim();

				if (firstName.length() == 0) {
					firstName = lastName;
					lastName = null;
				}
			} else {
				firstName = s;
			}
		}

		// phone numbers
		if (list.isSupportedField(Contact.TEL)) {
			// Every TEL value is visited, so when two numbers decode to the same slot the later
			// one overwrites the earlier.
			for (int i = 0; i < c.countValues(Contact.TEL); i++) {
				int attr = c.getAttributes(Contact.TEL, i);
				String number = c.getString(Contact.TEL, i);

				// preferred number
				if ((attr & Contact.ATTR_PREFERRED) == Contact.ATTR_PREFERRED) {
					preferredPhone = number;
				}

				// Mobile combinations are tested first: MOBILE with HOME goes to workFax, MOBILE
				// with WORK to workMobile, and MOBILE alone to workPhone; writeTo writes these
				// slots back with the same bits.
				if ((attr & Contact.ATTR_MOBILE) == Contact.ATTR_MOBILE) {
					if ((attr & Contact.ATTR_HOME) == Contact.ATTR_HOME) {
						workFax = number;
					} else if ((attr & Contact.ATTR_WORK) == Contact.ATTR_WORK) {
						workMobile = number;
					} else {
						workPhone = number;
					}
				} else if ((attr & Contact.ATTR_FAX) == Contact.ATTR_FAX) {
					if ((attr & Contact.ATTR_WORK) == Contact.ATTR_WORK) {
						homeMobile = number;
					} else {
						homePhone = number;
					}
				} else if ((attr & Contact.ATTR_PAGER) == Contact.ATTR_PAGER) {
					pager = number;
				} else if ((attr & Contact.ATTR_HOME) == Contact.ATTR_HOME) {
					fax = number;
				} else if ((attr & Contact.ATTR_WORK) == Contact.ATTR_WORK) {
					mobile = number;
				} else {
					// other, and a number with no type of these
					otherPhone = number;
				}
			}
		}

		// url
		if (list.isSupportedField(Contact.URL) && c.countValues(Contact.URL) > 0) {
			url = c.getString(Contact.URL, 0);
		}

		// email
		if (list.isSupportedField(Contact.EMAIL) && c.countValues(Contact.EMAIL) > 0) {
			email = c.getString(Contact.EMAIL, 0);
		}

		// address
		if (list.isSupportedField(Contact.ADDR) && c.countValues(Contact.ADDR) > 0) {
			// Only the first address is read, and each part is taken at its element constant's
			// index only when the list supports that element.
			String[] parts = c.getStringArray(Contact.ADDR, 0);

			if (list.isSupportedArrayElement(Contact.ADDR, Contact.ADDR_COUNTRY)) {
				country = parts[Contact.ADDR_COUNTRY];
			}
			if (list.isSupportedArrayElement(Contact.ADDR, Contact.ADDR_LOCALITY)) {
				city = parts[Contact.ADDR_LOCALITY];
			}
			if (list.isSupportedArrayElement(Contact.ADDR, Contact.ADDR_POBOX)) {
				poBox = parts[Contact.ADDR_POBOX];
			}
			if (list.isSupportedArrayElement(Contact.ADDR, Contact.ADDR_POSTALCODE)) {
				postalCode = parts[Contact.ADDR_POSTALCODE];
			}
			if (list.isSupportedArrayElement(Contact.ADDR, Contact.ADDR_REGION)) {
				region = parts[Contact.ADDR_REGION];
			}
			if (list.isSupportedArrayElement(Contact.ADDR, Contact.ADDR_STREET)) {
				street = parts[Contact.ADDR_STREET];
			}
		}

		// organization, split at the semicolons
		if (list.isSupportedField(Contact.ORG) && c.countValues(Contact.ORG) > 0) {
			String note = c.getString(Contact.ORG, 0);

			// With "A;B" primaryPart is "A" and secondaryPart "B"; with ";B" the first index is 0,
			// so primaryPart stays null; with "A;" secondaryPart is the empty string.
			int semiIndex1 = note.indexOf(';');
			int semiIndex2 = note.lastIndexOf(';');

			if (semiIndex1 > 0) {
				primaryPart = note.substring(0, semiIndex1);
			} else if (semiIndex1 < 0) {
				primaryPart = note;
			}

			// secondaryPart is set only when the text holds a semicolon. For "A;B;C" it is "C",
			// and the text between the semicolons is not kept.
			if (semiIndex2 >= 0 && note.length() > semiIndex2) {
				secondaryPart = note.substring(semiIndex2 + 1, note.length());
			}
		}

		// revision date
		if (list.isSupportedField(Contact.REVISION) && c.countValues(Contact.REVISION) > 0) {
			// The revision value is a time in milliseconds, wrapped in a Date.
			birthday = new Date(c.getDate(Contact.REVISION, 0));
		}

	}

	public final String getNickname() {
		return nickname;
	}

	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public final String getNote() {
		return note;
	}

	public final void setNote(String note) {
		this.note = note;
	}

	public final String getFirstName() {
		return firstName;
	}

	public final void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	/**
	 * First and last names are joined by one space and trimmed: "Ann" and "Lee" give "Ann Lee",
	 * "Ann" with a null last name gives "Ann", and two nulls give null.
	 */
	public final String getFullName() {
		StringBuffer buf = new StringBuffer();

		if (firstName != null) {
			buf.append(firstName).append(" ");
		}

		if (lastName != null) {
			buf.append(lastName);
		}

		return buf.length() > 0 ? buf.toString().trim() : null;
	}

	public final String getLastName() {
		return lastName;
	}

	public final void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public final String getWorkPhone() {
		return workPhone;
	}

	public final void setWorkPhone(String workPhone) {
		this.workPhone = workPhone;
	}

	public final String getWorkFax() {
		return workFax;
	}

	public final void setWorkFax(String workFax) {
		this.workFax = workFax;
	}

	public final String getWorkMobile() {
		return workMobile;
	}

	public final void setWorkMobile(String workMobile) {
		this.workMobile = workMobile;
	}

	public final String getFax() {
		return fax;
	}

	public final void setFax(String fax) {
		this.fax = fax;
	}

	public final String getMobile() {
		return mobile;
	}

	public final void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public final String getHomePhone() {
		return homePhone;
	}

	public final void setHomePhone(String homePhone) {
		this.homePhone = homePhone;
	}

	public final String getHomeMobile() {
		return homeMobile;
	}

	public final void setHomeMobile(String homeMobile) {
		this.homeMobile = homeMobile;
	}

	public final String getPager() {
		return pager;
	}

	public final void setPager(String pager) {
		this.pager = pager;
	}

	public final String getOtherPhone() {
		return otherPhone;
	}

	public final void setOtherPhone(String otherPhone) {
		this.otherPhone = otherPhone;
	}

	/**
	 * Returns the first value passing Event.isNotEmpty in the order preferred, work, workFax,
	 * workMobile, fax, mobile, other; homePhone, homeMobile and pager are not consulted.
	 */
	public final String getPrimaryPhone() {
		if (Event.isNotEmpty(preferredPhone))
			return preferredPhone;
		if (Event.isNotEmpty(workPhone))
			return workPhone;
		if (Event.isNotEmpty(workFax))
			return workFax;
		if (Event.isNotEmpty(workMobile))
			return workMobile;
		if (Event.isNotEmpty(fax))
			return fax;
		if (Event.isNotEmpty(mobile))
			return mobile;
		if (Event.isNotEmpty(otherPhone))
			return otherPhone;
		return null;
	}

	public final String getEmail() {
		return email;
	}

	public final void setEmail(String email) {
		this.email = email;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getStreet() {
		return street;
	}

	public final void setStreet(String street) {
		this.street = street;
	}

	public final String getRegion() {
		return region;
	}

	public final void setRegion(String region) {
		this.region = region;
	}

	public final String getCity() {
		return city;
	}

	public final void setCity(String city) {
		this.city = city;
	}

	public final String getPostalCode() {
		return postalCode;
	}

	public final void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public final String getCountry() {
		return country;
	}

	public final void setCountry(String country) {
		this.country = country;
	}

	public final String getPoBox() {
		return poBox;
	}

	public final void setPoBox(String poBox) {
		this.poBox = poBox;
	}

	public final String getPrimaryPart() {
		return primaryPart;
	}

	public final void setPrimaryPart(String primaryPart) {
		this.primaryPart = primaryPart;
	}

	public final String getSecondaryPart() {
		return secondaryPart;
	}

	public final void setSecondaryPart(String secondaryPart) {
		this.secondaryPart = secondaryPart;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getRole() {
		return role;
	}

	public final void setRole(String role) {
		this.role = role;
	}

	/**
	 * Never returns null, so writeTo stores time 0 when no date has been set.
	 */
	private Date getBirthdayOrEpoch() {
		return birthday != null ? birthday : epochDate;
	}

	public final void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	/**
	 * Passes append true, which makes writeTo skip the REVISION field.
	 */
	public final Contact toContact(Contact c, ContactList list) {
		return writeTo(c, list, false, true);
	}

	/**
	 * Passes append false, so writeTo also adds a REVISION date when the contact has none.
	 */
	public final Contact toContact(Contact c, ContactList list, boolean onlyNonEmpty) {
		return writeTo(c, list, false, false);
	}

	/**
	 * Both callers pass appendMode false, so each single-value write chooses set or add from
	 * whether the contact already holds a value in that field.
	 */
	private Contact writeTo(Contact c, ContactList list, boolean appendMode, boolean append) {
		// name with firstname and lastname
		if (list.isSupportedField(Contact.NAME)) {
			if (list.isSupportedArrayElement(Contact.NAME, Contact.NAME_FAMILY)) {
				// The array is sized by the list and unset elements stay null, so only supported,
				// non-empty names are filled in.
				String[] nameArray = new String[list.stringArraySize(Contact.NAME)];
				boolean isNameSet = false;

				if (list.isSupportedArrayElement(Contact.NAME, Contact.NAME_GIVEN) && Event.isNotEmpty(firstName)) {
					nameArray[Contact.NAME_GIVEN] = firstName;
					isNameSet = true;
				}

				if (list.isSupportedArrayElement(Contact.NAME, Contact.NAME_FAMILY) && Event.isNotEmpty(lastName)) {
					nameArray[Contact.NAME_FAMILY] = lastName;
					isNameSet = true;
				}

				// Nothing is written unless at least one name element was filled, which leaves an
				// existing NAME value untouched when both names are empty.
				if (isNameSet) {
					if (appendMode || c.countValues(Contact.NAME) > 0) {
						c.setStringArray(Contact.NAME, 0, 0, nameArray);
					} else {
						c.addStringArray(Contact.NAME, 0, nameArray);
					}
				}
			} else if (list.isSupportedField(Contact.FORMATTED_NAME)) {
				// A null firstName gives the last name alone, and "Ann" with "Lee" gives "Ann
				// Lee"; with no usable lastName the first name alone is written.
				if (Event.isNotEmpty(lastName)) {
					String displayName = null;

					if (firstName == null) {
						displayName = lastName;
					} else {
						displayName = firstName.concat(" ").concat(lastName);
					}

					if (Event.isNotEmpty(displayName)) {
						setOrAddString(c, Contact.FORMATTED_NAME, 0, displayName);
					}
				} else if (Event.isNotEmpty(firstName)) {
					setOrAddString(c, Contact.FORMATTED_NAME, 0, firstName);
				}
			}
		} else if (list.isSupportedField(Contact.FORMATTED_NAME)) {
			if (Event.isNotEmpty(lastName)) {
				String displayName = null;

				if (firstName == null) {
					displayName = lastName;
				} else {
					displayName = firstName.concat(" ").concat(lastName);
				}

				if (Event.isNotEmpty(displayName)) {
					setOrAddString(c, Contact.FORMATTED_NAME, 0, displayName);
				}
			} else if (Event.isNotEmpty(firstName)) {
				setOrAddString(c, Contact.FORMATTED_NAME, 0, firstName);
			}
		}

		// phone numbers
		try {
			if (list.isSupportedField(Contact.TEL)) {
				if (list.isSupportedAttribute(Contact.TEL, Contact.ATTR_MOBILE) && Event.isNotEmpty(workPhone)) {
					setOrAddString(c, Contact.TEL, Contact.ATTR_MOBILE, workPhone);
				}

				// HOME-based slots are written only when the list supports HOME, and their
				// combined forms also need FAX or MOBILE support.
				if (list.isSupportedAttribute(Contact.TEL, Contact.ATTR_HOME)) {
					if (Event.isNotEmpty(fax)) {
						setOrAddString(c, Contact.TEL, Contact.ATTR_HOME, fax);
					}
					if (list.isSupportedAttribute(Contact.TEL, Contact.ATTR_FAX) && Event.isNotEmpty(homePhone)) {
						setOrAddString(c, Contact.TEL, Contact.ATTR_HOME | Contact.ATTR_FAX, homePhone);
					}
					if (list.isSupportedAttribute(Contact.TEL, Contact.ATTR_MOBILE) && Event.isNotEmpty(workFax)) {
						setOrAddString(c, Contact.TEL, Contact.ATTR_HOME | Contact.ATTR_MOBILE, workFax);
					}
				} else if (Event.isNotEmpty(workFax) && !Event.isNotEmpty(workPhone) && list.isSupportedAttribute(Contact.TEL, Contact.ATTR_MOBILE)) {
					setOrAddString(c, Contact.TEL, Contact.ATTR_MOBILE, workFax);
				}

				// WORK-based slots mirror the HOME ones: mobile as plain WORK, workMobile as WORK
				// with MOBILE, and homeMobile as WORK with FAX.
				if (list.isSupportedAttribute(Contact.TEL, Contact.ATTR_WORK)) {
					if (Event.isNotEmpty(mobile)) {
						setOrAddString(c, Contact.TEL, Contact.ATTR_WORK, mobile);
					}
					if (list.isSupportedAttribute(Contact.TEL, Contact.ATTR_MOBILE) && Event.isNotEmpty(workMobile)) {
						setOrAddString(c, Contact.TEL, Contact.ATTR_WORK | Contact.ATTR_MOBILE, workMobile);
					}
					if (list.isSupportedAttribute(Contact.TEL, Contact.ATTR_FAX) && Event.isNotEmpty(homeMobile)) {
						setOrAddString(c, Contact.TEL, Contact.ATTR_WORK | Contact.ATTR_FAX, homeMobile);
					}
				}

				if (list.isSupportedAttribute(Contact.TEL, Contact.ATTR_OTHER) && Event.isNotEmpty(otherPhone)) {
					setOrAddString(c, Contact.TEL, Contact.ATTR_OTHER, otherPhone);
				}

				if (list.isSupportedAttribute(Contact.TEL, Contact.ATTR_PAGER) && Event.isNotEmpty(pager)) {
					setOrAddString(c, Contact.TEL, Contact.ATTR_PAGER, pager);
				}
			}
		} catch (FieldFullException e) {
		}

		// Only the first URL value is set or added.
		if (list.isSupportedField(Contact.URL) && Event.isNotEmpty(url)) {
			if (appendMode || c.countValues(Contact.URL) > 0) {
				c.setString(Contact.URL, 0, 0, url);
			} else {
				c.addString(Contact.URL, 0, url);
			}
		}

		if (list.isSupportedField(Contact.EMAIL) && Event.isNotEmpty(email)) {
			String email = this.email;

			// shorten long e-mail addresses while the workaround is active
			if (PimContactEnumerator.isWorkaroundActive() && this.email.length() > 23) {
				email = this.email.substring(0, 22);
			}

			if (appendMode || c.countValues(Contact.EMAIL) > 0) {
				c.setString(Contact.EMAIL, 0, 0, email);
			} else {
				c.addString(Contact.EMAIL, 0, email);
			}
		}

		if (list.isSupportedField(Contact.ADDR)) {
			// Built like the name array: only supported, non-empty parts are placed, and the
			// address is written only if at least one was.
			String[] nameArray = new String[list.stringArraySize(Contact.ADDR)];
			boolean isNameSet = false;

			if (list.isSupportedArrayElement(Contact.ADDR, Contact.ADDR_COUNTRY) && Event.isNotEmpty(country)) {
				nameArray[Contact.ADDR_COUNTRY] = country;
				isNameSet = true;
			}

			if (list.isSupportedArrayElement(Contact.ADDR, Contact.ADDR_LOCALITY) && Event.isNotEmpty(city)) {
				nameArray[Contact.ADDR_LOCALITY] = city;
				isNameSet = true;
			}

			if (list.isSupportedArrayElement(Contact.ADDR, Contact.ADDR_POBOX) && Event.isNotEmpty(poBox)) {
				nameArray[Contact.ADDR_POBOX] = poBox;
				isNameSet = true;
			}

			if (list.isSupportedArrayElement(Contact.ADDR, Contact.ADDR_POSTALCODE) && Event.isNotEmpty(postalCode)) {
				nameArray[Contact.ADDR_POSTALCODE] = postalCode;
				isNameSet = true;
			}

			if (list.isSupportedArrayElement(Contact.ADDR, Contact.ADDR_REGION) && Event.isNotEmpty(region)) {
				nameArray[Contact.ADDR_REGION] = region;
				isNameSet = true;
			}

			if (list.isSupportedArrayElement(Contact.ADDR, Contact.ADDR_STREET) && Event.isNotEmpty(street)) {
				nameArray[Contact.ADDR_STREET] = street;
				isNameSet = true;
			}

			if (isNameSet) {
				if (appendMode || c.countValues(Contact.ADDR) > 0) {
					c.setStringArray(Contact.ADDR, 0, 0, nameArray);
				} else {
					c.addStringArray(Contact.ADDR, 0, nameArray);
				}
			}
		}

		// Both parts are joined with one semicolon, so "A" and "B" become "A;B", which the
		// constructor splits back into the same two parts.
		if (list.isSupportedField(Contact.ORG)) {
			if (Event.isNotEmpty(primaryPart) || Event.isNotEmpty(secondaryPart)) {
				String note;
				if (Event.isNotEmpty(primaryPart) && Event.isNotEmpty(secondaryPart)) {
					note = primaryPart.concat(";").concat(secondaryPart);
				} else {
					if (Event.isNotEmpty(primaryPart)) {
						note = primaryPart;
					} else {
						note = secondaryPart;
					}
				}

				if (appendMode || c.countValues(Contact.ORG) > 0) {
					c.setString(Contact.ORG, 0, 0, note);
				} else {
					c.addString(Contact.ORG, 0, note);
				}
			}
		}

		// The date is added only when the contact has no REVISION value, and an existing revision
		// is never replaced.
		if (!append && list.isSupportedField(Contact.REVISION) && getBirthdayOrEpoch() != null) {
			// Set the revision date only if not already existing
			if (c.countValues(Contact.REVISION) == 0) {
				c.addDate(Contact.REVISION, 0, getBirthdayOrEpoch().getTime());
			}
		}

		return c;
	}


	/**
	 * Replaces the first value of the field whose attributes equal attr, ATTR_PREFERRED aside. If
	 * there is none, a new value with those attributes is added.
	 */
	private static void setOrAddString(Contact c, int field, int attr, String val) {
		boolean exists = false;

		for (int i = 0; i < c.countValues(field); i++) {
			// An exact attribute match is required but for the preferred flag, which the value
			// keeps: XOR is zero only when every other bit is equal. So writing ATTR_HOME does not
			// overwrite a value stored as ATTR_HOME | ATTR_FAX. Only the first matching value is
			// replaced.
			if (((c.getAttributes(field, i) ^ attr) & ~Contact.ATTR_PREFERRED) == 0) {
				c.setString(field, i, c.getAttributes(field, i), val);
				exists = true;
				break;
			}
		}

		if (!exists) {
			// A new value carries exactly the requested bits, without the preferred flag.
			c.addString(field, attr, val);
		}
	}

}
