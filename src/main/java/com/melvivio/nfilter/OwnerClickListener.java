package com.melvivio.nfilter;

import android.view.View;

/**
 * SecureKeypad 인스턴스 특정 구성요소에 대한 click 처리 위임 클래스 
 */
public class OwnerClickListener implements View.OnClickListener
{
    
	public final SecureKeypad owner;
	
	/**
	 * 입위 주체 인스턴스 기재 
	 * @param owner 위임주제 인스턴스
	 */
	public OwnerClickListener(SecureKeypad owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		SecureKeypad.dismissPopups(owner);
		owner.onStop();
	}
    
}
