// Stands in for the Kotlin Android extensions' synthetic view properties of layout head_image_layout
// (the plug-in can't run in the Maven build): each property looks its view up by the same id.
package kotlinx.android.synthetic.main.head_image_layout.view

import android.view.View
import android.widget.ImageView
import tv.newtv.plugin.mainpage.R

val View.avatar: ImageView get() = findViewById(R.id.avatar)
val View.vipImg: ImageView get() = findViewById(R.id.vipImg)
val View.weixinQQImg: ImageView get() = findViewById(R.id.weixinQQImg)
