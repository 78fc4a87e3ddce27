// Stands in for the Kotlin Android extensions' synthetic view properties of layout my_exchange_item
// (the plug-in can't run in the Maven build): each property looks its view up by the same id.
package kotlinx.android.synthetic.main.my_exchange_item.view

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import tv.newtv.plugin.mainpage.R

val View.rlBg: RelativeLayout get() = findViewById(R.id.rlBg)
val View.img: ImageView get() = findViewById(R.id.img)
val View.name: TextView get() = findViewById(R.id.name)
val View.remarks: TextView get() = findViewById(R.id.remarks)
val View.exchange_time: TextView get() = findViewById(R.id.exchange_time)
val View.time: TextView get() = findViewById(R.id.time)
