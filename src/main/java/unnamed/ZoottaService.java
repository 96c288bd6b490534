package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.HttpConnection;

import za.co.evroto.zootta.ContactSyncer;
import za.co.evroto.zootta.ZoottaMidlet;

public final class ZoottaService {

	private static volatile boolean cancelled = false;
	private static volatile boolean busy = true;
	private static boolean proxyError = false;

	/**
	 * Authenticates a mobile number and pin on the server.
	 *
	 * @param mobile		mobile number.
	 * @param pin		pin defined by user.
	 * @return	returns a Hashtable with the key "login_response" and, on
	 *			success, "action" and "sessionId"; null when the server
	 *			responds with 400
	 * @throws IOException when data transfer to the server fails.
	 */
	public static final Hashtable login(final String mobile, final String pin) throws IOException {
		// serialize request JSON object
		JsonObject req = new JsonObject();
		try {
			req.put("msisdn", mobile);
			req.put("pin", pin);
			req.put("midletVersion", ZoottaMidlet.getAppVersion());
			req.put("mplatf", 1);
		} catch (JsonException je) {
			je.printStackTrace();
			throw new IOException(je.toString());
		}
		HttpConnection connection = Group.openConnection("https://www.contact-sync.example/bearer/midletAdapter/login", "application/octet-stream");
		try {
			OutputStream out = connection.openOutputStream();
			writeRequest(req, out);
			out.close();

			Hashtable result = null;

			// parse response JSON object
			if (connection.getResponseCode() == 200) {
				result = new Hashtable(4);
				JsonObject resp = readResponse(connection);
				result.put("login_response", resp.optString("login_response"));
				if (resp.has("nva")) { // new version available
					result.put("newVersion", resp.get("nva"));
				}
				if (resp.has("fnv")) { // must force new version
					result.put("forceNewVersion", resp.get("fnv"));
				}
				if (resp.has("noc")) {
					ContactSyncer.savedContacts = resp.getInt("noc");
				}
				if (resp.has("free")) { // is this a free account?
					ZoottaMidlet.getInstance().setFreeAccount(resp.getBoolean("free"));
				}
				if ("0".equals(resp.optString("login_response"))) {
					result.put("action", resp.optString("scheduled_sync", "0")); // default to '0' when absent
					result.put("sessionId", resp.getString("sid"));
					if (resp.has("email")) { // email address is optional
						result.put("email", resp.getString("email"));
					}
				}
			} else if (connection.getResponseCode() == 400) {
				// error
			} else {
				throw new IOException("Server responded: " + connection.getResponseMessage());
			}

			return result;
		} finally {
			connection.close();
		}
	}

	/**
	 * Sends user info to the server for user provisioning.
	 *
	 * @param mobile		mobile number.
	 * @param pin		pin defined by user.
	 * @param email		optional email- can be null.
	 * @param fullName	user full name.
	 * @param userDeviceInfo	not sent to the server.
	 * @return	returns a Hashtable with keys "result" (Integer)
	 *			and, on success, "sessionId" (String); null when the server
	 *			responds with 400
	 * @throws IOException when the operation fails.
	 */
	public static final Hashtable register(
		final String mobile,
		final String pin,
		final String email,
		final String fullName,
		final String userDeviceInfo) throws IOException {

		// serialize request JSON object
		JsonObject req = new JsonObject();
		try {
			req.put("msn", mobile);
			req.put("pin", pin);
			if (email != null) {
				req.put("ema", email);
			}
			req.put("fn", fullName);
			req.put("mplatf", 1);
			req.put("midletVersion", ZoottaMidlet.getAppVersion());
		} catch (JsonException je) {
			je.printStackTrace();
			throw new IOException(je.toString());
		}
		HttpConnection connection = Group.openConnection("https://www.contact-sync.example/bearer/midletAdapter/register", "application/octet-stream");
		try {
			OutputStream out = connection.openOutputStream();
			writeRequest(req, out);
			out.close();

			Hashtable result = null;

			// parse response JSON object
			if (connection.getResponseCode() == 200) {
				result = new Hashtable(4);
				JsonObject resp = readResponse(connection);
				result.put("result", new Integer(resp.getInt("result")));

				if (0 == resp.getInt("result")) {
					result.put("sessionId", resp.getString("sid"));
					if (resp.has("email")) { // email address is optional
						result.put("email", resp.getString("email"));
					}
				}
			} else if (connection.getResponseCode() == 400) {
				// error
			} else {
				throw new IOException("Server responded: " + connection.getResponseMessage());
			}
			return result;
		} finally {
			connection.close();
		}
	}
        
    /**
     * Changes the notification setting of the user on the server.
     *
     * @param mobile mobile number.
     * @param notify desired state (true=notifications on, false=notifications off)
     * @param pio pin sent as "pio".
     * @param sessionHeader session cookie.
     * @return TRUE on success, FALSE when the server responds with 400
     * @throws IOException when the operation fails.
     */
    public static final Boolean setNotification(final String mobile, boolean notify, final String pio, final String sessionHeader) throws IOException {
        // update pio with new notification settings
        JsonObject req = new JsonObject();
        try {
            req.put("type", 0);
            req.put("msn", mobile);
            req.put("pio", pio);
            if (notify) {
                req.put("not", "true");
            } else {
                req.put("not", "false");
            }
        } catch (JsonException je) {
            je.printStackTrace();
            throw new IOException(je.toString());
        }
        HttpConnection connection = Group.openConnection("https://www.contact-sync.example/bearer/midletAdapter/edit", "application/octet-stream");
        try {
            connection.setRequestProperty("Cookie", sessionHeader);
            OutputStream out = connection.openOutputStream();
            writeRequest(req, out);
            out.close();
            if (connection.getResponseCode() == 200) {
                return Boolean.TRUE;
            } else if (connection.getResponseCode() == 400) {
                return Boolean.FALSE;
            } else {
                throw new IOException("Server responded: " + connection.getResponseMessage());
            }
        } finally {
            connection.close();
        }
    }
        
	public static final Boolean updatePinByEmail(final String email,
    		final String pio, final String sessionHeader) throws IOException {

        // serialize request JSON object
        JsonObject req = new JsonObject();
        try {
            req.put("type", 1);
            req.put("ema", email);
            req.put("pio", pio);
        } catch (JsonException je) {
            je.printStackTrace();
            throw new IOException(je.toString());
        }
        HttpConnection connection = Group.openConnection("https://www.contact-sync.example/bearer/midletAdapter/edit", "application/octet-stream");
        try {
            connection.setRequestProperty("Cookie", sessionHeader);
            OutputStream out = connection.openOutputStream();
            writeRequest(req, out);
            out.close();
            if (connection.getResponseCode() == 200) {
                return Boolean.TRUE;
            } else if (connection.getResponseCode() == 400) {
                return Boolean.FALSE;
            } else {
                throw new IOException("Server responded: " + connection.getResponseMessage());
            }
        } finally {
            connection.close();
        }
    }
        
	public static final Boolean changePin(final String pio,
		final String pin, final String sessionHeader) throws IOException {

		// serialize request JSON object
		JsonObject req = new JsonObject();
		try {
			req.put("type", 2);
			req.put("pin", pin);
			req.put("pio", pio);
		} catch (JsonException je) {
			je.printStackTrace();
			throw new IOException(je.toString());
		}
		HttpConnection connection = Group.openConnection("https://www.contact-sync.example/bearer/midletAdapter/edit", "application/octet-stream");
		try {
			connection.setRequestProperty("Cookie", sessionHeader);
			OutputStream out = connection.openOutputStream();
			writeRequest(req, out);
			out.close();
			if (connection.getResponseCode() == 200) {
				return Boolean.TRUE;
			} else if (connection.getResponseCode() == 400){
				return Boolean.FALSE;
			} else {
				throw new IOException("Server responded: " + connection.getResponseMessage());
			}
		} finally {
			connection.close();
		}
	}

	public static final Boolean requestPin(final String mobile) throws IOException {

		// serialize request JSON object
		JsonObject req = new JsonObject();
		try {
			req.put("msn", mobile);
		} catch (JsonException je) {
			je.printStackTrace();
			throw new IOException(je.toString());
		}

		HttpConnection connection = Group.openConnection("https://www.contact-sync.example/bearer/midletAdapter/request_pin", "application/octet-stream");
		try {
			OutputStream out = connection.openOutputStream();
			writeRequest(req, out);
			out.close();

			// parse response object
			if (connection.getResponseCode() == 200) {
				return Boolean.TRUE;
			} else if (connection.getResponseCode() == 400){
				return Boolean.FALSE;
			} else {
				throw new IOException("Server responded: " + connection.getResponseMessage());
			}
		} finally {
			connection.close();
		}
	}
		
	/**
	 * Performs a contact sync with the server using JSON data over a
	 * http post.
	 *
	 * @param updates	local contacts sent as "add" when action is at most 2.
	 * @param action		sync type sent as "type"; 2 expects no response body.
	 * @param sessionHeader	session cookie.
	 * @return		hashtable containing keys "add", "modify", "remove",
	 *		"conflicts" and, for action 4, "result"; null when cancelled
	 */
	public static final Hashtable sync(
		final Vector updates,
		final Vector deletes,
		final Vector conflicts,
		final Vector resolved,
		final short action,
		final String sessionHeader
		) throws IOException {

		proxyError = false;
		busy = true;
		if (cancelled) {
			return null;
		}

		HttpConnection connection = Group.openConnection("https://www.contact-sync.example/bearer/midletAdapter/sync", "application/octet-stream");
		try {
			connection.setRequestProperty("Cookie", sessionHeader);
			OutputStream out = connection.openOutputStream();
			OutputStreamWriter writer = new OutputStreamWriter(out, "UTF-8");
			JsonWriter json = new JsonWriter(writer);

			if (!cancelled) {
				try {
					json.object();

					// write sync type
					json.key("type");
					json.value(action);

					// write local additions
					if (action <= 2 && !cancelled && updates != null && updates.size() > 0) {
						json.key("add");
						json.array();
						for (Enumeration e = updates.elements(); e.hasMoreElements() && !cancelled; ) {
							ContactData data = (ContactData) e.nextElement();
							json.object();
							// write JSON contact dict
							writeField("acit", data.getRegion(), json);
							writeField("acou", data.getCountry(), json);
							writeField("apob", data.getPoBox(), json);
							writeField("asta", data.getCity(), json);
							writeField("astr", data.getStreet(), json);
							writeField("azip", data.getPostalCode(), json);
							writeField("bbp", data.getTitle(), json);
							writeField("co", data.getPrimaryPart(), json);
							writeField("dpt", data.getSecondaryPart(), json);
							writeField("e", data.getEmail(), json);
							writeField("fn", data.getFirstName(), json);
							writeField("geo", data.getRole(), json);
							writeField("id", data.getNote(), json);
							writeField("ln", data.getLastName(), json);
							writeField("ntb", data.getMobile(), json);
							writeField("nfb", data.getHomeMobile(), json);
							writeField("nfh", data.getHomePhone(), json);
							writeField("nth", data.getFax(), json);
							writeField("nm", data.getWorkPhone(), json);
							writeField("nmb", data.getWorkMobile(), json);
							writeField("nmh", data.getWorkFax(), json);
							writeField("no", data.getOtherPhone(), json);
							writeField("np", data.getPager(), json);
							writeField("uid", data.getNickname(), json);
							writeField("url", data.getUrl(), json);
							json.endObject();
						}
						json.endArray();
					}

					try {
						Thread.sleep(500);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}

					busy = false;

					if (!cancelled) {
						json.endObject();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					writer.close();
					throw new IOException(ex.toString());
				}
			}

			writer.close();
			out.close();

			// check for errors; a cancelled sync also ends here
			if (cancelled || connection.getResponseCode() != 200) {

				if (connection.getResponseCode() == 411 || connection.getResponseCode() == 413) { // length required or request too large
					proxyError = true;
					throw new IOException("Proxy error (" + connection.getResponseCode() + ")");
				} else {
					busy = false;
					throw new IOException("Server responded: " + connection.getResponseCode() + " " + connection.getResponseMessage());
				}

			} else {

				Hashtable result = null;

				if (action != 2) {
				
					String body = null;
					try {
						Reader reader = new InputStreamReader(connection.openInputStream(), "UTF-8");
						StringBuffer buffer = new StringBuffer();
						for (int b=0; !cancelled && (b=reader.read()) != -1; buffer.append((char) b));
						reader.close();
						body = new String(buffer);
					} catch (Exception ex) {
						ex.printStackTrace();
						throw new IOException(ex.toString());
					}

					if (cancelled) {
						return null;
					}

					busy = false;

					// create response hashtable
					try {
						JsonObject resp = new JsonObject(body);
						result = new Hashtable(body.length());
						if (resp.has("add")) {
							JsonArray adds = resp.getArray("add");
							Vector addVector = new Vector(adds.length());
							for (int i = 0; i < adds.length(); i++) {
								addVector.addElement(parseContact(adds.getObject(i)));
							}
							result.put("add", addVector);
						}
						if (resp.has("modify")) {
							JsonArray modifies = resp.getArray("modify");
							Vector modifyVector = new Vector(modifies.length());
							for (int i = 0; i < modifies.length(); i++) {
								modifyVector.addElement(parseContact(modifies.getObject(i)));
							}
							result.put("modify", modifyVector);
						}
						if (resp.has("remove")) {
							JsonArray removes = resp.getArray("remove");
							Vector removeVector = new Vector(removes.length());
							for (int i = 0; i < removes.length(); i++) {
								removeVector.addElement(removes.getString(i));
							}
							result.put("remove", removeVector);
						}
						if (resp.has("conflicts")) {
							JsonArray conflictList = resp.getArray("conflicts");
							Vector conflictVector = new Vector(conflictList.length());
							for (int i = 0; i < conflictList.length(); i++) {
								conflictVector.addElement(parseContact(conflictList.getObject(i)));
							}
							result.put("conflicts", conflictVector);
						}
						if (action == 4 && resp.has("result")) {
							result.put("result", resp.get("result"));
						}
					} catch (JsonException jse) {
						busy = false;
						jse.printStackTrace();
						throw new IOException(jse.toString());
					}
				} else {
					result = new Hashtable();
				}

				busy = false;

				return result;
			}
		} finally {
			connection.close();
		}
	}

	private static final void writeField(String fieldName, String value, JsonWriter json) throws JsonException {
		if (value != null) {
			json.key(fieldName);
			json.value(value);
		}
	}
	
	private static final ContactData parseContact(JsonObject dict) {
		ContactData contact = new ContactData();
		contact.setRegion(dict.optString("acit"));
		contact.setCountry(dict.optString("acou"));
		contact.setPoBox(dict.optString("apob"));
		contact.setCity(dict.optString("asta"));
		contact.setStreet(dict.optString("astr"));
		contact.setPostalCode(dict.optString("azip"));
		contact.setTitle(dict.optString("bbp"));
		contact.setPrimaryPart(dict.optString("co"));
		contact.setSecondaryPart(dict.optString("dpt"));
		contact.setEmail(dict.optString("e"));
		contact.setFirstName(dict.optString("fn"));
		contact.setRole(dict.optString("geo"));
		contact.setNote(dict.optString("id"));
		contact.setLastName(dict.optString("ln"));
		contact.setMobile(dict.optString("ntb"));
		contact.setHomeMobile(dict.optString("nfb"));
		contact.setHomePhone(dict.optString("nfh"));
		contact.setFax(dict.optString("nth"));
		contact.setWorkPhone(dict.optString("nm"));
		contact.setWorkMobile(dict.optString("nmb"));
		contact.setWorkFax(dict.optString("nmh"));
		contact.setOtherPhone(dict.optString("no"));
		contact.setPager(dict.optString("np"));
		
		try {
			long msTimestamp = dict.getLong("rev");
			contact.setBirthday(new Date(msTimestamp));
		} catch (JsonException e) {}
		
		contact.setNickname(dict.optString("uid"));
		contact.setUrl(dict.optString("url"));
		return contact;
	}

	/**
	 * Writes a JSON request to an output stream as UTF-8 and closes the writer.
	 *
	 * @param data	JSON object to send.
	 * @param out           output stream of the server connection.
	 * @throws IOException
	 */
	private static final void writeRequest(
		final JsonObject data,
		final OutputStream out
		) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(out, "UTF-8");
		try {
			data.write(writer);
		} catch (JsonException je) {
			je.printStackTrace();
			throw new IOException(je.toString());
		}
		writer.close();
	}

	/**
	 * Reads the response from the server.
	 *
	 * @param connection	connection to the server.
	 * @return	the parsed JSON object.
	 * @throws IOException
	 */
	private static JsonObject readResponse(final HttpConnection connection) throws IOException {
		JsonObject result = null;
		Reader reader = new InputStreamReader(connection.openInputStream(), "UTF-8");
		StringBuffer buffer = new StringBuffer();

		int ch;
		while ((ch = reader.read()) != -1) {
			buffer.append((char) ch);
		}
		reader.close();

		String value = buffer.toString();
		try {
			result = new JsonObject(value);
		} catch (JsonException jse) {
			throw new IOException(jse.toString());
		}
		return result;
	}

	public static void cancel() {
		cancelled = true;
	}

	public static void reset() {
		cancelled = false;
		busy = true;
	}

	public static boolean isCancelled() {
		return cancelled;
	}

	public static boolean isBusy() {
		return busy;
	}

	public static boolean isProxyError() {
		return proxyError;
	}

}
