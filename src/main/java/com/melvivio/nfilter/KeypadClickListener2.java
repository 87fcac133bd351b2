/*
 * Records one secure keypad press. Unless the owner's count already equals its max length, it
 * stores an encrypted byte of the key value and a shuffled row string at index count, then
 * advances count. It then sends all stored rows, joined, to the target and dispatches focus.
 */
package com.melvivio.nfilter;

import android.view.View;

import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;
import com.melvivio.nfilter.util.SecurityHelper;

public class KeypadClickListener2 
	implements View.OnClickListener
{
	public final SecureKeypadView owner;
	public final int[] keyValues; 
	
	public KeypadClickListener2(SecureKeypadView anOwner, int[] keyValues) {
		owner = anOwner;
		this.keyValues = keyValues;
	}
	
	@Override
	public void onClick(View v) {
        SecureKeypadView.setDeleting(owner, false);
        
        if (SecureKeypadView.getMaxLength(owner) == SecureKeypadView.getCount(owner))
            return;
        
        byte[] b = owner.keyShuffler.randomBytes(1, 10);
        // Masking with 0xff turns the signed bytes into 0 to 255, and btnIndex must still fall
        // inside the row returned below.
        int shuffleIndex = b[0] & 0xff;
        int btnIndex = b[1] & 0xff;
        int[] shuffles = owner.keyShuffler.shuffledRow(shuffleIndex);
        // The view tag is the pressed key's index and is written into the row, so a row of 3, 1, 4
        // becomes the string 314.
        shuffles[btnIndex] = (Integer) v.getTag();
        String shuffleInfo = "";
        for (int i : shuffles)
            shuffleInfo += i + "";
        
        // Only the first byte of the encrypted key value is kept.
        SecureKeypadView.getBuffer(owner)[SecureKeypadView.getCount(owner)] = NFilterUtils.getInstance()
        		.encrypt((keyValues[(Integer) v.getTag()] + "").getBytes())[0];

        SecureKeypadView.getEntries(owner)[SecureKeypadView.getCount(owner)] = shuffleInfo;
        SecureKeypadView.postIncrementCount(owner);

        String inputInfo = "";
        int j = 0;
        for (; j < SecureKeypadView.getCount(owner); ++j) {
            if (!SecureKeypadView.getEntries(owner)[j].equals(null)) {
                inputInfo += SecureKeypadView.getEntries(owner)[j];
            }
            else {
	            NFilterLOG.i(SecurityHelper.decode(""), IntegrityChecker.decode(""));
            }
        }
        owner.target.update((inputInfo).getBytes());
        
        SecureKeypadView.dispatchFocus(owner, 0L);
    } // end of public void onClick(View v)
    
} // end of public class KeypadClickListener2 implements View.OnClickListener
