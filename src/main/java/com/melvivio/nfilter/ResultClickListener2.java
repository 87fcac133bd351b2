/*
 * Handles the confirm click of the NFilterChar activity. When the dummy flag is set it first runs
 * prepareLogin(false). Only when the plain length is above zero does it fill the activity's
 * current intent with the entered data in several forms, set that intent as the result and finish
 * the activity. With a length of 0 the click only logs, and the activity stays open.
 */
package com.melvivio.nfilter;

import android.view.View;

import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;
import com.melvivio.nfilter.util.SecurityHelper;

public class ResultClickListener2 implements View.OnClickListener
{
    public final NFilterChar activity;
    public ResultClickListener2(NFilterChar activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
    	NFilterLOG.i(SecurityHelper.decode(""), KeypadConfig2.decode(""));
    	NFilterLOG.i(SecurityHelper.decode(""), (new StringBuilder()).insert(0, KeypadConfig2.decode("")).append(NFilterChar.getPlainLengthOf(activity)).toString());
    	if(NFilterChar.isDummyFlag(activity))
			new ProcessChecker(activity).prepareLogin(false);
    	
    	if(NFilterChar.getPlainLengthOf(activity) > 0)
    	{
    		// This runs only when normal data is present, and the extra holds the plain data
    		// decrypted back to text.
    		if(NFilterChar.getPlainNormalDataOf(activity) != null)
    			NFilterChar.getCurrentIntent(activity).putExtra(SecurityHelper.decode(""), new String(NFilterUtils.getInstance().decrypt(NFilterChar.getPlainDataOf(activity))));
    		NFilterLOG.i(KeypadConfig2.decode(""), (new StringBuilder()).insert(0, SecurityHelper.decode("")).append(NFilterChar.isMasked(activity)).toString());
    		if(NFilterChar.isMasked(activity))
    		{
    			// The raw plain data is added only in masked mode.
    			NFilterChar.getCurrentIntent(activity).putExtra(KeypadConfig2.decode(""), NFilterChar.getPlainDataOf(activity));
    		}
    		NFilterChar.getCurrentIntent(activity).putExtra(SecurityHelper.decode(""), NFilterChar.getDisplayTextOf(activity));
    		NFilterChar.getCurrentIntent(activity).putExtra(KeypadConfig2.decode(""), NFilterChar.getAesEncDataOf(activity));
    		NFilterLOG.i(SecurityHelper.decode(""), (new StringBuilder()).insert(0, KeypadConfig2.decode("")).append(NFilterChar.getDisplayTextOf(activity)).toString());
    		// The length goes in as an int extra, and the log below reads it back with a default
    		// of 0.
    		NFilterChar.getCurrentIntent(activity).putExtra(SecurityHelper.decode(""), NFilterChar.getPlainLengthOf(activity));
    		NFilterChar.getCurrentIntent(activity).putExtra(KeypadConfig2.decode(""), NFilterChar.getDummyDataOf(activity));
    		
    	  	NFilterChar.getCurrentIntent(activity).putExtra(SecurityHelper.decode(""), NFilterChar.getWatermark(activity));
    	    NFilterLOG.i(KeypadConfig2.decode(""), (new StringBuilder()).insert(0, SecurityHelper.decode("")).append(NFilterChar.getWatermark(activity)).toString());
    	    if(NFilterChar.getFieldNameOf(activity) != null)
    	        NFilterChar.getCurrentIntent(activity).putExtra(KeypadConfig2.decode(""), new String(NFilterChar.getFieldNameOf(activity)));
    		// -1 is Activity.RESULT_OK, so the caller receives this intent as a successful result.
    		activity.setResult(-1, NFilterChar.getCurrentIntent(activity));
    		NFilterLOG.i(SecurityHelper.decode(""), KeypadConfig2.decode(""));
    		NFilterLOG.i(SecurityHelper.decode(""), KeypadConfig2.decode(""));
    		NFilterLOG.i(SecurityHelper.decode(""), KeypadConfig2.decode(""));
    		NFilterLOG.i(SecurityHelper.decode(""), KeypadConfig2.decode(""));
    	    NFilterLOG.i(SecurityHelper.decode(""), (new StringBuilder()).insert(0, KeypadConfig2.decode("")).append(NFilterChar.getCurrentIntent(activity).getIntExtra(SecurityHelper.decode(""), 0)).toString());
    	    NFilterLOG.i(KeypadConfig2.decode(""), SecurityHelper.decode(""));
    	    NFilterLOG.i(KeypadConfig2.decode(""), SecurityHelper.decode(""));
    	    NFilterLOG.i(KeypadConfig2.decode(""), SecurityHelper.decode(""));
    		// Pending messages with what 100 are removed first, so none of them reaches the
    		// handler after the activity finishes.
    		activity.handler.removeMessages(100);
    		activity.finish();
    	}
    } 
	    
}
