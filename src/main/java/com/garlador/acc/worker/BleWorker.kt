/*
 * Polls a Modbus device over BLE on one background thread and runs on-demand reads and writes on
 * that same thread. Every 250 ms after the previous pass ends, while in Loop state, the executor
 * walks the fixed read list. It strips each reply to its register bytes and hands it to the
 * callback. sendRequest03/05/06 first switch to Write state, which stops the current pass at its
 * next request, then queue their frame on the executor and block until it has run. Write state
 * lasts for six scheduled passes before polling resumes. Incoming bytes must be fed through
 * onBytesReceived so the master's synchronous send can complete.
 */
package com.garlador.acc.worker

import com.garlador.acc.manager.AppManager
import com.garlador.acc.ui.helper.ModbusRequest
import com.garlador.acc.ui.helper.Request03
import com.garlador.acc.ui.helper.Request05
import com.garlador.acc.ui.helper.Request06
import com.garlador.acc.ui.helper.bytesOfRequest
import java.util.Arrays
import java.util.concurrent.Callable
import java.util.concurrent.Future
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * The callback gets each polled request with its register bytes, or null when no reply came, and
 * it runs on the executor thread.
 */
class BleWorker(private val callback: (ModbusRequest, ByteArray?) -> Unit) {
    enum class State {
        Loop,
        Write,
        UPDATE
    }

    private val master = BleMaster()
    /**
     * Volatile because caller threads write it and the executor reads it between requests. The
     * switch to Write and the countdown are changed together under the instance lock.
     */
    @Volatile
    var state = State.Loop

    /**
     * Passes left before polling resumes. enterWriteState sets it to 5, and only the executor
     * thread decrements it.
     */
    private var countdown = 0

    /**
     * Read blocks polled in order on each pass. Request03(95, 2) appears four times, so it is
     * refreshed several times per pass.
     */
    private val loopRequests = listOf(
        Request03(95, 2),
        Request03(0, 26),
        Request03(32, 13),
        Request03(50, 42),
        Request03(92, 50),
        Request03(142, 50),
        Request03(192, 3),
        Request03(95, 2),
        Request03(1206, 3),
        Request03(1100, 2),
        Request03(1300, 5),
        Request03(1335, 10),
        Request03(1350, 5),
        Request03(1400, 5),
        Request03(1450, 5),
        Request03(1500, 5),
        Request03(95, 2),
        Request03(1633, 2),
        Request03(1385, 10),
        Request03(1435, 10),
        Request03(1485, 10),
        Request03(1535, 10),
        Request03(1705, 10),
        Request03(95, 2),
        Request03(1720, 10),
        Request03(1735, 10),
        Request03(1750, 10),
        Request03(1765, 10),
    )

    /**
     * A single thread runs both polling and on-demand requests, so only one frame is in flight on
     * the master at a time.
     */
    private val executor = ScheduledThreadPoolExecutor(1)

    init {
        executor.scheduleWithFixedDelay(
            {
                try {
                    if (state == State.Loop) {
                        for (request in loopRequests) {
                            // Rechecked before each request, so a pending write cuts the pass
                            // short instead of waiting for all 28 reads.
                            if (state == State.Loop) {
                                // A failure on one read, such as a short reply indexed past its
                                // end, is dropped so the rest of the list still runs.
                                try {
                                    handleLoopResponse(
                                        AppManager.takeSystemProps().slaveId,
                                        request,
                                        sendBytes(bytesOfRequest(AppManager.takeSystemProps().slaveId, request))
                                    )
                                } catch (_: Exception) {
                                }
                            }
                        }
                    }
                    // After a write, polling stays paused until the countdown runs out
                    if (state == State.Write) synchronized(this) {
                        // Trace: 5 becomes 4, 3, 2, 1, 0 and then -1 on the sixth pass, which
                        // resets it to 0 and returns to Loop. A write therefore pauses polling for
                        // at least six 250 ms delays.
                        countdown--
                        if (countdown < 0) {
                            countdown = 0

                            state = State.Loop
                        }
                    }
                } catch (_: Exception) {
                }
            },
            0,
            250,
            TimeUnit.MILLISECONDS
        )
    }

    /**
     * Checks a function-03 reply: byte 0 must echo the slave id, byte 1 the function code and byte
     * 2 the byte count, two per register. For 26 registers the count must be 52 and bytes 3
     * through 54 are passed on. A missing reply reaches the callback as null, while a mismatched
     * one is dropped.
     */
    private fun handleLoopResponse(slaveId: Byte, request: ModbusRequest, response: ByteArray?) {
        if (request is Request03) {
            val registerCount = request.numberOfRegisters
            if (response == null) {
                callback(request, null)
                return
            }

            if (response[0] != slaveId) {
                return
            }
            if (response[1] != 0x03.toByte()) {
                return
            }
            if (response[2].toUByte().toInt() != registerCount * 2) {
                return
            }

            callback(request, response.copyOfRange(3, registerCount * 2 + 3))
        }
    }

    private fun sendBytes(bytes: ByteArray?): ByteArray? {
        if (bytes == null) {
            return null
        }
        return master.sendSync(bytes)
    }

    fun onBytesReceived(bytes: ByteArray) {
        master.onBytesReceived(bytes)
    }

    /**
     * Uses the same reply checks as polling, but the expected id comes from AppManager.slaveId.
     * Any mismatch or exception returns null, and the callback is not called.
     */
    fun sendRequest03(request: ModbusRequest): ByteArray? {
        if (request !is Request03) {
            return null
        }
        try {
            val response = sendRequest(request) ?: return null
            val registerCount = request.numberOfRegisters
            if (response[0].toUByte().toInt() != AppManager.slaveId.toInt()) {
                return null
            }
            if (response[1].toUByte().toInt() != 0x03) {
                return null
            }
            if (response[2].toUByte().toInt() != registerCount * 2) {
                return null
            }

            return response.copyOfRange(3, registerCount * 2 + 3)
        } catch (_: Exception) {
            return null
        }
    }

    /**
     * Success means the reply equals a freshly built request frame byte for byte, since a
     * function-05 write is answered with an echo. A null reply never equals a built frame.
     */
    fun sendRequest05(request: ModbusRequest): Boolean {
        if (request !is Request05) {
            return false
        }
        return try {
            Arrays.equals(
                sendRequest(request),
                bytesOfRequest(AppManager.takeSystemProps().slaveId, request)
            )
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Same check as sendRequest05 but without the try, so an exception from building the frame
     * reaches the caller.
     */
    fun sendRequestWith05(request: ModbusRequest): Boolean {
        if (request !is Request05) {
            return false
        }
        return Arrays.equals(
            sendRequest(request),
            bytesOfRequest(AppManager.takeSystemProps().slaveId, request)
        )
    }

    /**
     * Function-06 writes are checked the same way, by comparing the echoed reply with the request
     * frame.
     */
    fun sendRequest06(request: ModbusRequest): Boolean {
        if (request !is Request06) {
            return false
        }
        return Arrays.equals(
            sendRequest(request),
            bytesOfRequest(AppManager.takeSystemProps().slaveId, request)
        )
    }

    /**
     * Queues the frame behind any pass already running and blocks the caller until it finishes. On
     * interruption or a failed task it returns null, and cancel(false) only stops the task if it
     * has not started.
     */
    private fun sendRequest(request: ModbusRequest): ByteArray? {
        enterWriteState()
        var future: Future<ByteArray?>? = null
        try {
            future = executor.submit(Callable {
                sendBytes(bytesOfRequest(AppManager.takeSystemProps().slaveId, request))
            })
            return future.get()
        } catch (_: Exception) {
            future?.cancel(false)
            return null
        }
    }

    /**
     * Each request restarts the countdown, so polling stays paused while writes keep arriving.
     */
    @Synchronized
    private fun enterWriteState() {
        state = State.Write
        countdown = 5
    }

    /**
     * Stops the polling schedule. Queued tasks are dropped and the running one is interrupted.
     */
    fun shutDown() {
        executor.shutdownNow()
    }
}
