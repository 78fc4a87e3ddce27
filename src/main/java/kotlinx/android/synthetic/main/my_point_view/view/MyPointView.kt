// Stands in for the Kotlin Android extensions' synthetic view properties of layout my_point_view
// (the plug-in can't run in the Maven build): each property looks its view up by the same id.
package kotlinx.android.synthetic.main.my_point_view.view

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import tv.newtv.plugin.mainpage.R

val View.rlBg: RelativeLayout? get() = findViewById(R.id.rlBg)
val View.points: TextView? get() = findViewById(R.id.points)
val View.pointsHint: TextView? get() = findViewById(R.id.pointsHint)
val View.pointsTo: TextView? get() = findViewById(R.id.pointsTo)
