package com.melvivio.nfilter;

import android.view.View;

/**
 * KeypadLayout 인스턴스 특정 구성요소에 대한 long click 처리 위임 클래스 
 */
public class OwnerLongClickListener implements View.OnLongClickListener 
{
	public final KeypadLayout owner;
	
	/**
	 * 입위 주체 인스턴스 기재 
	 * @param aPadLayout 위임주제 인스턴스
	 */
	public OwnerLongClickListener(KeypadLayout aPadLayout) {
		owner = aPadLayout;
	}
	
	@Override
	public boolean onLongClick(View v) {
		owner.handler.removeMessages(0);
		owner.handler.sendEmptyMessage(0);
		return true;
	}

}
