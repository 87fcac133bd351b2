/*
 * Searches addresses by keyword and returns the one picked. The search button sends the typed text
 * through RestClient.getService15 and Server.send. The response's list replaces addressList, and
 * showAddressList rebuilds the rows from it in the same order, so a tapped row's position indexes
 * addressList directly.
 */
package com.mideto.remittance.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Address;
import com.mideto.remittance.network.model.Res_address_search;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Postcode search: the words typed are looked up on the server, and the address tapped in the
 * results goes back to the caller as the Serializable extra "Address" with RESULT_OK. Back returns
 * nothing.
 */
public class AddressSearchActivity extends BaseActivity {

    EditText keywordInput;
    Button searchButton;
    ListView addressListView;

    /**
     * Starts empty, and no adapter is set until a search answers, so there is nothing to tap
     * before the first result.
     */
    ArrayList<Address> addressList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_search);
        titleBarSetting(getWindow());

        keywordInput = findViewById(R.id.et_address_keyword);
        searchButton = findViewById(R.id.btn_address_search);
        addressListView = findViewById(R.id.lv_address);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sent as typed: there is no trimming, and an empty field still sends a request.
                searchAddress(keywordInput.getText().toString());
            }
        });

        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("Address", addressList.get(position));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    void searchAddress(String keyword) {
        Call<Res_address_search> call = RestClient.getService15(this, getApp()).searchAddress(keyword);
        Server.send(this, call, new CallbackListener<Res_address_search>() {
            @Override
            public void onResponse(Call<Res_address_search> call, Response<Res_address_search> response) {
                // Swapped before the rows are rebuilt, keeping the list and the rows in step; a
                // later search replaces both.
                addressList = response.body().getAddressList();
                showAddressList();
            }

            // On failure the previous results stay shown and can still be tapped.
            @Override
            public void onFailure(Call<Res_address_search> call, Response<Res_address_search> response) {

            }
        });
    }

    /**
     * Each row shows the address the way the address step will: the road address for type "R",
     * the lot (jibun) address otherwise.
     */
    void showAddressList() {
        ArrayList<String> rows = new ArrayList<>();
        for (Address address : addressList) {
            // The constant on the left makes a null type fall through to the jibun address: type
            // "J" or null shows getJibunAddress(), "R" shows getRoadAddress().
            rows.add("R".equals(address.getUserSelectedType()) ? address.getRoadAddress() : address.getJibunAddress());
        }
        // A new adapter is set on each search, one simple_list_item_1 row per address string.
        addressListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }
}
