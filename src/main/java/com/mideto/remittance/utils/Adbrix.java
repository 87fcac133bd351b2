/*
 * Sends an AdBrixRm event tagged with the user's "member_seq" and, under "partner_code", the
 * member type. A null model is replaced by a new one, and a model that is passed in is changed in
 * place.
 */
package com.mideto.remittance.utils;

import com.mideto.remittance.base.BaseApplication;
import com.igaworks.v2.core.AdBrixRm;

public class Adbrix {

    public static void event(BaseApplication app, String name, AdBrixRm.AttrModel model) {
        if (model == null) {
            model = new AdBrixRm.AttrModel();
        }

        model.setAttrs("member_seq", app.mBaseUser.getMember_seq());
        model.setAttrs("partner_code", app.mBaseUser.getMember_type());

        AdBrixRm.event(name, model);
    }
}
