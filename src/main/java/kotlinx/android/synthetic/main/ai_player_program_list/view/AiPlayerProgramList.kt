// Stands in for the Kotlin Android extensions' synthetic view properties of layout ai_player_program_list
// (the plug-in can't run in the Maven build): each property looks its view up by the same id.
package kotlinx.android.synthetic.main.ai_player_program_list.view

import android.view.View
import com.renrofen.cboxtv.dancer.R
import com.renrofen.plugin.aitv.view.AiProgramListRV

val View.channel_list: AiProgramListRV get() = findViewById(R.id.channel_list)
val View.category_list: AiProgramListRV get() = findViewById(R.id.category_list)
val View.aiprogram_list: AiProgramListRV get() = findViewById(R.id.aiprogram_list)
