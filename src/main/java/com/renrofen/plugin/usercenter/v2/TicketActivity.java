/*
 * Shows the signed-in user's usable viewing coupons above a row of suggested VIP programs.
 * initView wires the views, creates the presenter and starts a CMS search for the suggestions.
 * Each onResume reads the stored token, the app key and the Tencent SDK account, then asks the
 * presenter for coupons. The presenter answers through setUsableCouponsSuccess, which stores the
 * response in the ticketDetails field that the inner TicketAdapter reads, switches the hint and
 * open-VIP views, and moves focus. The NBS calls in the lifecycle and key overrides report to the
 * networkbench agent around the normal superclass calls.
 */
package com.renrofen.plugin.usercenter.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.Libs;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.libs.util.ToastUtil;
import com.renrofen.logger.LoggerMap;
import com.renrofen.plugin.usercenter.BaseActivity;
import com.renrofen.plugin.usercenter.v2.data.ticket.TicketDetails;
import com.renrofen.plugin.usercenter.v2.member.MemberCenterActivity;
import com.renrofen.plugin.usercenter.v2.presenter.ITicketPersenterK;
import com.renrofen.plugin.usercenter.v2.presenter.ITicketView;
import com.renrofen.plugin.usercenter.v2.presenter.TicketPersenterK;
import com.renrofen.plugin.usercenter.view.DefaultPosterHolder;
import com.renrofen.plugin.usercenter.view.HorizontalListSuggest;
import com.renrofen.plugin.usercenter.view.ISuggest;
import com.renrofen.pub.Router;
import com.renrofen.pub.utils.ShakeUtil;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import tv.newtv.plugin.mainpage.R;

/**
 * Acts as the ITicketView that TicketPersenterK reports coupon results to.
 */
@NBSInstrumented
public class TicketActivity extends BaseActivity implements ITicketView {
	private static final String TAG = "TicketActivity";
	public NBSTraceUnit _nbs_trace;
	/**
	 * Created in initView and recreated in onResume if it is still null, so onResume always has a
	 * presenter to call.
	 */
	private ITicketPersenterK ticketPersenter;
	/**
	 * Shared with TicketAdapter, which reads rows from it on every call instead of keeping its own
	 * list.
	 */
	private TicketDetails ticketDetails;
	TextView userInfoTitle;
	private RecyclerView recyclerView;
	private TextView ticketHint, ticketMovie, ticketNo, openVip;
	private RelativeLayout rootView;
	/**
	 * Saved when a suggestion is clicked, so that focus can return to the same poster after the
	 * coupons reload on the next resume.
	 */
	private View focusedView;
	private HorizontalListSuggest suggset;
	private ISuggest<SubContent, DefaultPosterHolder> mVipNewProgramSuggest;
	private TicketAdapter ticketAdapter;

	@Override
	protected void onCreateComplete(@Nullable Bundle savedInstanceState) {
		super.onCreateComplete(savedInstanceState);
		setContentView(R.layout.activity_ticket);
		rootView = findViewById(R.id.root_view);
		Log.d(TAG, "onCreate: ");
		initView();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Runs for every key event, before the focus rule below and before normal dispatch.
		ShakeUtil.getInstance().checkNeedShake(rootView, rootView, event);
		// Moving up out of the suggestion row goes to the open-VIP button, or is swallowed if it is hidden
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
			// Only D-pad up from inside the suggestion row is redirected; other keys, and up from
			// elsewhere, get the default focus search.
			if (suggset != null && suggset.hasFocus()) {
				if (openVip != null && openVip.getVisibility() == View.VISIBLE) {
					openVip.requestFocus();
				} else {
					// Consuming the event keeps focus in the suggestion row, because nothing is
					// visible above it.
					return true;
				}
			}
		}

		return super.dispatchKeyEvent(event);
	}

	private void initView() {
		userInfoTitle = findViewById(R.id.user_info_title);
		recyclerView = findViewById(R.id.ticket_details);
		ticketHint = findViewById(R.id.ticket_hint);
		ticketMovie = findViewById(R.id.ticket_movie);
		ticketNo = findViewById(R.id.ticket_no);
		openVip = findViewById(R.id.open_vip);
		suggset = findViewById(R.id.suggest);
		openVip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view, this);
				Log.d(TAG, ActivityStacks.get().getLastActivity() + "");
				// If the stack's last activity's string contains MemberCenterActivity, this page
				// only closes, so a second member center is not opened on top of the existing one.
				if (ActivityStacks.get().getLastActivity() != null
						&& ActivityStacks.get().getLastActivity().toString().contains("MemberCenterActivity")) {
					finish();
				} else {
					Intent mIntent = new Intent(TicketActivity.this, MemberCenterActivity.class);
					TicketActivity.this.startActivity(mIntent);
					// These logger entries are written after the member center starts, tagging
					// this page as where the visit came from.
					LoggerMap.get().put("rePageID", "");
					LoggerMap.get().put("rePageName", "观影券");
					LoggerMap.get().put("pageType", "观影券");
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		userInfoTitle.setText("我的观影券");
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		// Found by tag on the window's decor view, not by ID.
		mVipNewProgramSuggest = findViewWithTag("detail:vip_new_program_suggest");

		mVipNewProgramSuggest.setSuggestBuilder(new DefaultPosterHolder.DefaultBuilder<>(new DefaultPosterHolder
				.Builder().setResLayout(R.layout.default_poster_layout_uc).setUseCorner(true), new DefaultPosterHolder.DefaultBuilder.DefaultItemClick<SubContent>() {
			@Override
			public void onItemClick(SubContent data, String bindValue) {
				// Must be recorded before the jump, because the coupon reload on return uses it to
				// restore focus.
				focusedView = suggset.getDefaultFocusedView();
				Router.detailsJumpActivity(getApplicationContext(), data.getContentType(), data.getContentID());
			}
		}));
		// The activity is passed as the view, so results come back through the ITicketView
		// callbacks below.
		ticketPersenter = new TicketPersenterK(this);
		getVipNewSuggest();
	}


	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
		super.onResume();
		// The stored token serves as the user ID in the coupon request.
		String userId = SharePreferenceUtils.getToken(this);
		String appKey = Libs.get().getAppKey();
		// These stay empty when the SDK has no VIP object or no account info.
		String tvqqAccessToken = "";
		String tvqqvusession = "";
		VipChargeInterface vipobj = TvTencentSdk.getInstance().getVipChargeObj();
		if (vipobj != null && vipobj.getAccountInfo() != null) {
			VipChargeInterface.AccountInfo accountInfo = vipobj.getAccountInfo();
			tvqqvusession = accountInfo.vusession;
			tvqqAccessToken = accountInfo.access_token;
		}
		if (ticketPersenter == null) {
			ticketPersenter = new TicketPersenterK(this);
		}
		// With no Tencent access token, no coupon request is made and the screen keeps its
		// previous state.
		if (!TextUtils.isEmpty(tvqqAccessToken)) {
			ticketPersenter.getUsableCoupons(userId, appKey, tvqqvusession, tvqqAccessToken);
		}
		NBSAppInstrumentation.activityResumeEndIns();
	}

	/**
	 * T is inferred from the caller's variable, so the cast is checked only when the result is
	 * used, and a wrong type fails there.
	 */
	private <T> T findViewWithTag(String tag) {
		return (T) getWindow().getDecorView().<View>findViewWithTag(tag);
	}

	@Override
	public void setUsableCouponsSuccess(@NotNull TicketDetails ticketDetails) {
		// A non-zero error code shows the server message and leaves the list, hint and focus
		// unchanged.
		if (ticketDetails.getErrorCode() != 0) {
			ToastUtil.showToast(this, ticketDetails.getErrorMessage());
		} else {
			TicketDetails.ResponseBean response = ticketDetails.getResponse();
			// A null coupon list changes nothing on screen and leaves the field unchanged.
			if (response.getCoupons() != null) {
				// Kept only with a coupon list: an attached adapter counts the field's list.
				this.ticketDetails = ticketDetails;
				if (response.getCoupons().size() > 0) {
					ticketNo.setVisibility(View.INVISIBLE);
					openVip.setVisibility(View.INVISIBLE);
					ticketHint.setText(getResources().getString(R.string.ticket_hint_1));
					// The hint ends up showing the formatted text with the sum; for example, a sum
					// of 3 passes the string "3" into the string resource's placeholder.
					ticketHint.setText(String.format(getResources().getString(R.string.ticket_hint_3), response.getSum
							() + ""));
					// The adapter reads its rows from the ticketDetails field, so that field must
					// be assigned (as at the top of this block) before the adapter is created.
					// Each successful response builds a fresh adapter.
					ticketAdapter = new TicketAdapter(this);
					recyclerView.setAdapter(ticketAdapter);
					// Focus goes back to the saved poster if there is one, otherwise to the row;
					// nothing moves if the row is hidden.
					if (suggset != null && suggset.getVisibility() == View.VISIBLE) {
						if (focusedView != null) {
							focusedView.requestFocus();
						} else {
							suggset.requestFocus();
						}
					}
				} else {
					// An empty list shows the no-ticket view and the open-VIP button and focuses
					// the button, which the D-pad-up rule above relies on.
					ticketNo.setVisibility(View.VISIBLE);
					openVip.setVisibility(View.VISIBLE);
					ticketHint.setText(getResources().getString(R.string.ticket_hint_2));
					ticketHint.setText(getResources().getString(R.string.ticket_hint_2));
					openVip.requestFocus();
				}

			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}

	/**
	 * Failure and offline callbacks leave the screen as it is.
	 */
	@Override
	public void setUsableCouponsFail(@NotNull String errorCode, @NotNull String msg) {

	}

	@Override
	public void userOffline(@NotNull String errorMsg) {

	}

	/**
	 * Requests page 1 with a size of 6, so the suggestion row gets at most six posters from one
	 * call.
	 */
	private void getVipNewSuggest() {
		try {
			Map<String, String> params = new HashMap<>();
			params.put("contentType", "TX-PS;PS");
			params.put("vipFlag", "4");
			params.put("searchType", "1");
			params.put("page", "1");
			params.put("size", "6");
			// CMS errors are ignored, and the suggestion row then keeps whatever data it had.
			CmsRequests.search2(params, new CmsResultCallback() {
				@Override
				public void onCmsError(long code, String msg, String url) {
				}

				@Override
				public void onCmsResult(String data, long time) {
					// The JSON is parsed into a ModelResult holding a list of SubContent; data is
					// applied only when parsing gives a result and isOk is true.
					ModelResult<ArrayList<SubContent>> vipNewProgramResultT =
							GsonUtil.fromjson(data, new TypeToken<ModelResult<ArrayList<SubContent>>>() {
							}.getType());
					if (vipNewProgramResultT != null && vipNewProgramResultT.isOk()) {
						// setData returns the suggest view, so notifyDataSetChanged can be chained
						// to redraw it.
						mVipNewProgramSuggest.setData(vipNewProgramResultT.getData()).notifyDataSetChanged();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Has no rows of its own; each call reads the outer ticketDetails field, so that field must
	 * hold a response with a coupon list while the adapter is attached.
	 */
	class TicketAdapter extends RecyclerView.Adapter<TicketAdapter.TicketAdapterHolder> {

		Context mContext;

		TicketAdapter(Context mContext) {
			this.mContext = mContext;
		}

		@NonNull
		@Override
		public TicketAdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.ticket_details_item, parent, false);
			return new TicketAdapterHolder(view);
		}

		@Override
		public void onBindViewHolder(@NonNull TicketAdapterHolder holder, int position) {
			// Uses the holder's current adapter position; a position of -1 (no position) makes
			// getItem return null, and the bind is skipped.
			TicketDetails.ResponseBean.CouponsBean couponsBean = getItem(holder.getAdapterPosition());
			if (couponsBean != null) {
				holder.update(couponsBean);
			}
		}

		private TicketDetails.ResponseBean.CouponsBean getItem(int position) {
			// Out-of-range positions return null; with 3 coupons, positions 0 to 2 are valid and 3
			// returns null.
			if (position < getItemCount() && position >= 0) {
				return ticketDetails.getResponse().getCoupons().get(position);
			}
			return null;
		}

		@Override
		public int getItemCount() {
			return ticketDetails.getResponse().getCoupons().size();
		}

		class TicketAdapterHolder extends RecyclerView.ViewHolder {

			TextView sourceTicket;
			TextView endDataTicket;
			TextView numberTicket;

			TicketAdapterHolder(View itemView) {
				super(itemView);
				sourceTicket = itemView.findViewById(R.id.source_ticket);
				endDataTicket = itemView.findViewById(R.id.end_data_ticket);
				numberTicket = itemView.findViewById(R.id.number_ticket);
			}

			void update(TicketDetails.ResponseBean.CouponsBean couponsBean) {
				sourceTicket.setText(couponsBean.getTicketType());
				endDataTicket.setText(couponsBean.getEndTime());
				// The count gets the suffix 张; for example, 2 is shown as "2张".
				numberTicket.setText(couponsBean.getCount() + "张");
			}
		}
	}
}
