package com.melvivio.nfilter;

import android.view.View;

/**
 * NFilterKeypadView 인스턴스 특정 구성요소에 대한 long click 처리 위임 클래스 
 */
public class HostLongClickListener implements View.OnLongClickListener 
{
	public final NFilterKeypadView owner;
	
	/**
	 * 입위 주체 인스턴스 기재 
	 * @param anHost 위임주제 인스턴스
	 */
	public HostLongClickListener(NFilterKeypadView anHost) {
		super();
		owner = anHost;
	}

	@Override
	public boolean onLongClick(View v) {
		owner.handler.removeMessages(0);
		owner.handler.sendEmptyMessage(0);
		return true;
	}

}
