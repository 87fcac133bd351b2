/*
 * Shows the signed-in member's transaction history for one chosen month, split into nine
 * categories, each with its own tab, panel, list, adapter and pull-to-refresh layout. initView
 * looks up the views, registers this fragment as their listener, builds twelve month labels and
 * fills three parallel lists (tabs, panels, refresh layouts) in the same category order. Tab
 * clicks, month changes and pull-to-refresh go through refreshSelectedTab, which fetches the
 * selected category for the month shown in dateText and then updates panel visibility and the
 * month buttons. Cancelling a prepaid top-up or a remittance opens a PIN screen first, and
 * onActivityResult then sends the cancel request with the returned encrypted PIN and bio session.
 * The host must be an ActivityHistory, because getHistoryActivity casts to it.
 */
package com.mideto.remittance.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ATMHistoryDetailActivity;
import com.mideto.remittance.activities.ActivityHistory;
import com.mideto.remittance.activities.ActivityHistoryListDetail;
import com.mideto.remittance.activities.CheckCardHistoryDetailActivity;
import com.mideto.remittance.activities.DingPrepaidHistoryDetailActivity;
import com.mideto.remittance.activities.DomesticHistoryDetailActivity;
import com.mideto.remittance.activities.EnterPinActivity;
import com.mideto.remittance.activities.NonMemberHistoryDetailActivity;
import com.mideto.remittance.activities.PaymentHistoryDetailActivity;
import com.mideto.remittance.activities.PrepaidHistoryDetailActivity;
import com.mideto.remittance.activities.TrafficHistoryDetailActivity;
import com.mideto.remittance.adapter.ATMHistoryAdapter;
import com.mideto.remittance.adapter.CheckCardHistoryAdapter;
import com.mideto.remittance.adapter.DomesticHistoryAdapter;
import com.mideto.remittance.adapter.NonMemberHistoryAdapter;
import com.mideto.remittance.adapter.PaymentHistoryAdapter;
import com.mideto.remittance.adapter.PrepaidHistoryAdapter;
import com.mideto.remittance.adapter.RemittanceHistoryAdapter;
import com.mideto.remittance.adapter.TrafficHistoryAdapter;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Req_cancel_ding;
import com.mideto.remittance.network.model.Req_history_cancel;
import com.mideto.remittance.network.model.Res;
import com.mideto.remittance.network.model.Res_atm_history;
import com.mideto.remittance.network.model.Res_check_card_history;
import com.mideto.remittance.network.model.Res_domestic_history;
import com.mideto.remittance.network.model.Res_history_getlist;
import com.mideto.remittance.network.model.Res_non_member_history;
import com.mideto.remittance.network.model.Res_payment_history;
import com.mideto.remittance.network.model.Res_recharge_list;
import com.mideto.remittance.network.model.Res_traffic_history;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;
import com.mideto.remittance.utils.IDialogOnItemClickListener;
import com.mideto.remittance.utils.PopupDialog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The fragment implements the refresh, click and scroll listener interfaces itself, so this one
 * instance is the handler registered on the tabs, labels, month buttons, lists and refresh layouts
 * in initView.
 */
public class HistoryFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, android.view.View.OnClickListener, AbsListView.OnScrollListener {
	
	/**
	 * Assigned in onStart and passed to the RemittanceHistoryAdapter built in getForeign; it stays
	 * null until onStart has run.
	 */
	HistoryFragment currentFragment = null;
	
	/**
	 * Casts the host to ActivityHistory, which throws ClassCastException under any other host;
	 * getActivity returns null while the fragment is detached, so callers need an attached
	 * fragment.
	 */
	private ActivityHistory getHistoryActivity(){
		return (ActivityHistory) getActivity();
	}	
	
	@Override
	public void onStart() {
		super.onStart();
		currentFragment = this;
		// Reports this fragment to the host activity each time it becomes visible, passing the
		// activity itself as the first argument.
		getHistoryActivity().fragmentEventTracking(getHistoryActivity(), this);
	}


	/**
	 * Attaches the bundle with setArguments so the platform can restore it when it recreates the
	 * fragment.
	 */
	public static HistoryFragment newInstance(Bundle bundle){
		
		HistoryFragment fragment = new HistoryFragment();
		fragment.setArguments(bundle);
		
		return fragment;
	}
	
	
	// UI, 각 탭별
	TextView pastLabel,  prepaidTab, domesticTab, foreignTab, dingPrepaidTab, atmTab, paymentTab, checkCardTab, trafficTab, nonMemberTab;
	/**
	 * One panel per category; only the panel of the selected tab is visible at a time, and the
	 * foreign tab's panel is latestPanel.
	 */
	RelativeLayout domesticPanel, prepaidPanel, dingPrepaidPanel, latestPanel, atmPanel, paymentPanel, checkCardPanel, trafficPanel, nonMemberPanel;
	ListView mainList, domesticList, prepaidList, atmList, paymentList, checkCardList, trafficList, nonMemberList, dingPrepaidList;
	/**
	 * tabs, panels and refreshLayouts are filled in the same order in initView, so index i of each
	 * list belongs to the same category; updateTabSelection and onRefresh depend on that
	 * alignment.
	 */
	ArrayList<TextView> tabs;
	ArrayList<RelativeLayout> panels;
	ImageButton preMonthButton, nextMonthButton;
	
	
	/**
	 * mainRefresh wraps the foreign list (mainList); each of the other layouts wraps the list of
	 * the same name.
	 */
	SwipeRefreshLayout mainRefresh, domesticRefresh, prepaidRefresh, atmRefresh, paymentRefresh, checkCardRefresh, trafficRefresh, nonMemberRefresh, dingPrepaidRefresh;
	ArrayList<SwipeRefreshLayout> refreshLayouts;
	
	LinearLayout filterLayout;
	TextView emptyText;
	HorizontalScrollView filterScroll;
	
	// 데이터, 각 탭별
	ArrayList<String> months;
	/**
	 * Index into months: 0 is the newest label and months.size() - 1 the oldest. pre_month raises
	 * it, next_month lowers it, and refreshSelectedTab enables or disables those buttons at either
	 * end.
	 */
	int monthIndex;

	/**
	 * Copy of the foreign response's remittance list, used by mainList's click handler to pick the
	 * tapped row; it is null when the last foreign response had no rows.
	 */
	ArrayList<Res_history_getlist.Remittances> remittances;
	RemittanceHistoryAdapter remittanceAdapter;
	DomesticHistoryAdapter domesticAdapter;
	PrepaidHistoryAdapter prepaidAdapter;
	ATMHistoryAdapter atmAdapter;
	PaymentHistoryAdapter paymentAdapter;
	CheckCardHistoryAdapter checkCardAdapter;
	TrafficHistoryAdapter trafficAdapter;
	NonMemberHistoryAdapter nonMemberAdapter;
	PrepaidHistoryAdapter dingPrepaidAdapter;
	
	
	// 탭, 기간, 정렬 등 선택 상태값
	
	
	int selectedTabId = R.id.tv_foreign;
	/**
	 * Sort direction passed only to the foreign request; the past and latest labels set it to
	 * "asc" and "desc" and reload that list.
	 */
	String sortOrder = "desc";
	
	
	
	/**
	 * Kept in a field so the month picker's item callback can dismiss the dialog once a month is
	 * chosen.
	 */
	Dialog dateDialog;
	TextView dateText, latestLabel;
	
	/**
	 * Must run before any other method here, because every view, adapter and list field is
	 * assigned in this method and the rest of the class dereferences them without checks.
	 */
	public void initView(View v){
		
		filterScroll = (HorizontalScrollView)v.findViewById(R.id.hscroll);
		
		mainList = (ListView)v.findViewById(R.id.list_view);


		dateText = (TextView)v.findViewById(R.id.tv_date);

		pastLabel = (TextView)v.findViewById(R.id.txt_the_past);
		latestLabel = (TextView)v.findViewById(R.id.txt_the_latest);
		filterLayout = (LinearLayout)v.findViewById(R.id.ll_filter);
		mainRefresh = (SwipeRefreshLayout)v.findViewById(R.id.swipeRefresh);
		
		prepaidTab = (TextView)v.findViewById(R.id.tv_prepaid);
		domesticTab = (TextView)v.findViewById(R.id.tv_domestic);
		foreignTab = (TextView)v.findViewById(R.id.tv_foreign);
		dingPrepaidTab = (TextView)v.findViewById(R.id.tv_ding_prepaid);
		atmTab = (TextView)v.findViewById(R.id.tv_atm);
		paymentTab = (TextView)v.findViewById(R.id.tv_payment);
		checkCardTab = (TextView)v.findViewById(R.id.tv_check_card);
		trafficTab = (TextView)v.findViewById(R.id.tv_traffic);
		nonMemberTab = (TextView)v.findViewById(R.id.tv_non_member);
		
		
		domesticPanel = (RelativeLayout)v.findViewById(R.id.rl_domestic);
		prepaidPanel = (RelativeLayout)v.findViewById(R.id.rl_prepaid);
		dingPrepaidPanel = (RelativeLayout)v.findViewById(R.id.rl_ding_prepaid);
		latestPanel = (RelativeLayout)v.findViewById(R.id.rl_history_the_latest);
		atmPanel = (RelativeLayout)v.findViewById(R.id.rl_atm);
		paymentPanel = (RelativeLayout)v.findViewById(R.id.rl_payment);
		checkCardPanel = (RelativeLayout)v.findViewById(R.id.rl_check_card);
		trafficPanel = (RelativeLayout)v.findViewById(R.id.rl_traffic);
		nonMemberPanel = (RelativeLayout)v.findViewById(R.id.rl_non_member);
		
		emptyText = (TextView)v.findViewById(R.id.tv_empty_history);
		
		preMonthButton = (ImageButton)v.findViewById(R.id.pre_month);
		nextMonthButton = (ImageButton)v.findViewById(R.id.next_month);
		
		pastLabel.setOnClickListener(this);
		latestLabel.setOnClickListener(this);
		filterLayout.setOnClickListener(this);
		
		prepaidTab.setOnClickListener(this);
		domesticTab.setOnClickListener(this);
		foreignTab.setOnClickListener(this);
		dingPrepaidTab.setOnClickListener(this);
		atmTab.setOnClickListener(this);
		paymentTab.setOnClickListener(this);
		checkCardTab.setOnClickListener(this);
		trafficTab.setOnClickListener(this);
		nonMemberTab.setOnClickListener(this);
		
		preMonthButton.setOnClickListener(this);
		nextMonthButton.setOnClickListener(this);
		
		dateText.setOnClickListener(this);
		
		
		
		domesticList = (ListView)v.findViewById(R.id.list_domestic_view);
		domesticRefresh = (SwipeRefreshLayout)v.findViewById(R.id.swipeRefreshDomestric);
		
		prepaidList = (ListView)v.findViewById(R.id.list_prepaid_view);
		prepaidRefresh = (SwipeRefreshLayout)v.findViewById(R.id.swipeRefreshPrepaid);
		
		atmList = (ListView)v.findViewById(R.id.list_atm_view);
		atmRefresh = (SwipeRefreshLayout)v.findViewById(R.id.swipeRefreshATM);
		
		paymentList = (ListView)v.findViewById(R.id.list_payment_view);
		paymentRefresh = (SwipeRefreshLayout)v.findViewById(R.id.swipeRefreshPayment);
		
		checkCardList = (ListView)v.findViewById(R.id.list_check_card_view);
		checkCardRefresh = (SwipeRefreshLayout)v.findViewById(R.id.swipeRefreshCheckCard);
		
		trafficList = (ListView)v.findViewById(R.id.list_traffic_view);
		trafficRefresh = (SwipeRefreshLayout)v.findViewById(R.id.swipeRefreshTraffic);
				
		nonMemberList = (ListView)v.findViewById(R.id.list_non_member_view);
		nonMemberRefresh = (SwipeRefreshLayout)v.findViewById(R.id.swipeRefreshNonMember);
		
		dingPrepaidList = (ListView)v.findViewById(R.id.list_ding_prepaid_view);
		dingPrepaidRefresh = (SwipeRefreshLayout)v.findViewById(R.id.swipeRefreshDingPrepaid);
		

		
		mainList.setOnScrollListener(this);
		domesticList.setOnScrollListener(this);
		prepaidList.setOnScrollListener(this);
		atmList.setOnScrollListener(this);
		paymentList.setOnScrollListener(this);
		checkCardList.setOnScrollListener(this);
		dingPrepaidList.setOnScrollListener(this);
		trafficList.setOnScrollListener(this);
		dingPrepaidList.setOnScrollListener(this);
		
		mainRefresh.setOnRefreshListener(this);
		atmRefresh.setOnRefreshListener(this);
		domesticRefresh.setOnRefreshListener(this);
		prepaidRefresh.setOnRefreshListener(this);
		paymentRefresh.setOnRefreshListener(this);
		checkCardRefresh.setOnRefreshListener(this);
		dingPrepaidRefresh.setOnRefreshListener(this);
		trafficRefresh.setOnRefreshListener(this);
		nonMemberRefresh.setOnRefreshListener(this);
		
		
		// Matches the default selectedTabId of tv_foreign, so the foreign tab shows as selected
		// before the first refreshSelectedTab call.
		foreignTab.setSelected(true);
		
		// Every category list follows the same pattern: the adapter is created once here, later
		// fetches only replace its data, and a row tap opens that category's detail screen with
		// the adapter item under the "history" extra.
		trafficAdapter = new TrafficHistoryAdapter(getContext());
		trafficList.setAdapter(trafficAdapter);
		trafficList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				Intent intent = new Intent(getContext(), TrafficHistoryDetailActivity.class);
				intent.putExtra("history", trafficAdapter.getItem(postion));
				startActivity(intent);
			}
		});
		
		atmAdapter = new ATMHistoryAdapter(getContext());
		atmList.setAdapter(atmAdapter);
		atmList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				Intent intent = new Intent(getContext(), ATMHistoryDetailActivity.class);
				intent.putExtra("history", atmAdapter.getItem(postion));
				startActivity(intent);
			}
		});
		
		domesticAdapter = new DomesticHistoryAdapter(getContext());
		domesticList.setAdapter(domesticAdapter);
		domesticList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				Intent intent = new Intent(getContext(), DomesticHistoryDetailActivity.class);
				intent.putExtra("history", domesticAdapter.getItem(postion));
				startActivity(intent);
			}
		});
		
		prepaidAdapter = new PrepaidHistoryAdapter(getContext());
		prepaidList.setAdapter(prepaidAdapter);
        prepaidList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
                Intent intent = new Intent(getContext(), PrepaidHistoryDetailActivity.class);
                intent.putExtra("history", prepaidAdapter.getItem(postion));
                startActivity(intent);
            }
        });
        
        // The second constructor argument sets this adapter apart from the plain prepaid one. Its
        // click listener reads the tapped view's tag as the top-up transfer seq and starts the
        // cancel flow in cancelDing.
        dingPrepaidAdapter = new PrepaidHistoryAdapter(getContext(), true);
        dingPrepaidAdapter.setListner(new View.OnClickListener() {
			// 충전 취소 탭
			@Override
			public void onClick(View view) {
				cancelDing((String)view.getTag());
			}
		});
        dingPrepaidList.setAdapter(dingPrepaidAdapter);
        dingPrepaidList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
                Intent intent = new Intent(getContext(), DingPrepaidHistoryDetailActivity.class);
                intent.putExtra("history", dingPrepaidAdapter.getItem(postion));
                startActivity(intent);
            }
        });

		paymentAdapter = new PaymentHistoryAdapter(getContext());
		paymentList.setAdapter(paymentAdapter);
		paymentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				Intent intent = new Intent(getContext(), PaymentHistoryDetailActivity.class);
				intent.putExtra("history", paymentAdapter.getItem(postion));
				startActivity(intent);
			}
		});
		
		checkCardAdapter = new CheckCardHistoryAdapter(getContext());
		checkCardList.setAdapter(checkCardAdapter);
		checkCardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				Intent intent = new Intent(getContext(), CheckCardHistoryDetailActivity.class);
				intent.putExtra("history", checkCardAdapter.getItem(postion));
				startActivity(intent);
			}
		});
		
		nonMemberAdapter = new NonMemberHistoryAdapter(getContext());
		nonMemberList.setAdapter(nonMemberAdapter);
		nonMemberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				Intent intent = new Intent(getContext(), NonMemberHistoryDetailActivity.class);
				intent.putExtra("history", nonMemberAdapter.getItem(postion));
				// Starts the detail screen with request code 4321, and onActivityResult reloads
				// the selected tab when it returns RESULT_OK.
				startActivityForResult(intent, 4321);
			}
		});

		
		// Builds twelve labels newest first: i runs 0, -1, …, -11, so months[0] is the current
		// month offset by zero and months[11] is eleven months back.
		months = new ArrayList<>();
		
		for(int i = 0; i > -12; i--)
			months.add(HUtils.addMonth(HUtils.getMonthToday(), i));
		
		// Position in this list decides which panel and refresh layout belong to the tab: for
		// example, foreignTab at index 2 pairs with latestPanel and mainRefresh at index 2.
		tabs = new ArrayList<>();
		tabs.add(prepaidTab);
		tabs.add(domesticTab);
		tabs.add(foreignTab);
		tabs.add(dingPrepaidTab);
		tabs.add(atmTab);
		tabs.add(paymentTab);
		tabs.add(checkCardTab);
		tabs.add(trafficTab);
		tabs.add(nonMemberTab);
		
		panels = new ArrayList<>();
		panels.add(prepaidPanel);
		panels.add(domesticPanel);
		panels.add(latestPanel);
		panels.add(dingPrepaidPanel);
		panels.add(atmPanel);
		panels.add(paymentPanel);
		panels.add(checkCardPanel);
		panels.add(trafficPanel);
		panels.add(nonMemberPanel);
		
		refreshLayouts = new ArrayList<>();
		refreshLayouts.add(prepaidRefresh);
		refreshLayouts.add(domesticRefresh);
		refreshLayouts.add(mainRefresh);
		refreshLayouts.add(dingPrepaidRefresh);
		refreshLayouts.add(atmRefresh);
		refreshLayouts.add(paymentRefresh);
		refreshLayouts.add(checkCardRefresh);
		refreshLayouts.add(trafficRefresh);
		refreshLayouts.add(nonMemberRefresh);
		
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_history, container, false);
		
		initView(view);
		// dateText is the single source of the month every fetch uses; it starts at today's month
		// label while monthIndex keeps its default of 0.
		dateText.setText(HUtils.getMonthToday());

		mainList.setDivider(null);
		// The foreign list gets its click handler here instead of in initView; the row position
		// indexes the remittances copy made in getForeign.
		mainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {

				Intent intent = new Intent(getHistoryActivity(), ActivityHistoryListDetail.class);
				// CLEAR_TOP with SINGLE_TOP reuses a detail screen already on the back stack
				// instead of stacking another one, and overridePendingTransition(0, 0) below turns
				// off the transition animation.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("remittance", remittances.get(postion));
				startActivity(intent);
				getHistoryActivity().overridePendingTransition(0, 0);

			}
		});
		
		// First load for the default foreign tab, which also sets panel visibility and the month
		// button states.
		refreshSelectedTab();
		
		return view;
	}
	
	
		
	
	
	/**
	 * Selects the tab whose view id equals tabId, shows the panel at the same index and hides
	 * every other panel. An id matching no tab leaves all tabs deselected and all panels hidden.
	 */
	void updateTabSelection(int tabId){
		
		
		
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getId() == tabId) {
                tabs.get(i).setSelected(true);
                panels.get(i).setVisibility(View.VISIBLE);
            } else {
                tabs.get(i).setSelected(false);
                panels.get(i).setVisibility(View.GONE);
            }
        }
	}
	
	/**
	 * Starts the fetch for the selected category using the month currently in dateText, so callers
	 * update dateText first. The request runs asynchronously, and the panel and button updates
	 * below happen at once, without waiting for it.
	 */
	private void refreshSelectedTab(){

		switch(selectedTabId){
			case R.id.tv_prepaid:				
				selectedTabId = R.id.tv_prepaid;
				getPrepaid();
				break;
			case R.id.tv_domestic:
                selectedTabId = R.id.tv_domestic;
                
                getDomestic();
                
				break;
			case R.id.tv_foreign:
				selectedTabId = R.id.tv_foreign;
				getForeign();
				break;
			case R.id.tv_ding_prepaid:
				selectedTabId = R.id.tv_ding_prepaid;
				getDingPrepaid();
				break;
			case R.id.tv_atm:
				selectedTabId = R.id.tv_atm;

				getATM();
				break;
			case R.id.tv_payment:
				selectedTabId = R.id.tv_payment;

				getPayment();
				break;
			case R.id.tv_check_card:
				selectedTabId = R.id.tv_check_card;

				getCheckCard();
				break;
			case R.id.tv_traffic:
				selectedTabId = R.id.tv_traffic;

				getTraffic();
				break;
			case R.id.tv_non_member:
				selectedTabId = R.id.tv_non_member;

				getNonMember();
				break;

		}
		
		// Applies the selection after the fetch has started, keeping the visible panel in step
		// with the category just requested.
		updateTabSelection(selectedTabId);

		
		// At monthIndex 0 (newest month) there is no later month, so next is disabled; at index 11
		// (months.size() - 1) previous is disabled; at index 5 both stay enabled.
		if (monthIndex == 0) {
			nextMonthButton.setEnabled(false);
		} else {
			nextMonthButton.setEnabled(true);
		}
		if (monthIndex == months.size() - 1) {
			preMonthButton.setEnabled(false);
		} else {
			preMonthButton.setEnabled(true);
		}

	}

	/**
	 * Shared between two steps: cancelDing fills in the member and transfer seq, and
	 * cancelDingPrepaid adds the PIN and bio session after the PIN screen returns request code
	 * 9000.
	 */
	Req_cancel_ding cancelDingRequest;

	/**
	 * Request code 9000 makes onActivityResult hand the returned PIN to cancelDingPrepaid.
	 */
	public void launchEnterPinActivity() {
		Intent intent = new Intent(getContext(), EnterPinActivity.class);
		startActivityForResult(intent,9000);
	}

	/**
	 * Request code 9002 routes the PIN to submitHistoryCancel; the "root" extra tells
	 * EnterPinActivity the call came from history.
	 */
	public void launchCancelEnterPinActivity() {
		Intent intent = new Intent(getContext(), EnterPinActivity.class);
		intent.putExtra("root","history");
		startActivityForResult(intent,9002);
	}
	
	/**
	 * Only prepares the request and opens the PIN screen; the cancel is sent later from
	 * onActivityResult.
	 */
	public void cancelDing(String topupTransferSeq){
		
		cancelDingRequest = new Req_cancel_ding();
		cancelDingRequest.setMemberSeq(getHistoryActivity().getApp().mBaseUser.getMember_seq());
		cancelDingRequest.setTopupTransferSeq(topupTransferSeq);

		launchEnterPinActivity();
	}
	
	/**
	 * Only a remittance with status "ESTIMATE" goes on to cancellation. It is stored on the
	 * activity as delete_remittances for submitHistoryCancel to read, any other status is just
	 * logged, and an empty status does nothing.
	 */
	public void cancelHistory(Res_history_getlist.Remittances remittances) {
		if (!HUtils.isEmptyString(remittances.getStatus())) {
			if (remittances.getStatus().equals("ESTIMATE")) {
				getHistoryActivity().delete_remittances = remittances;

				launchCancelEnterPinActivity();
			} else {
				HLog.d("yck2", "FragHistory > cancelHistory() remittances.getStatus()==null");
			}
		}
	}

	/**
	 * Expects cancelHistory to have set delete_remittances on the activity first, because its
	 * remittance seq forms part of the request. The member seq is parsed with Integer.parseInt,
	 * which throws NumberFormatException on a non-numeric value.
	 */
	void submitHistoryCancel(String encryptePin, String biosessionid){

		Req_history_cancel request = new Req_history_cancel();
		request.setMemberSeq(Integer.parseInt(getHistoryActivity().getApp().mBaseUser.getMember_seq()));
		request.setRemittancePassword(encryptePin);
		request.setBioSessionId(biosessionid);

		String remittance_seq = getHistoryActivity().delete_remittances.getRemittanceSeq();
		Call<Res> call = RestClient.getService15(getContext(), getHistoryActivity().getApp()).onHistoryCancel(remittance_seq, request);
		Server.send(getHistoryActivity(), call, new CallbackListener<Res>() {
			@Override
			public void onFailure(Call<Res> call, Response<Res> response) {

			}

			@Override
			public void onResponse(Call<Res> call, Response<Res> response) {
				// On success a dialog confirms the cancellation, and its first button leaves the
				// screen through the host's onBackPressed.
				getHistoryActivity().showDialog("", getString(R.string.str_tv_history_content56), getString(R.string.str_popup_title_done), "", new IDialogOnClickListener() {
					@Override
					public void btn1() {
						getHistoryActivity().onBackPressed();
					}

					@Override
					public void btn2() {

					}
				});
			}
		});
	}


	/**
	 * Needs cancelDing to have built cancelDingRequest first; this method only adds the PIN and
	 * bio session and sends the request.
	 */
	void cancelDingPrepaid(String encryptePin, String biosessionid){

		cancelDingRequest.setRemittancePassword(encryptePin);
		cancelDingRequest.setBioSessionId(biosessionid);

		Call<Res> call = RestClient.getService15(getContext(), getHistoryActivity().getApp()).onDingDetail(cancelDingRequest);
		Server.send(getHistoryActivity(), call, new CallbackListener<Res>() {

			@Override
			public void onFailure(Call<Res> call, Response<Res> response) {

			}

			@Override
			public void onResponse(Call<Res> call, Response<Res> response) {
				// The dialog's first button reloads the prepaid list from getDingPrepaid so the
				// cancelled top-up shows its new state.
				getHistoryActivity().showDialog("", getString(R.string.prepaid_cancel_success), getString(R.string.str_popup_title_done), "", new IDialogOnClickListener() {
					@Override
					public void btn1() {
						getDingPrepaid();
					}

					@Override
					public void btn2() {

					}
				});
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.txt_the_past:
				// The past and latest labels recolor themselves to mark the active order and
				// reload only the foreign list, skipping refreshSelectedTab.
				pastLabel.setTextColor(getResources().getColor(R.color.color_de000000));
				latestLabel.setTextColor(getResources().getColor(R.color.color_61000000));
				sortOrder = "asc";
				getForeign();
				break;
			case R.id.txt_the_latest:
				pastLabel.setTextColor(getResources().getColor(R.color.color_61000000));
				latestLabel.setTextColor(getResources().getColor(R.color.color_de000000));
				sortOrder = "desc";
				getForeign();
				break;
			case R.id.pre_month:
				// Moves one month back. The bound check comes from refreshSelectedTab disabling
				// this button at the last index, and dateText is updated before the refresh
				// because every fetch reads it.
				++monthIndex;
				dateText.setText(months.get(monthIndex));
				refreshSelectedTab();
				break;
			case R.id.next_month:
				// Moves one month forward. The next button is disabled at index 0, so the index
				// should not go below 0 here.
				--monthIndex;
				dateText.setText(months.get(monthIndex));
				refreshSelectedTab();
				break;
			case R.id.tv_date:

				// The picker lists the same months array; the chosen row position becomes
				// monthIndex so the month buttons and the label stay in step.
				dateDialog = PopupDialog.show_string_list(getActivity(), false, months, new IDialogOnItemClickListener() {
					@Override
					public void onItemClick(Intent intent) {
						monthIndex = intent.getIntExtra("position", -1);
						dateText.setText(months.get(monthIndex));

						refreshSelectedTab();
						dateDialog.dismiss();
					}
				});


				break;

			// Every tab click stores the tab id and runs refreshSelectedTab, which loads that
			// category and switches panels.
			case R.id.tv_prepaid:
				selectedTabId = R.id.tv_prepaid;
				refreshSelectedTab();
				break;
			case R.id.tv_domestic:
				selectedTabId = R.id.tv_domestic;
				refreshSelectedTab();
				break;
			case R.id.tv_foreign:
				selectedTabId = R.id.tv_foreign;
				refreshSelectedTab();
				break;
			case R.id.tv_ding_prepaid:
				selectedTabId = R.id.tv_ding_prepaid;
				refreshSelectedTab();
				break;
			case R.id.tv_atm:
				selectedTabId = R.id.tv_atm;
				refreshSelectedTab();
				break;
			case R.id.tv_payment:
				selectedTabId = R.id.tv_payment;
				refreshSelectedTab();
				break;
			case R.id.tv_check_card:
				selectedTabId = R.id.tv_check_card;
				refreshSelectedTab();
				break;
			case R.id.tv_traffic:
				selectedTabId = R.id.tv_traffic;
				refreshSelectedTab();
				break;
			case R.id.tv_non_member:
				selectedTabId = R.id.tv_non_member;
				refreshSelectedTab();
				break;
		}
	}
	
	/**
	 * Reloads the selected category, then stops the spinner on the refresh layout at the selected
	 * tab's index. The spinner stops right after the request starts, not when the response
	 * arrives.
	 */
	@Override
	public void onRefresh() {
		refreshSelectedTab();
		
		for (int i = 0; i < tabs.size(); i++) {
			if (tabs.get(i).getId() == selectedTabId) {
				refreshLayouts.get(i).setRefreshing(false);
			}

		}
		
	}

	/**
	 * Acts only on RESULT_OK. Code 4321 comes back from the non-member detail screen, 9000 from
	 * the PIN screen for a top-up cancel and 9002 from the PIN screen for a remittance cancel.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK) {
			if (requestCode == 4321) {
				refreshSelectedTab();
			} else if (requestCode == 9000) {
				// 입력된 pin 으로 충전 취소
				cancelDingPrepaid(data.getStringExtra("EncryptedPin"), data.getStringExtra("BioSession"));

			} else if (requestCode == 9002) {
				// 입력된 pin 으로 송금 취소
				String encryptedPin = data.getStringExtra("EncryptedPin");

				submitHistoryCancel(encryptedPin, data.getStringExtra("BioSession"));
			}
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}
	
	/**
	 * 외환거래 기본 조회
	 */
	public void getForeign(){

		// An empty member seq skips the request entirely, leaving the list as it was.
		String member_seq = getHistoryActivity().getApp().mBaseUser.getMember_seq();

		if (!HUtils.isEmptyString(member_seq)) {
			// The month label is turned into the first and last day of that month; "all" and
			// sortOrder are passed with them as the remaining query arguments.
			Call<Res_history_getlist> call = RestClient.getService15(getContext(), getHistoryActivity().getApp()).onHistoryGetList(
					Integer.parseInt(member_seq)
					, HUtils.startDayMonth(dateText.getText().toString())
					, HUtils.EndDayMonth(dateText.getText().toString())
					, "all"
					, sortOrder);
			Server.send(getHistoryActivity(), call, new CallbackListener<Res_history_getlist>() {

				@Override
				public void onFailure(Call<Res_history_getlist> call, Response<Res_history_getlist> response) {

				}

				@Override
				public void onResponse(Call<Res_history_getlist> call, Response<Res_history_getlist> response) {

					// The full response is also kept on the host activity, and the adapter is
					// built from that stored response rather than from the local copy.
					getHistoryActivity().history_remittances = response.body();

					if (getHistoryActivity().history_remittances.getRemittances().size() != 0) {
						// A new adapter is set on every non-empty response, while the copy used by
						// row clicks is refreshed at the same time so positions match.
						remittances = new ArrayList<>(getHistoryActivity().history_remittances.getRemittances());
						emptyText.setVisibility(View.GONE);

						remittanceAdapter = new RemittanceHistoryAdapter(getHistoryActivity(), getHistoryActivity().history_remittances, currentFragment);
						mainList.setAdapter(remittanceAdapter);

					} else {
						// Clearing both the copy and the adapter keeps the list from showing or
						// opening rows from a previous month.
						remittances = null;

						if (remittanceAdapter != null)
							remittanceAdapter.setData(null);

						emptyText.setVisibility(View.VISIBLE);
					}

				}
			});
		}

	}
	
	/**
	 * 국내 기본 조회
	 */
	public void getDomestic(){

		// The month label with every "." removed is the date argument; all the categories below
		// build their request the same way.
		Call<Res_domestic_history> call = RestClient.getService15(getContext(), getHistoryActivity().getApp()).getDomesticHistory(getHistoryActivity().getApp().mBaseUser.getMember_seq(), dateText.getText().toString().replaceAll("\\.", ""));
		Server.send(getHistoryActivity(), call, new CallbackListener<Res_domestic_history>() {
			@Override
			public void onResponse(Call<Res_domestic_history> call, Response<Res_domestic_history> response) {

				logMessage("KNE", "onReqGetStatus isSuccessful");

				Res_domestic_history res = response.body();
				// A null or empty list clears the adapter and shows the shared emptyText, which
				// all panels use, so the last response to arrive decides its visibility.
				if (res.getRemittances() != null && res.getRemittances().size() != 0) {
					domesticAdapter.setData(res);
					emptyText.setVisibility(View.GONE);
				} else {
					domesticAdapter.setData(null);
					emptyText.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onFailure(Call<Res_domestic_history> call, Response<Res_domestic_history> response) {

			}
		});

	}
	
	/**
	 * 교통 카드 거래 기본 조회
	 */
	public void getTraffic(){
		
		// Same pattern as domestic history, using the traffic card history list from the response.
		Call<Res_traffic_history> call = RestClient.getService15(getContext(), getHistoryActivity().getApp()).trafficHistory(getHistoryActivity().getApp().mBaseUser.getMember_seq(), dateText.getText().toString().replaceAll("\\.", ""));
		Server.send(getHistoryActivity(), call, new CallbackListener<Res_traffic_history>() {

			@Override
			public void onFailure(Call<Res_traffic_history> call, Response<Res_traffic_history> response) {

			}

			@Override
			public void onResponse(Call<Res_traffic_history> call, Response<Res_traffic_history> response) {

				Res_traffic_history res = response.body();
				
				if (res.getTrafficCardHistory() != null && res.getTrafficCardHistory().size() != 0) {
					trafficAdapter.setData(res);
					emptyText.setVisibility(View.GONE);
				} else {
					trafficAdapter.setData(null);
					emptyText.setVisibility(View.VISIBLE);
				}
				
			}
		});
		
	}

    /**
     * 충전 내역 기본 조회
     */
    public void getPrepaid(){
        // Same pattern, using the recharge list from the response.
        Call<Res_recharge_list> call = RestClient.getService15(getContext(), getHistoryActivity().getApp()).onRechargeList(getHistoryActivity().getApp().mBaseUser.getMember_seq(), dateText.getText().toString().replaceAll("\\.", ""));
        Server.send(getHistoryActivity(), call, new CallbackListener<Res_recharge_list>() {

            @Override
            public void onFailure(Call<Res_recharge_list> call, Response<Res_recharge_list> response) {

            }

            @Override
            public void onResponse(Call<Res_recharge_list> call, Response<Res_recharge_list> response) {

                logMessage("KNE", "onReqGetStatus isSuccessful");
                Res_recharge_list res = response.body();
                if (res.getRechargeList() != null && res.getRechargeList().size() != 0) {
                    prepaidAdapter.setData(res);
                    emptyText.setVisibility(View.GONE);
                } else {
                    prepaidAdapter.setData(null);
                    emptyText.setVisibility(View.VISIBLE);
                }

            }
        });

    }
    
	/**
	 * 딩 프리페이드 기본 조회
	 */
	public void getDingPrepaid(){
		// Uses the same response type as getPrepaid but calls a different endpoint, and fills the
		// adapter that carries the cancel buttons.
		Call<Res_recharge_list> call = RestClient.getService15(getContext(), getHistoryActivity().getApp()).getDingList(getHistoryActivity().getApp().mBaseUser.getMember_seq(), dateText.getText().toString().replaceAll("\\.", ""));
		Server.send(getHistoryActivity(), call, new CallbackListener<Res_recharge_list>() {
			@Override
			public void onFailure(Call<Res_recharge_list> call, Response<Res_recharge_list> response) {

			}

			@Override
			public void onResponse(Call<Res_recharge_list> call, Response<Res_recharge_list> response) {

				Res_recharge_list res = response.body();
				if (res.getRechargeList() != null && res.getRechargeList().size() != 0) {
					dingPrepaidAdapter.setData(res);
					emptyText.setVisibility(View.GONE);
				} else {
					dingPrepaidAdapter.setData(null);
					emptyText.setVisibility(View.VISIBLE);
				}

			}
		});
		
	}
	
	/**
	 * ATM 기본 조회
	 */
		public void getATM(){
		
			// Same pattern, except the adapter receives the withdrawal list itself rather than the
			// whole response object.
			Call<Res_atm_history> call = RestClient.getService15(getContext(), getHistoryActivity().getApp()).getATMHistory(getHistoryActivity().getApp().mBaseUser.getMember_seq(), dateText.getText().toString().replaceAll("\\.", ""));
			Server.send(getHistoryActivity(), call, new CallbackListener<Res_atm_history>() {
				@Override
				public void onResponse(Call<Res_atm_history> call, Response<Res_atm_history> response) {

					logMessage("KNE", "onReqGetStatus isSuccessful");

					Res_atm_history res = response.body();
					if (res.getWithdrawalHistories() != null && res.getWithdrawalHistories().size() != 0) {
						atmAdapter.setData(res.getWithdrawalHistories());
						emptyText.setVisibility(View.GONE);
					} else {
						atmAdapter.setData(null);
						emptyText.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onFailure(Call<Res_atm_history> call, Response<Res_atm_history> response) {

				}
			});
		
	}
	
	/**
	 * 페이먼트 조회
	 */
	public void getPayment(){

		// Same pattern, using the pay history list from the response.
		Call<Res_payment_history> call = RestClient.getService15(getContext(), getHistoryActivity().getApp()).paymentHistory(getHistoryActivity().getApp().mBaseUser.getMember_seq(), dateText.getText().toString().replaceAll("\\.", ""));
		Server.send(getHistoryActivity(), call, new CallbackListener<Res_payment_history>() {

			@Override
			public void onFailure(Call<Res_payment_history> call, Response<Res_payment_history> response) {

			}

			@Override
			public void onResponse(Call<Res_payment_history> call, Response<Res_payment_history> response) {

				Res_payment_history res = response.body();
				if (res.getPayHistories() != null && res.getPayHistories().size() != 0) {
					paymentAdapter.setData(res);
					emptyText.setVisibility(View.GONE);
				} else {
					paymentAdapter.setData(null);
					emptyText.setVisibility(View.VISIBLE);
				}

			}
		});

	}

	/**
	 * 체크카드 조회
	 */
	public void getCheckCard(){

		// Same pattern, using the check card history list from the response.
		Call<Res_check_card_history> call = RestClient.getService15(getContext(), getHistoryActivity().getApp()).checkcardHistory(getHistoryActivity().getApp().mBaseUser.getMember_seq(), dateText.getText().toString().replaceAll("\\.", ""));
		Server.send(getHistoryActivity(), call, new CallbackListener<Res_check_card_history>() {
			@Override
			public void onResponse(Call<Res_check_card_history> call, Response<Res_check_card_history> response) {
				Res_check_card_history res = response.body();

				if (res.getCheckCardHistory() != null && res.getCheckCardHistory().size() != 0) {
					checkCardAdapter.setData(res);
					emptyText.setVisibility(View.GONE);
				} else {
					checkCardAdapter.setData(null);
					emptyText.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(Call<Res_check_card_history> call, Response<Res_check_card_history> response) {

			}
		});
		
	}

	/**
	 * 비회원 거래내역 조회
	 */
	public void getNonMember(){

		// Same pattern, using the response's data list; this list's detail screen returns through
		// request code 4321 so a change made there reloads the tab.
		Call<Res_non_member_history> call = RestClient.getService15(getContext(), getHistoryActivity().getApp()).nonMemberHistory(getHistoryActivity().getApp().mBaseUser.getMember_seq(), dateText.getText().toString().replaceAll("\\.", ""));
		Server.send(getHistoryActivity(), call, new CallbackListener<Res_non_member_history>() {
			@Override
			public void onResponse(Call<Res_non_member_history> call, Response<Res_non_member_history> response) {
				Res_non_member_history res = response.body();

				if (res.getData() != null && res.getData().size() != 0) {
					nonMemberAdapter.setData(res);
					emptyText.setVisibility(View.GONE);
				} else {
					nonMemberAdapter.setData(null);
					emptyText.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onFailure(Call<Res_non_member_history> call, Response<Res_non_member_history> response) {

			}
		});

	}
	
}
