// Stands in for the Kotlin Android extensions' synthetic view properties of layout activity_points_exchange
// (the plug-in can't run in the Maven build): each property looks its view up by the same id.
package kotlinx.android.synthetic.main.activity_points_exchange

import android.app.Activity
import android.widget.TextView
import com.renrofen.plugin.usercenter.view.PointsExchangelayout
import tv.newtv.plugin.mainpage.R

val Activity.mExchange: TextView get() = findViewById(R.id.mExchange)
val Activity.pointsExchange: PointsExchangelayout get() = findViewById(R.id.pointsExchange)
val Activity.points: TextView get() = findViewById(R.id.points)
