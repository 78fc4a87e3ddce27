// Stands in for the Kotlin Android extensions' synthetic view properties of layout point_exchange_item
// (the plug-in can't run in the Maven build): each property looks its view up by the same id.
package kotlinx.android.synthetic.main.point_exchange_item.view

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import tv.newtv.plugin.mainpage.R

val View.rlBg: RelativeLayout get() = findViewById(R.id.rlBg)
val View.img: ImageView get() = findViewById(R.id.img)
val View.name: TextView get() = findViewById(R.id.name)
val View.remarks: TextView get() = findViewById(R.id.remarks)
val View.points: TextView get() = findViewById(R.id.points)
val View.points1: TextView get() = findViewById(R.id.points1)
val View.pointsExchangeButton: TextView get() = findViewById(R.id.pointsExchangeButton)
