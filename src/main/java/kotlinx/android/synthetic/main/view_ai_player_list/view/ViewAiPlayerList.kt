// Stands in for the Kotlin Android extensions' synthetic view properties of layout view_ai_player_list
// (the plug-in can't run in the Maven build): each property looks its view up by the same id.
package kotlinx.android.synthetic.main.view_ai_player_list.view

import android.view.View
import android.widget.FrameLayout
import com.renrofen.cboxtv.dancer.R
import com.renrofen.plugin.aitv.panel.AiPanelPlayerBlockChannelItem

val View.player_container: FrameLayout get() = findViewById(R.id.player_container)
val View.click_fullscreen_remind: View get() = findViewById(R.id.click_fullscreen_remind)
val View.channel_item1: AiPanelPlayerBlockChannelItem get() = findViewById(R.id.channel_item1)
val View.channel_item2: AiPanelPlayerBlockChannelItem get() = findViewById(R.id.channel_item2)
val View.channel_item3: AiPanelPlayerBlockChannelItem get() = findViewById(R.id.channel_item3)
val View.channel_item4: AiPanelPlayerBlockChannelItem get() = findViewById(R.id.channel_item4)
val View.channel_item5: AiPanelPlayerBlockChannelItem get() = findViewById(R.id.channel_item5)
