/*
 * Gathers appended byte chunks into one buffer under the object's lock. getResponse waits up to
 * the timeout only while the buffer fails ByteHelper.checkCRC, and putResponse wakes waiters once
 * it passes.
 */
package com.garlador.acc.ui.helper;

// collects response bytes and wakes waiters once they pass the CRC check
public class WaitRoom {
    private byte[] bytes = new byte[0];

    private final long timeout;

    public WaitRoom(long timeout) {
        this.timeout = timeout;
    }

    public synchronized byte[] getResponse() {
        if (bytes == null || bytes.length == 0 || !ByteHelper.checkCRC(bytes)) {
            try {
                wait(timeout);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Null only when nothing arrived; after a timeout, whatever partial bytes have accumulated
        // are returned without a CRC check.
        return bytes.length == 0 ? null : bytes;
    }

    public synchronized void putResponse(byte[] sentBytes) {
        if (sentBytes == null) return;
        byte[] bytesLocal = bytes;
        bytes = new byte[bytesLocal.length + sentBytes.length];
        System.arraycopy(bytesLocal, 0, bytes, 0, bytesLocal.length);
        System.arraycopy(sentBytes, 0, bytes, bytesLocal.length, sentBytes.length);
        if (ByteHelper.checkCRC(bytes)) {
            notifyAll();
        }
    }
}
