// Stands in for the Kotlin Android extensions' synthetic view properties of layout activity_points_details
// (the plug-in can't run in the Maven build): each property looks its view up by the same id.
package kotlinx.android.synthetic.main.activity_points_details

import android.app.Activity
import android.widget.TextView
import com.renrofen.plugin.usercenter.v2.view.PointRecyclerView
import tv.newtv.plugin.mainpage.R

val Activity.user_info_title: TextView get() = findViewById(R.id.user_info_title)
val Activity.recycler_view: PointRecyclerView get() = findViewById(R.id.recycler_view)
val Activity.points: TextView get() = findViewById(R.id.points)
