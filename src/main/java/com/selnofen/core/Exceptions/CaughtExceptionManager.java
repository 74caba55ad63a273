package com.selnofen.core.Exceptions;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class CaughtExceptionManager
{
    private static void initEncryptedBytes() {
        encryptedBytes = new byte[] {71, -6, 10, 99, -59, -18, -2, 54, -68, -46, -4, -18, -22, 68, -50, -45, -35, -1, -16, -27, 69, -52, -66, 6, -17, -26, -19, -4, -21, -14, 63, -55, -40, -28, -5, -23, -8, -28, 67, -67, -35, -25, -2, -11, -18, -59, -18, -2, 1, -46, -4, -18, -22};
    }

    private static HandlerThread handlerThread;
    private static Handler handler;
    private static ICaughtExceptionHandler exceptionHandler;
    private static byte[] encryptedBytes;

    private static Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg)
        {
            boolean handled = false;
            ICaughtExceptionHandler currentHandler = exceptionHandler;

            if (msg.obj != null && currentHandler != null)
            {
                Throwable ex = (Throwable)msg.obj;
                // Runs on the handler thread and reads exceptionHandler at delivery time, which
                // may be newer than the handler set when the exception was posted; once it was
                // cleared, the exception is dropped.
                currentHandler.handleException(ex);
                handled = true;
            }

            return handled;
        }
    };

    public static synchronized void setCaughtExceptionHandler(ICaughtExceptionHandler caughtExceptionHandler)
    {
        if (handlerThread == null) {
            // Only the first call creates the thread, and later calls just replace
            // exceptionHandler. The thread name is decoded from encryptedBytes, so the static
            // initializer must have filled it before this runs.
            handlerThread = new HandlerThread(decodeString((byte) encryptedBytes[48], (byte)((byte) encryptedBytes[48] - 1), (byte) encryptedBytes[48]).intern())
            {
                @Override
                protected void onLooperPrepared()
                {
                    super.onLooperPrepared();
                    
                    // handler is set only once the looper runs on the new thread. Until then
                    // handleException drops exceptions without reporting them.
                    handler = new Handler(handlerThread.getLooper(), messageCallback);
                }
            };
            
            handlerThread.start();        
        }
        exceptionHandler = caughtExceptionHandler;
    }

    public static synchronized void handleException(Throwable ex)
    {
        if (exceptionHandler != null) {
            if (handler != null) {
                try
                {
                    // Delivery is asynchronous and in posting order, and a failure to post is
                    // swallowed so the caller never sees it.
                    Message message = Message.obtain();
                    message.obj = ex;
                    handler.sendMessage(message);
                }
                catch(Throwable ignored) 
                { }
            }
        }
    }

    // Decodes a string stored in encryptedBytes
    private static String decodeString(byte lengthFactor, byte startFactor, int offsetFactor) {
        byte[] source = encryptedBytes;
        int length = (lengthFactor * 33) + 9;
        byte[] output = new byte[length];
        int position = 44 - (offsetFactor * 41);
        int value = (startFactor * 2) + 67;
        int index = 0;
        while (true) {
            int next = index + 1;
            // Each later byte is the previous one minus the next source byte and 15. The hibyte
            // constructor below maps each byte to a char from 0 to 255.
            output[index] = (byte)value;
            if (next == length) {
                return new String(output, 0);
            }
            int nextPosition = position + 1;
            value -= source[nextPosition];
            value += -15;
            index = next;
            position = nextPosition;
        }
    }

    static {
        initEncryptedBytes();
    }
}
