/*
 * Shows a calibration dialog for one Item. While the view is resumed, it polls the device through
 * viewModel.bleWorker and shows the item's live value in the title, and its buttons write
 * calibration values back with sendRequest06. The polling coroutine fills two locals, monitordata
 * (the scaled live reading) and list (the stored calibration words read from 9000). The calibrate
 * click handler later reads both to work out what to write. item.jzx, the target the user edits in
 * the recycler view, is the other input to those formulas. The ratio and offset writes do nothing
 * until a poll has filled list.
 */
package com.garlador.acc.ui.dialog

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import by.kirich1409.viewbindingdelegate.viewBinding
import com.garlador.acc.R
import com.garlador.acc.databinding.FragmentDataJzBinding
import com.garlador.acc.manager.AppManager
import com.garlador.acc.model.Item
import com.garlador.acc.ui.helper.ByteHelper
import com.garlador.acc.ui.helper.NoTitleDialogFragment
import com.garlador.acc.ui.helper.Request03
import com.garlador.acc.ui.helper.Request06
import com.garlador.acc.ui.helper.format
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlin.math.abs

/**
 * The no-argument constructor lets the system re-create the dialog; item then comes from the
 * arguments instead of given.
 */
class CalibrationDialog() : NoTitleDialogFragment(R.layout.fragment_data_jz) {

    // The item also goes into the arguments as JSON, so a dialog that the system re-creates has it
    // again.
    constructor(item: Item) : this() {
        given = item
        arguments = Bundle().apply { putString(ITEM, Json.encodeToString(item)) }
    }
    /**
     * Set only by the secondary constructor, so it is null after the system re-creates the dialog.
     */
    private var given: Item? = null
    /**
     * Resolved once. If given is null it decodes the JSON stored under ITEM, and the !! throws if
     * no argument was stored.
     */
    val item by lazy { given ?: Json.decodeFromString<Item>(requireArguments().getString(ITEM)!!) }

    private val vb by viewBinding(FragmentDataJzBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Shared by the polling coroutine and the calibrate click handler. It keeps the last
        // accepted reading, so an all-ones reply leaves the previous value in place.
        var monitordata = 0f
        // Replaced wholesale on each successful block read. An empty list makes every getOrNull
        // below return null, so the handler exits without writing.
        var list = arrayListOf<Int>()
        // repeatOnLifecycle stops collecting when the view leaves RESUMED and restarts on resume.
        // collectLatest cancels a poll still running when liveInterval emits again.
        lifecycleScope.launch(Dispatchers.IO) {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.liveInterval.collectLatest {
                    // The reply bytes are split into two-byte pairs, each read with INT16_AB.
                    // Index i therefore holds the word the handler uses for register 9000+i, for
                    // example list[7] for 9007.
                    val bs1=viewModel.bleWorker.sendRequest03(Request03(9000,20))
                    if (bs1!=null){
                        list = arrayListOf<Int>().apply {
                            bs1.toList().chunked(2).map {
                                add(ByteHelper.INT16_AB(it.toByteArray()))
                            }
                        }
                    }
                    // 32-bit types ask for two words and other types for one, matching the
                    // decoding branches below.
                    var bs = viewModel.bleWorker.sendRequest03(
                        Request03(item.offset, if (item.dataType.toString() == "U32" || item.dataType.toString() == "S32") 2 else 1)
                    )
                    if (bs != null) {
                        var valueX: Long = when {
                            item.dataType.toString() == "U32" -> {
                                ByteHelper.UINT32_CDAB(bs)
                            }

                            item.dataType.toString() == "S32" -> {
                                ByteHelper.INT32_CDAB(bs)
                            }

                            else -> {
                                ByteHelper.UINT16_AB(bs).toLong()
                            }
                        }
                        //值为0xffffffff
                        monitordata = if (valueX == 4294967295){
                            withContext(Dispatchers.Main){
                                vb.tvTitle.text = item.title + "(${if(AppManager.language==0)"当前值: " else "Value: "}${"+++"}${item.unit})"
                            }
                            return@collectLatest
                        } else{
                            // With k = 0.1 and a raw value of 2300, monitordata becomes 230.0.
                            if (item.k != 1f) valueX * item.k!! else valueX.toFloat()
                        }
                        withContext(Dispatchers.Main) {
                            vb.tvTitle.text = item.title + "(${if(AppManager.language==0)"当前值: " else "Value: "}${monitordata.format()}${item.unit})"
                        }
                    }
                }
            }
        }

        // Registers 9007 to 9017 (odd) are reset to 0. Any other id is reset to 1000, the value
        // the ratio formula yields when reading equals target, and a null id becomes register 0.
        // The toast follows the request call directly.
        vb.epoxyRecyclerView.resetCallback = {
            when {
                it == 9007 || it == 9009 || it == 9011 || it == 9013 || it == 9015 || it == 9017 ->viewModel.bleWorker.sendRequest06(Request06(it, 0))
                else -> viewModel.bleWorker.sendRequest06(Request06(it?:0, 1000))
            }
            Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show()
        }
        // The callback stores each edited value in item.jzx, the target that the calibrate button
        // reads. A null keeps the old target.
        vb.epoxyRecyclerView.setValue(
            item.jzx!!,
            item.jzx!!,
            item.max,
            item.min,
            item.jzk,
            item.b,
            item.step?:1,
            item.unit,
            item.jzoffset
        ){
            item.jzx=it?:item.jzx!!
        }

        vb.buttonCancel.setOnClickListener {
            dismiss()
        }

        // Hidden for the six offset registers and for 132 and 134. It stays visible for the ratio
        // registers and any other offset.
        vb.zeroCalibration.isVisible = item.jzoffset!=9007&&item.jzoffset!=9009&&item.jzoffset!=9011&&
                item.jzoffset!=9013&&item.jzoffset!=9015&&item.jzoffset!=9017&&item.jzoffset!=132&&item.jzoffset!=134

        vb.zeroCalibration.setOnClickListener {
            // The two ratio registers are zeroed through the register just below them, and any
            // other jzoffset is written directly. Each click writes 1.
            var offset = when(item.jzoffset){
                9002->9001
                9004->9003
                else->item.jzoffset
            }
            viewModel.bleWorker.sendRequest06(Request06(offset, 1))
            Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show()
        }

        vb.titleSetting.setOnClickListener {
            // Runs on IO because the write requests are sent from here. Toasts switch to Main.
            lifecycleScope.launch(Dispatchers.IO) {
                //比例系数校准
                if (item.jzoffset==9002){
                    // Scales the current ratio by target over reading. For example, list[2]=1000,
                    // jzx=230 and monitordata=23.0 give value 2300, and 1000*230*10/2300 = 1000.
                    // Nothing happens before the first poll; a zero reading gives 0, which is
                    // refused.
                    val value = abs(monitordata * 100).toInt()
                    val finalValue = if (value == 0) 0L else ((list.getOrNull(2) ?: return@launch) * item.jzx!! * 10) / value
                    // Only ratios from 700 to 1300 inclusive are written, for example 1000 but not
                    // 1301.
                    if (finalValue< 700 || finalValue> 1300) { //误差太大
                        withContext(Dispatchers.Main) {
                            Toast.makeText(context, "误差太大_不能写入", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        viewModel.bleWorker.sendRequest06(Request06(item.jzoffset, finalValue.toInt()))
                    }
                }
                // Same formula as 9002, reading the stored ratio from list[4].
                if (item.jzoffset==9004){
                    val value = abs(monitordata * 100).toInt()
                    val finalValue = if (value == 0) 0L else ((list.getOrNull(4) ?: return@launch) * item.jzx!! * 10) / value
                    if (finalValue< 700 || finalValue> 1300) { //误差太大
                        withContext(Dispatchers.Main) {
                            Toast.makeText(context, "误差太大_不能写入", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        viewModel.bleWorker.sendRequest06(Request06(item.jzoffset, finalValue.toInt()))
                    }
                }

                // These write the target directly, without reading the device, so they work before
                // any poll. For 132, jzx = 23 writes 230, and 134 writes 23.
                if (item.jzoffset==132||item.jzoffset==134){
                    if (item.jzoffset==132){
                        viewModel.bleWorker.sendRequest06(Request06(item.jzoffset, item.jzx!!.toInt()*10))
                    }else{
                        viewModel.bleWorker.sendRequest06(Request06(item.jzoffset, item.jzx!!.toInt()))
                    }
                    withContext(Dispatchers.Main) {
                        Toast.makeText(context, "设置成功", Toast.LENGTH_SHORT).show()
                    }
                }

                //偏移量校准
                if (item.jzoffset==9007){
                    // The new offset is the stored offset plus (target minus reading).
                    // monitordata.toInt() truncates toward zero, so list[7]=5, jzx=100 and
                    // monitordata=97.6 give 5 + (100 - 97) = 8. Nothing happens before the first
                    // poll.
                    val finalValue = (list.getOrNull(7) ?: return@launch) + (item.jzx!! - monitordata.toInt())
                    // Only offsets from -199 to 200 are written. A result of -200 is refused.
                    if (finalValue<= -200|| finalValue> 200) { //误差太大
                        withContext(Dispatchers.Main) {
                            Toast.makeText(context, "误差太大_不能写入", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        viewModel.bleWorker.sendRequest06(Request06(item.jzoffset, finalValue.toInt()))
                    }
                }

                // Same as 9007, using list[9].
                if (item.jzoffset==9009){
                    val finalValue = (list.getOrNull(9) ?: return@launch) + (item.jzx!! - monitordata.toInt())
                    if (finalValue<= -200|| finalValue> 200) { //误差太大
                        withContext(Dispatchers.Main) {
                            Toast.makeText(context, "误差太大_不能写入", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        viewModel.bleWorker.sendRequest06(Request06(item.jzoffset, finalValue.toInt()))
                    }
                }

                // Same as 9007, using list[11].
                if (item.jzoffset==9011){
                    val finalValue = (list.getOrNull(11) ?: return@launch) + (item.jzx!! - monitordata.toInt())
                    if (finalValue<= -200|| finalValue> 200) { //误差太大
                        withContext(Dispatchers.Main) {
                            Toast.makeText(context, "误差太大_不能写入", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        viewModel.bleWorker.sendRequest06(Request06(item.jzoffset, finalValue.toInt()))
                    }
                }

                // Same as 9007, using list[13].
                if (item.jzoffset==9013){
                    val finalValue = (list.getOrNull(13) ?: return@launch) + (item.jzx!! - monitordata.toInt())
                    if (finalValue<= -200|| finalValue> 200) { //误差太大
                        withContext(Dispatchers.Main) {
                            Toast.makeText(context, "误差太大_不能写入", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        viewModel.bleWorker.sendRequest06(Request06(item.jzoffset, finalValue.toInt()))
                    }
                }

                // Same as 9007, using list[15].
                if (item.jzoffset==9015){
                    val finalValue = (list.getOrNull(15) ?: return@launch) + (item.jzx!! - monitordata.toInt())
                    if (finalValue<= -200|| finalValue> 200) { //误差太大
                        withContext(Dispatchers.Main) {
                            Toast.makeText(context, "误差太大_不能写入", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        viewModel.bleWorker.sendRequest06(Request06(item.jzoffset, finalValue.toInt()))
                    }
                }

                // Same as 9007, using list[17].
                if (item.jzoffset==9017){
                    val finalValue = (list.getOrNull(17) ?: return@launch) + (item.jzx!! - monitordata.toInt())
                    if (finalValue<= -200|| finalValue> 200) { //误差太大
                        withContext(Dispatchers.Main) {
                            Toast.makeText(context, "误差太大_不能写入", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        viewModel.bleWorker.sendRequest06(Request06(item.jzoffset, finalValue.toInt()))
                    }
                }
            }
        }
    }

    companion object {
        private const val ITEM = "item"
        /**
         * A factory that passes the item through the secondary constructor, so it is also saved in
         * the arguments.
         */
        fun instance(itemOfCopy: Item) = CalibrationDialog(itemOfCopy)
    }

}
