package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * "Send Zootta to a friend" lists the phone's contacts that have a number and sends the chosen
 * one the SMS invitation; with none there is nobody to choose.
 */
public class InviteTest {
	@Test
	public void listsContactsWithANumberAndTextsTheChosenOne() throws Exception {
		Phone.start("NAME::Doe;Nonum\n", "0");
		Phone.account("27821110040", null);
		Phone.open("Zootta for a friend");
		Phone.open("Send Zootta to a friend");
		Phone.waitForText("no contacts with a phone number");
		Phone.command("Send");
		Phone.waitForText("Please choose a friend");
		Phone.key(Phone.LEFT_SOFT);
		Phone.key(Phone.LEFT_SOFT);
		Phone.waitForText("Tell a friend about Zootta");

		Phone.write(new File(Phone.dir, "contacts.txt"), "NAME::Doe;Nonum\nNAME::Doe;Jane|TEL:MOBILE:+27821234567\n"
				+ "NAME::Roe;Rick|TEL:MOBILE:+27827654321\n");
		Phone.key(Phone.FIRE);
		Phone.waitForText("Choose a friend");
		InviteScreen screen = (InviteScreen) Phone.screen();
		new SelectionRenderer(screen).handleCommand(new Event(InviteScreen.getTarget(screen)));
		Phone.key(Phone.DOWN);
		Phone.command("Send");
		Phone.waitForText("invitation has been sent to +27827654321");
		String sms = Phone.read("sms.txt");
		assertTrue(sms, sms.matches("\\+27827654321\tHi.*/download.*\n"));
		Phone.key(Phone.LEFT_SOFT);
		Phone.waitFor(InviteScreen.class);
	}
}
