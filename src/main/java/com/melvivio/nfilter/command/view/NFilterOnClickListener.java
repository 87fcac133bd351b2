package com.melvivio.nfilter.command.view;

/**
 * 키패드 입력 결과를 받는 listener. 키를 누를 때마다 현재 입력 상태를 담은 {@link NFilterTO} 가 전달된다.
 */
public interface NFilterOnClickListener
{
	void onNFilterClick (NFilterTO nFilterTO);
}
