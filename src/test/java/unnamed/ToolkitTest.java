/*
 * Tests toolkit pieces directly, outside any screen flow, after the phone has started once and
 * shows the welcome screen. Most tests build their own fields, fonts, containers or images and
 * check the results at once. Keys go to fields as press and release pairs. Command dispatch is
 * posted through KeyMapper, and the test waits for Phone.idle before it checks what happened.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The toolkit's rules the screens rest on: typing into fields, wrapping text, the theme and
 * resource files, placing children and handing events on.
 */
public class ToolkitTest {
	/**
	 * Waiting for the welcome screen makes sure start-up has finished before any test uses the
	 * toolkit.
	 */
	@BeforeClass
	public static void start() throws Exception {
		Phone.start(null, "0");
		Phone.waitFor(WelcomeScreen.class);
	}

	/**
	 * Sends each character as a press followed by a release, the same pair a real key gives.
	 */
	private static void keys(SearchField field, String keys) {
		for (int i = 0; i < keys.length(); i++) {
			field.onKeyPressed(keys.charAt(i));
			field.onKeyReleased(keys.charAt(i));
		}
	}

	@Test
	public void fieldsTypeByTheirMode() throws Exception {
		SearchField letters = new SearchField();
		// In letter mode three presses of 2 cycle to c and leave it composing. After more than a
		// second, tick commits it, so the next 2 starts a new letter a, and @ and x go in as they
		// are: "ca@x".
		keys(letters, "222");
		assertEquals("c", letters.getText());
		assertTrue(letters.isComposing());
		Thread.sleep(1100);
		assertTrue(letters.tick());
		keys(letters, "2@x");
		assertEquals("ca@x", letters.getText());

		SearchField pin = new SearchField();
		// Mode 2 with only digits allowed and a length limit of 5: a and + are dropped and 6 and 7
		// go past the limit, so "12a+34567" gives "12345".
		pin.setInputMode(2);
		pin.setAllowedChars(new String[] { "123" });
		pin.setMaxLength(5);
		keys(pin, "12a+34567");
		assertEquals("12345", pin.getText());

		SearchField phone = new SearchField();
		// Mode 3 keeps the leading plus that mode 2 drops.
		phone.setInputMode(3);
		phone.setAllowedChars(new String[] { "123" });
		keys(phone, "+27");
		assertEquals("+27", phone.getText());
		// Key code -8 removes the last character, so "12345" becomes "1234".
		pin.onKeyPressed(-8);
		assertEquals("1234", pin.getText());
	}

	@Test
	public void textWrapsAtWordsAndNewLines() throws Exception {
		FontFactory font = FontFactory.create(0, 0, 0);
		// The width fits exactly "one two", so words break at spaces and the newline forces a
		// break, giving three lines.
		Vector lines = Form.wrap("one two three\nfour", font, font.stringWidth("one two"));
		assertEquals("[one two, three, four]", lines.toString());
		// A word wider than the limit is cut, and its first piece measures exactly the width of
		// "abc".
		assertEquals(font.stringWidth("abc"), font.stringWidth((String) Form.wrap("abcdef", font, font.stringWidth("abc")).elementAt(0)));
	}

	@Test
	public void themeAndResourcesApply() throws Exception {
		Atlas fonts = Atlas.load("/fonts.res");
		// smallFont in the resource file has the height of the size-8 factory font, and names that
		// are not in the file give null rather than throwing.
		assertEquals(FontFactory.create(0, 0, 8).height(), fonts.getFont("smallFont").height());
		assertNull(fonts.getFont("missing"));
		assertNull(fonts.getGroup("missing"));
		ListItemStyle field = Display.getInstance().getStyle("TextField");
		// The focus state of TextField has a border of 2, against 1 for the plain state.
		ListItemStyle focused = Display.getInstance().getStyle("TextField", "focus");
		assertEquals(0x000000, field.getColor());
		assertEquals(1, field.getBorder(1));
		assertEquals(2, focused.getBorder(1));
		assertTrue(Display.getInstance().getStyle("Label").isTransparent());
	}

	@Test
	public void layoutsPlaceTheirChildren() throws Exception {
		// In a border layout south spans the bottom, east the right edge and the centre the rest.
		// With a 100 by 80 panel, the centre is 100 minus east's width wide and as tall as south's
		// top.
		LayoutContainer panel = new LayoutContainer(new BorderLayout());
		TextLabel south = new TextLabel("south");
		TextLabel east = new TextLabel("east");
		TextLabel centre = new TextLabel("centre");
		panel.add("South", south);
		panel.add("East", east);
		panel.add(centre);
		panel.setWidth(100);
		panel.setHeight(80);
		panel.doLayout();
		assertEquals(80 - south.getHeight(), south.getY());
		assertEquals(100 - east.getWidth(), east.getX());
		assertEquals(100 - east.getWidth(), centre.getWidth());
		assertEquals(south.getY(), centre.getHeight());

		// BlockLayout(1) puts the children in one row, with east after south and no overlap.
		LayoutContainer row = new LayoutContainer(new BlockLayout(1));
		row.add(south);
		row.add(east);
		row.setWidth(100);
		row.setHeight(20);
		row.doLayout();
		assertEquals(south.getY(), east.getY());
		assertTrue(east.getX() >= south.getX() + south.getWidth());
	}

	@Test
	public void richTextLaysOutAndFocusesItsLinks() throws Exception {
		FontFactory font = FontFactory.create(0, 0, 0);
		LayoutContainer box = new LayoutContainer();
		box.setWidth(100);
		RichText text = new RichText();
		// Tag a is a link that can take focus. Tag b overrides its close tag to "<b>", so the text
		// below closes bold with "<b>".
		text.addItem(new HelpLinkCommand("a", font, -1));
		text.addItem(new RichTextTag("b", font, 0) {
			public String getCloseTag() {
				return "<b>";
			}
		});
		box.add(text);
		text.setText("<a>one two three four five six seven eight nine ten</a>");
		text.onKeyPressed(Phone.DOWN);
		text.onKeyPressed(Phone.DOWN);
		assertNull(text.focused);
		// The newline splits this text into two lines, and the first DOWN press focuses the first
		// link, x.
		text.setText("<a>x</a>y\n<a>z</a> <b>bold<b>");
		assertEquals(2, text.lines.size());
		text.onKeyPressed(Phone.DOWN);
		assertEquals("x", text.focused.segment.name);
		// A null text is accepted, and painting the empty text must not throw.
		text.setText(null);
		text.paint(new Graphics2(javax.microedition.lcdui.Image.createImage(100, 100).getGraphics()));
	}

	@Test
	public void motionsFramesAndButtonsKeepTheirState() throws Exception {
		Interpolator back = Interpolator.accelerated(100, 0, -20f, 0f);
		back.start();
		assertFalse(back.isFinished());
		Group plain = Group.load("/splash.png"), focus = Group.load("/zootta_hover.png");
		Animation still = Animation.createFromImage(plain, 0, 0);
		// Slices of 10000 by 10000 leave the image as its single frame, so getFrame returns the
		// same Group.
		still.setFrameSlicing(10000, 10000, 100);
		assertSame(plain, still.getFrame());
		ItemPair slide = TransitionFactory.create(0, true, 500);
		// setCompact returns the same transition, so calls on it can be chained.
		assertSame(slide, slide.setCompact(true));

		// The image given to the constructor shows while the button is focused, and the one set
		// with setGroup shows while it is not.
		CommandButton button = new CommandButton("OK", focus);
		button.setGroup(plain);
		button.setFocused();
		assertSame(focus, button.getCurrentImage());
		button.setUnfocused();
		assertSame(plain, button.getCurrentImage());
	}

	@Test(timeout = 5000)
	public void aWaitEndsWhenItsWorkIsDone() throws Exception {
		InvokeRunner work = new InvokeRunner(new Runnable() {
			public void run() {
			}
		}, 0);
		// The work is queued, then another runner built around it runs on this thread. That run
		// has to return, with the work finished, within the timeout.
		InvokeRunner.enqueue(work);
		new InvokeRunner(work, 2).run();
		assertTrue(work.isFinished());
	}

	@Test
	public void eventsStopAtTheListenerThatConsumesThem() throws Exception {
		final Vector seen = new Vector();
		final ListOwner owner = new ListOwner();
		// Listeners are called in the order they were added. The first consumes the event, so the
		// second never runs.
		owner.addListener(new EventSource() {
			public void handleCommand(Event event) {
				seen.addElement("first");
				event.consume();
			}
		});
		owner.addListener(new EventSource() {
			public void handleCommand(Event event) {
				seen.addElement("second");
			}
		});
		final Event event = new Event(new LabeledItem("OK"));
		// Dispatch runs on KeyMapper's queue, and Phone.idle waits for it before the checks.
		KeyMapper.getInstance().post(new Runnable() {
			public void run() {
				owner.handleCommand(event);
			}
		});
		Phone.idle();
		assertEquals("[first]", seen.toString());
		assertTrue(event.isHandled());
		// A string of only spaces counts as empty.
		assertFalse(Event.isNotEmpty("  "));
	}
}
