/*
 * Routes a click to SecureKeypadView.dispatchFocus with the owning view and the same fixed code
 * that CancelClickListener sends.
 */
package com.melvivio.nfilter;

import android.view.View;

public class ConfirmClickListener2 implements View.OnClickListener
{
  public final SecureKeypadView owner;
  
  public ConfirmClickListener2(SecureKeypadView keypadView)
  {
    owner = keypadView;
  }
  
  @Override
  public void onClick(View view)
  {
    SecureKeypadView.dispatchFocus(owner, 660169175562888022L);
  }
}
