/*
 * Shows the programs of the first page in a vertical list and opens a program's screen when it is
 * clicked. The data can come before or after the view is built: setModuleInfo refreshes the list
 * at once if uiReady is set, and setUpUI refreshes it if data has already been stored. updateUI
 * fills the adapter, focuses the first row after the next layout, and on the first refresh only
 * scrolls to the program whose l_id equals focusId.
 */
package com.renrofen.plugin.special.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.libs.Libs;
import com.renrofen.plugin.special.OnItemAction;
import com.renrofen.plugin.special.adapter.NineteenAdapter;
import com.renrofen.plugin.special.invoker.JumpScreenInvoker;
import com.renrofen.plugin.special.views.AiyaRecyclerView;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class SpecialNineteenFragment extends BaseSpecialContentFragment {
	private AiyaRecyclerView recyclerView;
	/**
	 * Cleared on the first refresh that has a focusId, so later refreshes never scroll back to
	 * that program.
	 */
	private boolean isFirst = true;
	private ModelResult<ArrayList<Page>> mModuleInfoResult;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_special_nineteen;
	}

	@Override
	protected void setUpUI(View view) {
		recyclerView = view.findViewById(R.id.recycle_view);
		recyclerView.setAlign(0);
		recyclerView.setLayoutManager(new LinearLayoutManager(Libs.get().getContext(),
				LinearLayoutManager.VERTICAL, false));
		NineteenAdapter adapter = new NineteenAdapter();
		adapter.setOnFocus(new OnItemAction<Program>() {
			@Override
			public void onItemFocus(View view) {

			}

			@Override
			public void onItemChange(int fromPosition, int toPosition) {

			}

			@Override
			public void onItemClick(Program program, int forward) {
				if (program != null) {
					JumpScreenInvoker.activityJump(Libs.get().getContext(), program);
				}
			}
		});
		recyclerView.setAdapter(adapter);
		// Covers the case where setModuleInfo ran before the view existed and so could not refresh
		// the list.
		if (mModuleInfoResult != null) {
			updateUI();
		}
	}

	private void updateUI() {
		ArrayList<Page> data = mModuleInfoResult.getData();
		// An empty page list leaves the adapter untouched and adds no focus listener.
		if (data.isEmpty()) {
			return;
		}
		List<Program> programs = data.get(0).getPrograms();
		// Three programs or fewer all fit on screen, so the scrollbar is turned off; four or more
		// keep it.
		if (mModuleInfoResult.getData().get(0).getPrograms().size() < 4) {
			recyclerView.setVerticalScrollBarEnabled(false);
		}
		((NineteenAdapter) recyclerView.getAdapter()).refresh(programs).notifyDataSetChanged();
		// The listener removes itself on its first call, so only the layout right after this
		// refresh moves focus to the first row.
		recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
				.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				View first = recyclerView.getChildAt(0);
				if (first != null) {
					first.requestFocus();
				}
			}
		});

		if (isFirst && !TextUtils.isEmpty(focusId)) {
			isFirst = false;
			// Programs with a null l_id are skipped; the first match wins, and no match leaves the
			// scroll position unchanged.
			for (int i = 0; i < programs.size(); i++) {
				if (programs.get(i).getL_id() != null && programs.get(i).getL_id().equals(focusId)) {
					recyclerView.smoothScrollToPosition(i);
					break;
				}
			}
		}
	}

	@Override
	protected ViewGroup getPlayerContainer() {
		return null;
	}

	@Override
	protected void onItemContentResult(String bundleCode, Content content, int forward) {
	}

	@Override
	public boolean hasPlayer() {
		return false;
	}

	@Override
	public void setModuleInfo(ModelResult<ArrayList<Page>> moduleInfo) {
		mModuleInfoResult  = moduleInfo;
		if (uiReady) {
			updateUI();
		}
	}
}
