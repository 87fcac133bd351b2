/*
 * Shows the authenticator groups picked by UAFProcessor as tappable rows and hands the chosen
 * group to the ASM. onCreate reads the operation type, and loadChoices keys each group "Choice n".
 * With exactly one group it starts at once; otherwise it builds one row per group, whose view id
 * is its index. onClick turns that id back into the key and calls startDirectShot, which sends
 * each authenticator through FileFlagStore for "Reg" or "Auth". Results return in onActivityResult
 * and go to UAFProcessor.handleResult. Failures and key presses end with a canceled result on
 * UAFClient.procAct and both activities finished.
 */
package com.ellazo.android.fido.client.asmui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellazo.android.fido.client.FileFlagStore;
import com.ellazo.android.fido.client.ResourceHelper;
import com.ellazo.android.fido.client.SocketSession;
import com.ellazo.android.fido.client.SwipeGestureListener;
import com.ellazo.android.fido.client.asmobj.ASMResponse;
import com.ellazo.android.fido.client.uafprocess.UAFClient;
import com.ellazo.android.fido.client.uafprocess.UAFProcessor;
import com.ellazo.android.fido.uaf.exception.UAFException;
import com.ellazo.android.fido.uaf.protocol.AuthenticatorInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class ASMListActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Keys of the extras read from the launching intent: the operation type, the app ID and the
	 * exclusion string passed on for registration.
	 */
	public static final String uiUAFType = "uiUAFType";
	public static final String uiUAFAppID = "uiUAFAppID";
	public static final String uiUAFKExclu = "uiUAFKExclu";
	public static final String uiUAFkExts = "uiUAFExts";
	
	private String uafType;
	
	/**
	 * Static, so it outlives this instance until onDestroy sets it back to null.
	 */
	private static LinearLayout listLayout;
	/**
	 * Maps each "Choice n" key to its authenticator group; choiceKeys keeps the keys in the order
	 * UAFProcessor supplied them, which the HashMap does not.
	 */
	private HashMap<String, AuthenticatorInfo[]> choiceInfos;
	private ArrayList<String> choiceKeys;
	/**
	 * Static counter used by loadChoices; it is reset to 0 before the loop and ends equal to the
	 * number of groups.
	 */
	private static int choiceIndex;
	/**
	 * Appends to infoChoice a horizontal row with one 250x250 icon per authenticator, and below it
	 * a text naming each one's user verification joined by " + ". For two authenticators with
	 * values 1 and 32 the text is "Presence + Location". An empty array adds an empty row and an
	 * empty text. Returns the same infoChoice it was given.
	 */
	private LinearLayout addInfoViews(LinearLayout infoChoice, AuthenticatorInfo[] aInfos) {
		int infoCnt = aInfos.length;
		String str = "";
		
		LinearLayout layout = new LinearLayout(this);	
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams parameter = 
				new LinearLayout.LayoutParams (
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT
				);
		layout.setLayoutParams(parameter);
		
		for (int i = 0; i < infoCnt; i++) {
			LinearLayout.LayoutParams iconParam = 
					new LinearLayout.LayoutParams(250, 250);
			iconParam.setMargins(60, 73, 0, 73);
			
			ImageView iconImage = new ImageView(this);
			aInfos[i].getUserVerification().intValue();

				iconImage.setBackgroundResource(getIconResource());
			
			iconImage.setLayoutParams(iconParam);
			
			layout.addView(iconImage);

			str += userVerificationLabel(aInfos[i].getUserVerification().intValue());
			// Leaving out the separator after the last entry keeps the label from ending in " + ".
			if(i != infoCnt -1){
				str += " + ";
			}
		}	
		
		parameter =  new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
		);
		parameter.setMargins(60, 0, 0, 0);
		TextView item_txt = new TextView(this);
		item_txt.setText(str);
		item_txt.setTypeface(null, Typeface.BOLD_ITALIC);
		item_txt.setLayoutParams(parameter);
		item_txt.setTextSize(20);
		item_txt.setTextColor(Color.rgb(74, 74, 74));
		
		infoChoice.addView(layout);
		infoChoice.addView(item_txt);
		
		return infoChoice;
	}
	
	/**
	 * Builds the tappable row for one group; its view id is choiceNum, the group's index, which
	 * onClick turns back into the key. infoCount only matters as one versus not one: one
	 * authenticator gets a horizontal icon-and-text row, and any other count gets a vertical
	 * layout filled by addInfoViews.
	 */
	private LinearLayout buildChoiceLayout(AuthenticatorInfo[] aInfos, 
			int infoCount, int choiceNum) {
		
		LinearLayout infoChoice;
		LinearLayout layout = new LinearLayout(this);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setBackgroundResource(
				ResourceHelper.getDrawable(this, "kica_con_bg"));
		LinearLayout.LayoutParams parameter = 
				new LinearLayout.LayoutParams (
						LinearLayout.LayoutParams.MATCH_PARENT, 
						LinearLayout.LayoutParams.MATCH_PARENT);
		parameter.setMargins(60, 60, 60, 0);
		layout.setLayoutParams(parameter);
		// The id must equal the index used when loadChoices made the key, so id 0 maps to "Choice
		// 1".
		layout.setId(choiceNum);
		layout.setOnClickListener(this);
		
		if (infoCount == 1) {
			layout.setOrientation(LinearLayout.HORIZONTAL);
			infoChoice = layout;
			
			AuthenticatorInfo oneInfo = aInfos[0];			
			
			LinearLayout.LayoutParams iconParam = 
					new LinearLayout.LayoutParams(250, 250);
			iconParam.setMargins(60, 73, 0, 73);
			
			ImageView iconImage = new ImageView(this);
			oneInfo.getUserVerification().intValue();
			
				iconImage.setBackgroundResource(getIconResource());
			
			iconImage.setLayoutParams(iconParam);
			
			LinearLayout.LayoutParams textParam = 
					new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT
					);
			textParam.setMargins(200, 0, 0, 0);
			TextView item_txt = new TextView(this);

			item_txt.setText(userVerificationLabel(oneInfo.getUserVerification().intValue()));

			item_txt.setTypeface(null, Typeface.BOLD_ITALIC);
			item_txt.setLayoutParams(textParam);
			item_txt.setTextSize(20);
			item_txt.setTextColor(Color.rgb(74, 74, 74));
			
			infoChoice.addView(iconImage);
			infoChoice.addView(item_txt);
			
		} else {
			layout.setOrientation(LinearLayout.VERTICAL);
			infoChoice = layout; 
			infoChoice = addInfoViews(infoChoice, aInfos);
		};
		
		return infoChoice;
	}
	
	/**
	 * Maps a user verification value to a display label. Only the listed single values have fixed
	 * labels; anything else, such as 3, falls through to "UserVerification [3]".
	 */
	private static String userVerificationLabel(int userVerification) {
		String aUVLabel = "UserVerification [" + userVerification + "]";
		
		switch (userVerification) {
		case 1: // presence
			aUVLabel = "Presence";
			break;

		case 2: // fingerprint
			aUVLabel = "\uC9C0\uBB38";
			break;

		case 16: // face
			aUVLabel = "\uC5BC\uAD74";
			break;

		case 8: // voice
			aUVLabel = "\uC74C\uC131";
			break;

		case 4: // password
			aUVLabel = "\uD328\uC2A4\uC6CC\uB4DC";
			break;

		case 64: // iris
			aUVLabel = "\uD64D\uCC44";
			break;

		case 32: // location
			aUVLabel = "Location";
			break;

		case 128: // pattern
			aUVLabel = "Patten";
			break;

		case 256: // handprint
			aUVLabel = "Handprint";
			break;

		case 512:
			aUVLabel = "None";
			break;

		case 1024:
			aUVLabel = "All";
			break;
		}
		return aUVLabel;
	}
	
	/**
	 * Ends the flow with a canceled result. It resets the swipe listener and UAFProcessor and sets
	 * the shared client state to 164. It gives UAFClient.procAct a result carrying the operation
	 * type, procAct's own component name and errorCode, then finishes procAct and this activity
	 * with transitions turned off. UAFClient.procAct must already be set.
	 */
	private void cancelOperation(short errorCode) {
		UAFClient.ACCESS_FIDOClient_STATE = 164;
		// cancel process
		SocketSession.log("KICA_Client",
			"cancleOperation called");

		SwipeGestureListener.reset();
		UAFProcessor.clear();
		
		UAFClient.ACCESS_FIDOClient_STATE = 164;
		
		Intent intent = new Intent();
		intent.putExtra("UAFIntentType", uafType);
		intent.putExtra("componentName", UAFClient.procAct.getComponentName().flattenToString());
		intent.putExtra("errorCode", errorCode);
		
		UAFClient.procAct.setResult(RESULT_CANCELED, intent);
		UAFClient.procAct.finish();
		UAFClient.procAct.overridePendingTransition(0, 0);
		
		finish();
		overridePendingTransition(0, 0);
	}

	private int getIconResource() {
		return ResourceHelper.getDrawable(this, "ic_launcher");
	}
	
	/**
	 * Fills choiceKeys and choiceInfos from UAFProcessor.getSelected(), one entry per group, keyed
	 * "Choice 1", "Choice 2" and so on in order. A null group is still stored under its key so
	 * that onCreate can detect it. When getSelected() is null it cancels with code 5 and leaves
	 * both collections empty.
	 */
	private void loadChoices() {
		choiceKeys = new ArrayList<String>();
		choiceInfos = new HashMap<String, AuthenticatorInfo[]>();
		
		if (UAFProcessor.getSelected() != null) {
			choiceIndex = 0;
			
			SocketSession.log("KICA_Client",
				"UAFProcessor.getSelected().length = " + UAFProcessor.getSelected().length);
			
			for (AuthenticatorInfo[] aInfos : UAFProcessor.getSelected()) {
				// With choiceIndex starting at 0, the third group becomes "Choice 3", the same
				// form that onClick and onCreate rebuild.
				String key = "Choice " + (choiceIndex + 1);
				
				SocketSession.log("KICA_Client",
					"key = " + key);
				
				if(aInfos != null){
					for (AuthenticatorInfo aInfo : aInfos) {
						SocketSession.log("KICA_Client",
							"aaid = " + aInfo.getAAID());
					}
				} else {
					SocketSession.log("KICA_Client",
						"ainfos is null");
				}
				choiceKeys.add(key);
				choiceInfos.put(key, aInfos);
				choiceIndex++;
			}
		} else {
			SocketSession.log("KICA_Client",
				"no authenticator mateching policy..");
			
			cancelOperation((short) 5);
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent aIntent) {
		super.onActivityResult(requestCode, resultCode, aIntent);
		
		SocketSession.log("KICA_Client",
			"onActivityResult... requestCode : " + requestCode
			+ " resultCode : " + resultCode);

		// Only RESULT_OK results reach UAFProcessor; any other result code cancels the whole flow.
		if (resultCode == RESULT_OK) {
			try {
				// requestCode 4112 is handled separately: the "message" extra is parsed into an
				// ASMResponse only to log its status code, and the method returns without
				// finishing anything.
				if (requestCode == 4112) {
					SocketSession.log("KICA_Client",
						"onActResult-RequestCode: ASMOpenSettingReqCode");
					
					String response = aIntent.getExtras().getString("message");
					ASMResponse aResponse = new ASMResponse(null);

					aResponse.fromJSON(response);
					
					SocketSession.log("KICA_Client",
						"Opensetting response is "+ aResponse.getStatusCode());
					
					return;
				}
				
				SocketSession.log("KICA_Client",
					"Register and Authenticate from ASM");
				
				// Other request codes go to UAFProcessor.handleResult. A UAFException from it
				// cancels with the exception's status code; any other exception cancels with 255.
				UAFProcessor.handleResult(this, requestCode, aIntent);
				
			} catch (UAFException uafException) {
				uafException.printStackTrace();
				
				SwipeGestureListener.reset();
				UAFProcessor.clear();
				UAFClient.ACCESS_FIDOClient_STATE = 164;
				
				Intent intent = new Intent();
				intent.putExtra("UAFIntentType", uafType);
				// These error paths report this activity's component name, whereas cancelOperation
				// reports procAct's.
				intent.putExtra("componentName", getComponentName().flattenToString());
				intent.putExtra("errorCode", (short) uafException.getStatusCode());
				
				UAFClient.procAct.setResult(RESULT_CANCELED, intent);
				UAFClient.procAct.finish();
				UAFClient.procAct.overridePendingTransition(0, 0);
				
				finish();
				overridePendingTransition(0, 0);				
			} catch (Exception exception) {
				exception.printStackTrace();

				SwipeGestureListener.reset();
				UAFProcessor.clear();
				UAFClient.ACCESS_FIDOClient_STATE = 164;
				
				Intent intent = new Intent();
				intent.putExtra("UAFIntentType", uafType);
				intent.putExtra("componentName", getComponentName().flattenToString());
				intent.putExtra("errorCode", (short) 255);

				UAFClient.procAct.setResult(RESULT_CANCELED, intent);
				UAFClient.procAct.finish();
				UAFClient.procAct.overridePendingTransition(0, 0);
				
				finish();
				overridePendingTransition(0, 0);				
			}
			
		} else {
			// Stays 255 only when no result intent or no extras came back. Otherwise the intent's
			// value replaces it.
			short errorCode = 255; 
			SwipeGestureListener.reset();
			UAFProcessor.clear();
			UAFClient.ACCESS_FIDOClient_STATE = 164;
			
			Intent intent = new Intent();
			intent.putExtra("UAFIntentType", uafType);
			intent.putExtra("componentName", getComponentName().flattenToString());
			
			if (aIntent!=null) {
				Bundle extra = aIntent.getExtras();		
				if (extra != null) {
					// When extras exist but hold no "errorCode", Bundle.getShort returns 0, so 0
					// is sent.
					errorCode = extra.getShort("errorCode") ;
				}
			}
			
			intent.putExtra("errorCode", errorCode);
			
			UAFClient.procAct.setResult(RESULT_CANCELED, intent);
			UAFClient.procAct.finish();
			UAFClient.procAct.overridePendingTransition(0, 0);
			
			finish();
			overridePendingTransition(0, 0);
		}
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		
		// Always holds exactly one key, for the tapped row; view id n maps to "Choice n+1",
		// matching loadChoices.
		ArrayList<String> group = new ArrayList<String>();
		
		SocketSession.log("KICA_Client",
			"Choice " + (v.getId() + 1));
		
		group.add("Choice " + (v.getId() + 1));

		String [] groups = new String [group.size()];
		group.toArray(groups);
		
		SocketSession.log("KICA_Client",
			"getCheckedGroups return .. = "+ groups.length);
		
		startDirectShot(groups);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);

		// The launching intent must carry extras holding the operation type; startDirectShot
		// compares it with "Reg" and "Auth".
		uafType = getIntent().getExtras().getString(ASMListActivity.uiUAFType);
		
		SocketSession.log("KICA_Client",
			"uafType : " + uafType);
		
		loadChoices();

		// With exactly one group no list is shown, and "Choice 1", the key loadChoices gives the
		// first group, is started at once.
		if (choiceKeys.size() == 1 && choiceInfos.size() == 1) {
			SocketSession.log("KICA_Client",
				"Direct One Shot");
			
			String [] groups = new String [1];
			groups[0] = "Choice 1";
			startDirectShot(groups);
			
		} else {			
				setContentView(ResourceHelper.getLayout(this, "kica_fc_activity_asmlist"));
			listLayout = (LinearLayout)
					findViewById(ResourceHelper.getId(this, "asm_List"));

			int size = choiceKeys.size();
			
			SocketSession.log("KICA_Client",
				"Authenticator size : " + size);
			
			AuthenticatorInfo[] aInfos;
			LinearLayout choice;
			LinearLayout infoChoice;
			for (int i = 0; i < size; i++) {				
				String key = choiceKeys.get(i);
				aInfos = choiceInfos.get(key);
				// A null group stops the build and cancels with 255, leaving any rows already
				// added.
				if (aInfos == null) {
					cancelOperation((short) 255);
					return;
				}
				// Both branches add to listLayout; only the count passed to buildChoiceLayout
				// differs, 1 or 2.
				if (aInfos.length == 1) {
					infoChoice = buildChoiceLayout(aInfos, 1, i);
					choice = listLayout;
				} else {
					infoChoice = buildChoiceLayout(aInfos, 2, i);
					choice = listLayout;
				} 
				
				choice.addView(infoChoice);
			}

			// Checked after the loop, so an empty selection first shows an empty list and then
			// cancels with code 5.
			if(size == 0){
				SocketSession.log("KICA_Client",
					"no authenticator matching policy..");
				cancelOperation((short) 5);
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static listLayout stops it holding this activity's views after it is
		// destroyed.
		listLayout = null;
		SocketSession.log("KICA_Client",
			"onDestroy");
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Every key press, the back key included, cancels with code 3 and is reported as handled.
		cancelOperation((short) 3);

		return true;
	}

	/**
	 * Sends each authenticator of each named group to the ASM through FileFlagStore. A null array
	 * cancels with 3. A key missing from choiceInfos, or an operation type other than "Reg" or
	 * "Auth", throws UAFException(255), which is caught below and becomes a cancel with 255.
	 */
	public void startDirectShot(String [] groups){
		String uafType = this.uafType;
		if(groups == null){
			SocketSession.log("KICA_Client",
				"AsmListAdapter.getCheckedGroups(keys) is null");
			cancelOperation((short) 3);
			return;
		}
		
		try{
			Intent uafIntent = getIntent();
			Bundle aBundle = uafIntent.getExtras();
			String regUAFAppID = aBundle.getString(uiUAFAppID);
			
			
			SocketSession.log("KICA_Client",
				"uafType = " + uafType);
			
			SocketSession.log("KICA_Client",
				"getIntent().getExtras().getString(uiUAFAppID) = " + regUAFAppID);
			
			
			SocketSession.log("KICA_Client",
				"groups size = " + groups.length);
			
			if (uafType.equals("Reg")) {
				
				SocketSession.log("KICA_Client",
					"uafType.equals(\"Reg\")");
				
				for (String aIndent : groups) {
					SocketSession.log("KICA_Client",
						"sendIndentToASM group = " + aIndent);
					
					AuthenticatorInfo[] groupInfos = choiceInfos.get(aIndent);
					if (groupInfos == null)
						throw new UAFException(255);
					
					for (AuthenticatorInfo aInfo : groupInfos) {
						
						SocketSession.log("KICA_Client",
							"sendIndentToASM ainfo = " + aInfo.getAAID());
						
						// For registration, the exclusion extra from the launching intent is
						// passed along with the app ID and the authenticator.
						FileFlagStore.sendIndentToASM(
								this, regUAFAppID, aInfo, 
								getIntent().getExtras().getString(uiUAFKExclu));
					}
				}
							
			} else if (uafType.equals("Auth")) {
				
				for (String aIndent : groups) {
					SocketSession.log("KICA_Client",
						"sendIndentToASM group = " + aIndent);
					
					AuthenticatorInfo[] groupInfos = choiceInfos.get(aIndent);
					if (groupInfos == null)
						throw new UAFException(255);
					
					for (AuthenticatorInfo aInfo : groupInfos) {
						
						SocketSession.log("KICA_Client",
							"sendIndentToASM ainfo = " + aInfo.getAAID());
						
						String deregPasskeys = getIntent().getExtras().getString(uiUAFKExclu);
						// For authentication, only the app ID and the authenticator are passed.
						FileFlagStore.sendIndentToASM(this, regUAFAppID, aInfo);
					}
				}
							
			} else {
				throw new UAFException(255);
			}
		} catch(UAFException e){			
			cancelOperation((short) 255);
			e.printStackTrace();
		}
	}
}
