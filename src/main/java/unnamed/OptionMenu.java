/*
 * Shows a list of entries together with a panel holding the selected entry's key text, and opens
 * the entry's screen when it is picked. Selection changes reach invoke through the list's
 * selection callback, which writes the key into either the help text or the text area. With the
 * animated avatar, onActivate only starts the avatar, and run later hooks the callback and moves
 * focus to the list. Without the avatar, onActivate hooks the callback at once.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import za.co.evroto.zootta.ZoottaMidlet;

/**
 * Menu of ResultEntry items whose keys are shown as help text. With an animated avatar the text
 * sits in a panel beside it; otherwise a standing image sits beside a scrolling text area.
 */
public final class OptionMenu extends BaseScreen implements Callback, Callback2 {
	/**
	 * The same Vector is handed to the list, and invoke reads entries from it by index.
	 */
	private Vector items = new Vector();
	private ThrottledRefresher list;
	private AnimatedAvatar avatar;
	private RichText helpText;
	private Form textArea;
	private TextLabel standingImage;
	private LayoutContainer avatarPanel;
	private final ListStyle listStyle = new ListStyle();

	public OptionMenu(Panel context) {
		super(context);

		setLayout(new BorderLayout());

		list = new ThrottledRefresher(this, items);
		list.setCyclic(false);
		list.setRenderer(listStyle);
		list.addListener(this);

		add("Center", list);

		if (ZoottaMidlet.getInstance().isAnimatedAvatar()) {
			avatar = AnimatedAvatar.create(this);

			LayoutContainer panel = new LayoutContainer(new BorderLayout());

			panel.add("East", avatar);

			final LayoutContainer mainPanel = new LayoutContainer(new BorderLayout());

			panel.add("Center", mainPanel);

			if (ZoottaMidlet.getInstance().isAnimatedHelpText()) {
				if ("nokia".equals(Capabilities.getPlatform())) {
					helpText = new RichText();
				} else {
					helpText = new HelpText(10);
				}

				helpText.setFocusable(false);

				mainPanel.add("Center", helpText);
			} else {
				textArea = new Form(4, 100);
				textArea.setWordWrap(true);
				textArea.setBordered(false);
				textArea.setFocusable(false);
				textArea.getStyle().setBackground(null);
				textArea.getStyle().setColor(0xFFFFFF);

				mainPanel.add("Center", textArea);
			}

			add("South", panel);
		} else {
			list.getStyle().setMargin(0, 0, 0, 0);
			list.getStyle().setPadding(0, 0, 0, 0);

			textArea = new Form(4, 100);
			textArea.setWordWrap(true);
			textArea.setBordered(false);
			textArea.setFocusable(false);
			textArea.getStyle().setBackground(null);
			textArea.getStyle().setColor(0xFFFFFF);
			textArea.getStyle().setFont(BaseScreen.smallFont);

			avatarPanel = new LayoutContainer(new BorderLayout());

			// If the image fails to load, standingImage stays null and invoke skips hiding or
			// showing it.
			try {
				if (ZoottaMidlet.getInstance().isScaleAvatar()) {
					standingImage = new TextLabel(Group.load("/zootta_standing.png").scale(30));
				} else {
					standingImage = new TextLabel(Group.load("/zootta_standing.png"));
				}

				avatarPanel.add("East", standingImage);
			} catch (IOException ex) {
				ex.printStackTrace();
			}

			avatarPanel.add("Center", textArea);
			add("South", avatarPanel);
			// Without the avatar, the list takes focus here; with it, run adds the list once there
			// are entries.
			addFocusable(list);
		}

		addCommand(OK);
	}

	public final void add(ResultEntry entry) {
		items.addElement(entry);
	}

	protected final void onActivate() {
		if (avatar != null) {
			avatar.start();
		} else {
			list.setSelectionCallback(this);
			invoke(0, list.getSelectedIndex());
		}
	}

	/**
	 * Hooks the selection callback only when there is at least one entry, because invoke reads
	 * items by index and Vector.elementAt throws on an empty vector.
	 */
	public final void run() {
		refresh();

		if (items.size() > 0) {
			list.setSelectionCallback(this);
			invoke(0, list.getSelectedIndex());

			removeFocusable(avatar);
			addFocusable(list);
		}
	}

	/**
	 * The id is not used, and value must be a valid index into items. Only one of helpText and
	 * textArea is ever set: helpText in the avatar branch with animated help text, and textArea
	 * otherwise.
	 */
	public final void invoke(int id, int value) {
		final ResultEntry entry = (ResultEntry) items.elementAt(value);

		if (helpText != null) {
			helpText.setText(entry.getKey());
		} else {
			textArea.setText(entry.getKey());

			if (standingImage != null) {
				// Hides the image when the text exceeds 65 characters or there are more than 3
				// items. The contains checks keep add and remove from being repeated.
				if (textArea.getText().length() > 65 || items.size() > 3) {
					if (avatarPanel.contains(standingImage)) {
						avatarPanel.remove(standingImage);
					}
				} else {
					if (!avatarPanel.contains(standingImage)) {
						avatarPanel.add("East", standingImage);
					}
				}
			}
		}
	}

	public final void handleCommand(Event evt) {
		if (list.equals(evt.getSource()) || OK.equals(evt.getCommand())) {
			// Reached for events from the list itself or for the OK command; the selected item is
			// cast to ResultEntry.
			ResultEntry entry = (ResultEntry) list.getSelectedItem();

			final SyncController viewController = ZoottaMidlet.getInstance().getViewController();

			// Flagged entries open their screen only while the controller is not working.
			// Unflagged entries always do.
			if (!entry.isFlagged() || !viewController.isWorking()) {
				viewController.showScreen(entry.getCode());
			}
		} else {
			super.handleCommand(evt);
		}
	}

	/**
	 * Gives package-level access to the menu's list style, which also serves as the list's
	 * renderer.
	 */
	static ListStyle getListStyle(OptionMenu menu) {
		return menu.listStyle;
	}
}
