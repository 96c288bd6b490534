/*
 * A transparent rich-text tag whose callback opens a browser page chosen by the label's prefix,
 * with separate pages for "Terms", "FAQ" and anything else.
 */
package unnamed;

import za.co.evroto.zootta.ZoottaMidlet;

final class HelpLinkCommand extends RichTextTag {
	public HelpLinkCommand(String name, FontFactory fontFactory, int color) {
		super(name, fontFactory, -1);
	}

	public final boolean isTransparent() {
		return true;
	}

	public final void onCallback(String label) {
		String url;

		if (label.startsWith("Terms")) {
			url = "http://www.app-vendor.example/mobile/tandc.jsf";
		} else if (label.startsWith("FAQ")) {
			url = "http://www.app-vendor.example/mobile/faq.jsf";
		} else {
			url = "http://www.app-vendor.example";
		}

		ZoottaMidlet.launchBrowser(url);
	}
}
