// Stands in for the Kotlin Android extensions' synthetic view properties of layout activity_search
// (the plug-in can't run in the Maven build): each property looks its view up by the same id.
package kotlinx.android.synthetic.main.activity_search

import android.app.Activity
import com.renrofen.cboxtv.plugin.search.custom.SearchFrameLayout
import com.renrofen.cboxtv.plugin.search.custom.SearchResultLayout
import com.renrofen.cboxtv.plugin.search.custom.SearchViewKeyboard
import com.renrofen.cboxtv.plugin.search.view.SearchMiddleList
import tv.newtv.plugin.mainpage.R

val Activity.mSearchResult: SearchResultLayout get() = findViewById(R.id.mSearchResult)
val Activity.mHotRecommend: SearchFrameLayout get() = findViewById(R.id.mHotRecommend)
val Activity.mSearchViewKeyboard: SearchViewKeyboard get() = findViewById(R.id.mSearchViewKeyboard)
val Activity.middleList: SearchMiddleList get() = findViewById(R.id.middleList)
