/*
 * Lets the user change the stored phone number (changeType 4), add or change the e-mail address
 * (5), or change the PIN (6). The constructor reads the current values from the record store and
 * builds the rows for the chosen type. handleCommand checks the entered PIN against the stored
 * one, validates the new value, keeps it in a pending field and starts an async task with this
 * form as listener. onResult dismisses the busy dialog and, when the task returns true, writes the
 * pending value to the record store and goes back to the parent screen.
 */
package unnamed;

import javax.microedition.rms.RecordStoreException;

import za.co.evroto.zootta.ZoottaMidlet;

/*
	Form for performing minor modifications to a user's settings
	(eg. changing email address or phone number)
*/
public final class AccountChangeForm extends BaseScreen implements TaskListener
{
	/**
	 * Busy dialog shown while a task runs; handleCommand sets it, and onResult and onError post
	 * its dismissal and clear it.
	 */
	private AlertDialog progressAlert;
	/**
	 * Selects the branch in the constructor, handleCommand and onResult; a value other than 4, 5
	 * or 6 builds no rows, and Submit then only checks the PIN.
	 */
	private short changeType;	
	/**
	 * Set in handleCommand before the task starts, and kept until onResult writes the accepted
	 * value to the record store.
	 */
	private String pendingEmail, pendingMsisdn, pendingPin;
	
	/**
	 * currentValueField does two jobs: a read-only display of the current number or e-mail for
	 * types 4 and 5, and the editable "Repeat new PIN" entry for type 6.
	 */
	private SearchField currentValueField=new SearchField(),
	 newValueField=new SearchField(),
	 pinField=new SearchField();
	
	private boolean shareChecked=false;
	private final LabeledItem shareCommand=new LabeledItem("Select");
	/**
	 * Created only for type 4, the same case that adds shareCommand, so the shareCommand branch of
	 * handleCommand is only reachable when it exists.
	 */
	private CheckBox shareCheckBox;
	private TextLabel titleLabel;
	
	public AccountChangeForm(Panel appContext, short changeType) throws RecordStoreException
	{
		super(appContext);
		this.changeType=changeType;
		setLayout(new BlockLayout(2));
		setScrollable(true);
		
		titleLabel=new TextLabel();
		titleLabel.getStyle().setFont(defaultFont);
		add(titleLabel);
		
		Form form=new Form(2, 200);
		form.setEditable(false);
		form.setFocusable(false);
		form.getStyle().setBorder(null);
		add(form);
		
		pinField.setInputMode(2);
		pinField.setAllowedChars(new String[] {"123"});
		
		RecordStorePersistence store=ZoottaMidlet.getInstance().getRecordStorePersistence();
		// The store stays open across the switch for the reads and is closed after it.
		store.open();
		
		switch (changeType)
		{
			case 4:
			
				titleLabel.setText("Change my phone number");
				form.setText("Change your mobile number by entering the new number in the form below.");
				
				String s;
				// A stored number may lack the '+'; it is shown with one either way, e.g.
				// "27821231234" displays as "+27821231234".
				if ((s=(String) store.get("msisdn"))!=null)
				{
					if (s.startsWith("+")) currentValueField.setText(s);
					else currentValueField.setText("+" + s);
				}
				currentValueField.setEditable(false);
				currentValueField.setFocusable(false);
				
				newValueField.setInputMode(3);
				newValueField.setAllowedChars(new String[] {"123"});
				// The new number starts with "+" to prompt international format; handleCommand
				// strips it before checking.
				newValueField.setText("+");
				
				add(RowFactory.create("Current number:", currentValueField, 
				 defaultFont));
				add(RowFactory.create("New phone number:", newValueField, 
				 defaultFont));
				add(RowFactory.create("Enter PIN:", pinField, defaultFont));
				
				shareCheckBox=new CheckBox("Email new number to my contacts");
				
				addCommand(shareCommand);
				add(shareCheckBox);
			
				break;
				
			case 5:
		
				String currentEmail=(String) store.get("email");
				
				newValueField.setInputMode(1);
				
				// With no stored e-mail the form switches to "Add" wording with a single entry
				// row; onResult also depends on this case.
				if (currentEmail!=null)
				{
					titleLabel.setText("Change e-mail address");
					form.setText("Change your e-mail address in the " + 
					 "form below.");
					currentValueField.setText(currentEmail);
					currentValueField.setEditable(false);
					currentValueField.setFocusable(false);
					
					// The animated-avatar setting picks the layout: two field rows, or a bold
					// scrolling label of the current address in place of the read-only field.
					if (ZoottaMidlet.getInstance().isAnimatedAvatar())
					{
						add(RowFactory.create("Current e-mail address:",
						 currentValueField, defaultFont));
					
						add(RowFactory.create("New e-mail address:", 
						 newValueField, defaultFont));
					}
					else
					{
						currentValueField.getStyle().setFont(smallFont);
						currentValueField.getFocusStyle().setFont(smallFont);
						
						TextLabel l=new TextLabel(currentEmail);
						l.setBold(true);
						l.startScrolling(250L, true);
						
						add(RowFactory.create("Current e-mail:", l, null));
						
						add(RowFactory.create("New e-mail address:",
						 newValueField, null));
					}
				}
				else
				{
					titleLabel.setText("Add e-mail address");
					form.setText("Enter your e-mail address in " + 
					 "the form below.");
					 
					add(RowFactory.create("E-mail address:", newValueField, 
					 defaultFont));
				}
				add(RowFactory.create("Enter PIN:", pinField, defaultFont));
				
				break;
				
			case 6:
				
				titleLabel.setText("Change my Zootta PIN");
				
				form.setText("Change your Zootta sign-on PIN by filling " + 
				 "out the form below.");
					
				newValueField.setInputMode(2);
				newValueField.setAllowedChars(new String[] {"123"});
				currentValueField.setInputMode(2);
				currentValueField.setAllowedChars(new String[] {"123"});
				
				add(RowFactory.create("Current PIN:", pinField, 
				 defaultFont));
				add(RowFactory.create("New PIN:", newValueField, 
				 defaultFont));
				// This row compares against "New PIN" in handleCommand; the existing PIN goes in
				// pinField, so every type checks it the same way.
				add(RowFactory.create("Repeat new PIN:", currentValueField,
				 defaultFont));
			
				Form form2=new Form(2, 200);
			
				form2.setEditable(false);
				form2.setFocusable(false);
				form2.getStyle().setBorder(null);
				add(form2);
			
				form2.setText("Please create & confirm a 5 digit PIN.");
				
				break;
		}
		
		store.close();
		
		// An empty label sits before the Submit button in the grid row.
		final Panel buttons=new Panel(new GridLayout(1, 3));
		
		final CommandButton doneButton=new CommandButton(OK);
		doneButton.setText("Submit");
		doneButton.setWeight(4);
		
		buttons.add(new TextLabel());
		buttons.add(doneButton);
		add(buttons);
		
		// Making OK the default command routes both the Submit button and the default action into
		// the first branch of handleCommand.
		setDefaultCommand(OK);
	}
	
	protected final void onHide()
	{
		TextRun.release(titleLabel);
	}
	
	/**
	 * True only for exactly five characters that Long.parseLong accepts: "12345" passes, "1234"
	 * fails on length, "12a45" fails on parsing.
	 */
	private static boolean isValidPin(final String val)
	{
		boolean result=true;
		if (val.length()!=5) result=false;
		else {
			try
			{
				Long.parseLong(val);
			}
			catch (Exception e)
			{
				result=false;
			}
		}
		return result;
	}
	
	/**
	 * Submit runs in a fixed order: stored PIN check, new value check, then one async task per
	 * change type; each failed check shows an alert and returns without starting a task.
	 */
	public final void handleCommand(final Event event)
	{
		if (OK.equals(event.getCommand()))
		{
			try {
			// Abort operation if the PIN entered is incorrect
			RecordStorePersistence store=ZoottaMidlet.getInstance().
			 getRecordStorePersistence();
			store.open();
			final String pin;
			try {
				// Reading in try/finally closes the store even when get throws; a missing stored
				// PIN yields null, so any entry then counts as incorrect.
				pin=(String) store.get("pin");
			} finally {
				store.close();
			}
					
			final String enteredPin=pinField.getText();
			
			// The PIN must be five numeric digits
			if (isValidPin(enteredPin))
			{
					if (!enteredPin.equals(pin))
					{
						AlertDialog incorrectPinAlert=new AlertDialog("Error", 
						 "Incorrect PIN entered; please try again.");
						incorrectPinAlert.showFor(10000);
						return;
					}				
					switch (changeType)
					{
						case 4:
						
							// e.g. "+27821231234" becomes "27821231234": nine or more digits, no
							// leading '0', parses as a long, so it is accepted; "0821231234" is
							// rejected.
							pendingMsisdn=newValueField.getText().trim();
							if (pendingMsisdn.startsWith("+")) 
							 pendingMsisdn=pendingMsisdn.substring(1);
							boolean valid=true;
							if (pendingMsisdn.startsWith("0") || pendingMsisdn.length() < 9)
							 valid=false;
							else
							{
								try
								{
									Long.parseLong(pendingMsisdn);
								}
								catch (Exception e)
								{
									valid=false;
								}
							}
							if (!valid)
							{
								new AlertDialog("Error", "Please enter your " + 
								 "new number in international format (your " + 
								 "country code followed by your number, " + 
								 "with any leading '0' removed), " + 
								 "e.g. +27821231234.", (byte) 0).show();
								return;
							}
							// The checkbox state is captured now and handed to the task with the
							// entered PIN.
							final boolean shareSelected=shareCheckBox.isSelected();
							progressAlert=new AlertDialog("Busy", 
							 "Processing your phone number change request, please wait...", null, null);

							progressAlert.showBusy();
							// Passing this as listener makes the task's outcome arrive in onResult
							// or onError.
							AsyncTask.start(new SessionSendTask(this, shareSelected, enteredPin), this);
							break;
							
						case 5:
							
							pendingEmail=newValueField.getText().trim();
							// Only a rough check of the address
							System.out.println(pendingEmail);
							// Accepts e.g. "a@b"; rejects "@ab" ('@' first), "ab" (too short, no
							// '@') and anything containing a space.
							if (pendingEmail.length() < 3 || pendingEmail.indexOf('@')==0
							|| pendingEmail.indexOf('@')==-1 || pendingEmail.indexOf(' ')!=-1)
							{
								new AlertDialog("Error", "Please enter an e-mail address.").showFor(10000);
								return;
							}
							
							progressAlert=new AlertDialog("Busy", "Storing your e-mail address, please wait...", null, null);
							progressAlert.showBusy();
							AsyncTask.start(new SessionFetchTask(this, enteredPin), this);
							break;
						
						case 6:
						
							pendingPin=newValueField.getText().trim();
							// An empty entry gets its own message before the five-digit check.
							if (pendingPin.length()==0)
							{
								new AlertDialog("Error", "Please enter a valid PIN.").showFor(10000);
								return;
							} 
							if (isValidPin(pendingPin))
							{
								// Has the customer re-entered the PIN correctly?
								final String newPinConfirmation=currentValueField.getText().
								 trim();
								
								// The confirmation is trimmed like the new PIN and must match
								// exactly.
								if (!pendingPin.equals(newPinConfirmation))
								{
									new AlertDialog("Error", "The entered values for your new PIN " + 
									 "do not match, please try again.").showFor(10000);
									return;
								}
								progressAlert=new AlertDialog("Busy", "Changing your PIN, please wait...", null, null);
								progressAlert.showBusy();
								AsyncTask.start(new SessionQueryTask(this, enteredPin), this);
							}
							else {
								new AlertDialog("Error", "Your pin must be 5 numeric digits.", (byte) 0).showFor(10000);
								return;
							}
							break;
					}	
				}
				else {
					new AlertDialog("Error", "Your pin must be 5 numeric digits.", (byte) 0).showFor(10000);
					return;
				}
			} catch (RecordStoreException recordStoreException) {
				recordStoreException.printStackTrace();
			}
		}
		else if (shareCommand.equals(event.getCommand()))
		{
			if (shareCheckBox.isEnabled())
			{
				// shareChecked is taken from the checkbox, which fire on the box also toggles.
				shareChecked=!shareCheckBox.isSelected();
				// The checkbox is set to the inverse of its current state, so each select toggles
				// it; refresh redraws the change.
				if (shareChecked!=shareCheckBox.isSelected()) shareCheckBox.setSelected(shareChecked);
				refresh();
			}
		}
		else super.handleCommand(event);
	}

	public final void onResult(SyncResult task, Object result)
	{
		// The null check and reset mean a dialog is dismissed at most once even if both callbacks
		// run.
		if (progressAlert != null) {
			KeyMapper.getInstance().post(new DismissBusy(progressAlert));
			progressAlert=null;
		}
		switch (changeType)
		{
		    case 4:
				// Each branch casts the result to Boolean, so the task must deliver a Boolean
				// here.
				if (((Boolean) result).booleanValue())
				{
					RecordStorePersistence store;
					try {
						store=ZoottaMidlet.getInstance().getRecordStorePersistence();
						store.open();
						store.put("msisdn", pendingMsisdn);
						// Beside the new number, a "numberChanged" entry is stored.
						store.putEmpty("numberChanged", true);
						store.close();
						// Success
						new AlertDialog("Success", "Your mobile phone number has been changed.").showFor(15000);
					} catch (RecordStoreException e) {
						e.printStackTrace();
						new AlertDialog("Error", "Your mobile phone number has been changed, " + 
						 "but it could not be saved on this phone.").showFor(15000);
					}
				
					// The screen returns to its parent whether or not the local save succeeded,
					// since the account change itself was accepted.
					setExitAnimation(slideOut); parent.show();
					parent.refresh();
				}
				else
				{
					new AlertDialog("Error", "Your request to change your mobile " + 
					 "phone number was unsuccessful. Please try " + 
					 "again and if the problem persists, restart Zootta. " + 
					 "Ensure that you have good network coverage.").showFor(10000);
				}
				
				break;

			case 5:
			
				if (((Boolean) result).booleanValue())
				{
					RecordStorePersistence store;
					String title="Success", msg="Your e-mail address has been changed.";
					
					try {
						store=ZoottaMidlet.getInstance().getRecordStorePersistence();
						store.open();
						
						//Check if e-mail address previously existed
						if (store.get("email")==null)
						{
							// The stored e-mail is read before the new one is written, so null
							// here means the address was added. parent must then be a
							// BaseScreen or the cast fails.
							msg="Your e-mail address has been added.";
							// Return past the nested screen to its own parent
							parent=((BaseScreen) parent).parent;
						}
						
						// Written only after the null check above, which would otherwise always
						// see an address.
						store.put("email", pendingEmail);
						store.close();
					} 					
					catch (RecordStoreException e)
					{
						e.printStackTrace();
						// If storage fails, the address is in the account but not on this phone.
						title="Error";
						msg="Your e-mail address has been changed, but it could not be saved on this phone.";
					}
					
					new AlertDialog(title, msg).showFor(10000);
					
					setExitAnimation(slideOut); parent.show();
					parent.refresh();
				}
				else {
					new AlertDialog("Error", "Your request was unsuccessful. Please " + 
					 "try again and if the problem persists, " + 
					 "restart Zootta. Ensure that you have good " + 
					 "network coverage.").showFor(10000);
				}
				
				break;
			
			case 6:
				
				if (((Boolean) result).booleanValue())
				{
					try {
						RecordStorePersistence newPinStore=ZoottaMidlet.getInstance().
						 getRecordStorePersistence();
						newPinStore.open();
						// The new PIN replaces the stored one, so the next Submit on any form
						// checks against it.
						newPinStore.put("pin", pendingPin);
						newPinStore.close();
						new AlertDialog("Success", "PIN changed.").showFor(10000);
					} catch (RecordStoreException e) {
						e.printStackTrace();
						new AlertDialog("Error", "Your PIN has been changed, but it could not " + 
						 "be saved on this phone.").showFor(10000);
					}
					
					setExitAnimation(slideOut); parent.show();
					parent.refresh();
				}
				else
				{
					new AlertDialog("Error", "Your request to change your PIN " +
					 "was unsuccessful. Please try again and if the problem " + 
					 "persists, restart Zootta. Ensure that you have good " + 
					 "network coverage. ").showFor(10000);
				}
			
				break;
		}
	}

	/**
	 * Unlike a false result, an error keeps this form open with its entries so the user can retry;
	 * the exception's text is appended to the message.
	 */
	public final void onError(Exception exception)
	{
		if (progressAlert != null) {
			KeyMapper.getInstance().post(new DismissBusy(progressAlert));
			progressAlert=null;
		}
		new AlertDialog("Error", "Sorry! An error has occurred. Please make " + 
		 "sure you have data coverage, refresh the app and try again later.\n" +
		 "Error details:\n" + exception, (byte) 0).showFor(10000);
	}
	
	/**
	 * Package-level static accessors for the pending values.
	 */
	static String getPendingEmail(AccountChangeForm form)
	{
		return form.pendingEmail;
	}
	
	static String getPendingMsisdn(AccountChangeForm form)
	{
		return form.pendingMsisdn;
	}
	
	static String getPendingPin(AccountChangeForm form)
	{
		return form.pendingPin;
	}
}
