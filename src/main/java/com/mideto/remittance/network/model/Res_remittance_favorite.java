/*
 * Holds a list of domestic recipients using the DomesticRecipient type from Res_remi_list.
 */
package com.mideto.remittance.network.model;

import java.util.ArrayList;

public class Res_remittance_favorite {
    private ArrayList<Res_remi_list.DomesticRecipient> domesticRecipients;

    public ArrayList<Res_remi_list.DomesticRecipient> getDomesticRecipients() {
        return domesticRecipients;
    }
}
