// Stands in for the Kotlin Android extensions' synthetic view properties of layout ai_player_seekbar
// (the plug-in can't run in the Maven build): each property looks its view up by the same id.
package kotlinx.android.synthetic.main.ai_player_seekbar.view

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.renrofen.cboxtv.dancer.R

val View.seekbar: SeekBar get() = findViewById(R.id.seekbar)
val View.pause_button: TextView get() = findViewById(R.id.pause_button)
val View.program_list_button: TextView get() = findViewById(R.id.program_list_button)
val View.duration_textview: TextView get() = findViewById(R.id.duration_textview)
val View.current_position_textview: TextView get() = findViewById(R.id.current_position_textview)
val View.program_title: TextView get() = findViewById(R.id.program_title)
val View.seek_position_textview: TextView get() = findViewById(R.id.seek_position_textview)
