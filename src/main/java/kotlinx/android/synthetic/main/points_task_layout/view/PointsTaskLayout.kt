// Stands in for the Kotlin Android extensions' synthetic view properties of layout points_task_layout
// (the plug-in can't run in the Maven build): each property looks its view up by the same id.
package kotlinx.android.synthetic.main.points_task_layout.view

import android.view.View
import android.widget.TextView
import android.support.v7.widget.RecyclerView
import tv.newtv.plugin.mainpage.R

val View.title: TextView get() = findViewById(R.id.title)
val View.recycleView: RecyclerView get() = findViewById(R.id.recycleView)
