// Stands in for the Kotlin Android extensions' synthetic view properties of layout points_exchange_layout
// (the plug-in can't run in the Maven build): each property looks its view up by the same id.
package kotlinx.android.synthetic.main.points_exchange_layout.view

import android.view.View
import android.support.v7.widget.RecyclerView
import tv.newtv.plugin.mainpage.R

val View.recycleView: RecyclerView get() = findViewById(R.id.recycleView)
val View.empty: View get() = findViewById(R.id.empty)
