/*
 * Adapter that forwards seek bar progress to one callback only when the user made the change;
 * programmatic changes and touch start and stop are ignored.
 */
package com.garlador.acc.ui.widget

import android.widget.SeekBar

class SimpleSeekbarChangerListener(private val onProgressChangeFromUserListener: (Int) -> Unit) :
    SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) onProgressChangeFromUserListener(progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }
}
