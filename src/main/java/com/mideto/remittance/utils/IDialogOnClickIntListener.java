package com.mideto.remittance.utils;

/**
 * Receives the filter code chosen in FilterDialog; mapping is listed below.
 */
public interface IDialogOnClickIntListener {
    //1 : 사용가능, 2:전체, 3:사용완료, 4:기간만료
    void onClick(int type);
}
