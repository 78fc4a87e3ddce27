/*
 * Binds single RaceContent rows through RaceItemAdapter and checks what each row shows. With two
 * teams and the current time inside the play window, a row shows a split score, the playing label
 * and the competition. With any other team count it shows only the race title. A score with
 * nothing after the colon leaves the right side empty. After races are added at the top, OK on an
 * existing row must report that row's current position. Most tests bind a fresh adapter without a
 * RecyclerView; the last one lays out a real list.
 */
package com.renrofen.plugin.details.views.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renrofen.cms.bean.RaceContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import tv.newtv.plugin.mainpage.R;

/** Race schedule rows: a row's layout, score and state come from its RaceContent. */
@RunWith(RobolectricTestRunner.class)
public class RaceItemAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a new adapter for each call, creates a holder with view type 0 under a throwaway
     * FrameLayout, and binds position 0. No RecyclerView is involved here.
     */
    private RaceItemAdapter.Holder bind(RaceContent race) {
        RaceItemAdapter adapter = new RaceItemAdapter(context);
        adapter.setData(new ArrayList<>(Arrays.asList(race)));
        RaceItemAdapter.Holder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        return holder;
    }

    /**
     * Team is an inner class of RaceContent, so it has to be created through a race instance. Only
     * its title is set.
     */
    private static RaceContent.Team team(RaceContent race, String title) {
        RaceContent.Team team = race.new Team();
        team.title = title;
        return team;
    }

    @Test
    public void twoTeamsInPlayWindowShowScoreAndPlayingState() {
        // Times are epoch milliseconds held as strings. The window runs from one minute ago to one
        // hour ahead, so the current time falls inside it and the row should show the playing
        // state.
        long now = System.currentTimeMillis();
        RaceContent race = new RaceContent();
        race.teams = Arrays.asList(team(race, "A"), team(race, "B"));
        race.score = "3:1";
        race.playStartTime = String.valueOf(now - 60_000);
        race.playEndTime = String.valueOf(now + 3_600_000);
        race.gameStartTime = race.playStartTime;
        race.competition = "Cup";

        RaceItemAdapter.Holder holder = bind(race);
        View row = holder.itemView;

        // "3:1" is split at the colon: left shows "3" and right shows "1".
        assertEquals("3", ((TextView) row.findViewById(R.id.tv_score_left)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_score_right)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.iv_vs).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_team2).getVisibility());
        assertEquals(context.getString(R.string.game_playing),
                ((TextView) row.findViewById(R.id.tv_vs)).getText().toString());
        assertEquals("Cup", ((TextView) row.findViewById(R.id.tv_line3)).getText().toString());
        // The focus view handed to the list is the row's focus_view child, not the row itself.
        assertEquals(R.id.focus_view, holder.getFocusView().getId());
    }

    @Test
    public void otherTeamCountShowsSingleTitleOnly() {
        RaceContent race = new RaceContent();
        // An empty, non-null team list counts as a team count other than two.
        race.teams = new ArrayList<>();
        race.title = "Final";
        race.score = "2:0";

        View row = bind(race).itemView;

        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_single).getVisibility());
        assertEquals("Final", ((TextView) row.findViewById(R.id.tv_single)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.ll_team2).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_score_left).getVisibility());
    }

    // ---------------------------------------------------------------- open scores and rows added at the top

    @Test
    public void scoreWithNothingAfterTheColonShowsAnEmptySide() {
        RaceContent race = new RaceContent();
        race.teams = Arrays.asList(team(race, "A"), team(race, "B"));
        // In Java, "2:".split(":") yields just {"2"}, because trailing empty strings are dropped.
        // The right side is still expected to come out as an empty text.
        race.score = "2:";

        View row = bind(race).itemView;

        assertEquals("2", ((TextView) row.findViewById(R.id.tv_score_left)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.tv_score_right)).getText().toString());
    }

    @Test
    public void okOnARowAfterRacesAreAddedAtTheTopReportsThatRowsRace() {
        RaceContent shown = new RaceContent();
        shown.title = "Shown";
        shown.teams = new ArrayList<>();
        RaceContent earlier = new RaceContent();
        earlier.title = "Earlier";
        earlier.teams = new ArrayList<>();
        RaceItemAdapter adapter = new RaceItemAdapter(context);
        adapter.setData(new ArrayList<>(Arrays.asList(shown)));
        // A one-element array lets the lambda record the reported position.
        int[] clicked = {-1};
        adapter.setOnClickListener((position, v) -> clicked[0] = position);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        // Measuring and laying out at a fixed 1280 by 720 makes the RecyclerView create and bind a
        // holder for position 0 without an activity.
        list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 720);
        RaceItemAdapter.Holder row = (RaceItemAdapter.Holder) list.findViewHolderForAdapterPosition(0);

        // Adding one race at the top moves "Shown" from position 0 to 1. The same holder, bound
        // while it was at 0, is then clicked.
        adapter.addDataToTop(new ArrayList<>(Collections.singletonList(earlier)));
        row.getFocusView().performClick();

        // Both the reported position and the select index must be the row's current position, 1,
        // not the position it was bound at.
        assertEquals(1, clicked[0]);
        assertEquals(1, adapter.getSelectIndex());
        assertEquals("Shown", adapter.getData().get(clicked[0]).title);
    }
}
