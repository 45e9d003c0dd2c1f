// Stands in for the generator controller (ACC1700) at the far end of the BLE link: a table of
// 16-bit holding registers and of coils that answers Modbus RTU frames addressed to its slave id:
// 03 reads registers, 05 writes a coil (FF00 on, 0000 off) and 06 writes a register, both echoed.
// Replies carry a correct CRC; a frame with a bad CRC, for another slave id or that it cannot
// serve gets no answer. Its BLE side offers the serial service and characteristic the app uses.
package standin

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import com.clj.fastble.StandInPeripheral
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class ControllerStandIn(@Volatile var slaveId: Int = 1) : StandInPeripheral {
    /** Holding registers by address, each 0..0xFFFF; an unset register reads 0. */
    val registers = ConcurrentHashMap<Int, Int>()

    /** Coils by address; an unset coil is off. */
    val coils = ConcurrentHashMap<Int, Boolean>()

    override val services: List<BluetoothGattService> by lazy {
        val service = BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        service.addCharacteristic(
            BluetoothGattCharacteristic(
                CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE or
                        BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE or
                        BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE
            )
        )
        listOf(service)
    }

    override fun onWrite(characteristic: BluetoothGattCharacteristic, data: ByteArray): ByteArray? =
        if (characteristic.uuid == CHARACTERISTIC) answer(data) else null

    /** The reply to one request frame, or null when the controller stays silent. */
    fun answer(frame: ByteArray): ByteArray? {
        if (frame.size != 8 || !crc(frame.copyOf(6)).contentEquals(frame.copyOfRange(6, 8))) return null
        if (frame[0].toInt() and 0xFF != slaveId) return null
        val address = word(frame, 2)
        val value = word(frame, 4)
        // An unknown function code, a read count outside 1..125 or a coil value other than
        // FF00/0000 gets silence here, whereas the Modbus standard has the server reply with an
        // exception response.
        val body = when (frame[1].toInt()) {
            3 -> {
                if (value !in 1..125) return null
                byteArrayOf(frame[0], 3, (value * 2).toByte()) + ByteArray(value * 2) {
                    val register = registers[address + it / 2] ?: 0
                    (if (it % 2 == 0) register shr 8 else register).toByte()
                }
            }
            5 -> {
                coils[address] = when (value) {
                    0xFF00 -> true
                    0 -> false
                    else -> return null
                }
                frame.copyOf(6)
            }
            6 -> {
                registers[address] = value
                frame.copyOf(6)
            }
            else -> return null
        }
        return body + crc(body)
    }

    private fun word(bytes: ByteArray, at: Int) =
        (bytes[at].toInt() and 0xFF shl 8) or (bytes[at + 1].toInt() and 0xFF)

    /** Modbus CRC-16 (reflected polynomial 0xA001, start 0xFFFF), low byte first. */
    private fun crc(bytes: ByteArray): ByteArray {
        var crc = 0xFFFF
        for (b in bytes) {
            crc = crc xor (b.toInt() and 0xFF)
            for (i in 0 until 8) crc = if (crc and 1 == 1) crc ushr 1 xor 0xA001 else crc ushr 1
        }
        return byteArrayOf(crc.toByte(), (crc shr 8).toByte())
    }

    companion object {
        val SERVICE: UUID = UUID.fromString("55535343-fe7d-4ae5-8fa9-9fafd205e455")
        val CHARACTERISTIC: UUID = UUID.fromString("49535343-1e4d-4bd9-ba61-23c647249616")
    }
}
