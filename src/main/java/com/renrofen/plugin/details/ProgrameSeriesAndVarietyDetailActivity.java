package com.renrofen.plugin.details;

/**
 * Programme page of a NewTV series or variety programme (PS, CP, PG): the CMS programme page with
 * its header player, episodes, ad band and suggestions.
 */
public class ProgrameSeriesAndVarietyDetailActivity extends ProgramCollectionActivity {
}
