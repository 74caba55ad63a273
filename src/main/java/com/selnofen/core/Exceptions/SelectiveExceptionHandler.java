package com.selnofen.core.Exceptions;

import com.selnofen.core.log.Logger;

import java.util.Iterator;
import java.util.Set;

public class SelectiveExceptionHandler implements Thread.UncaughtExceptionHandler
{
    static {
        new Logger();
    }
    
    private Thread.UncaughtExceptionHandler defaultHandler;    
    private Listener listener;
    private Set<String> stackFilters;

    public interface Listener
    {
        void traceUncaughtException(Thread thread, Throwable exception);
    }

    public SelectiveExceptionHandler(Listener listener, Set<String> exceptionFilters)
    {
        this.stackFilters = exceptionFilters;
        this.listener = listener;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Each new instance becomes the process-wide default and chains to the previous default,
        // so several instances form a chain.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override    
    public void uncaughtException(Thread thread, Throwable ex)
    {
        // Without filters or a listener, every exception goes straight to the previous default
        // handler.
        if (stackFilters != null && listener != null)
        {
            boolean isProcessed = false;

            try {
                StackTraceElement[] stacktraceElement = ex.getStackTrace();
                int elementCount = stacktraceElement.length;

                // Filters are plain substrings of each frame's toString(). An empty filter matches
                // any frame, an empty stack trace matches nothing, and scanning stops at the first
                // match.
                for (int positionStart = 0; positionStart < elementCount && !isProcessed; positionStart++) {
                    String currentStacktraceElement = stacktraceElement[positionStart].toString();

                    Iterator<String> exceptionFilter = stackFilters.iterator();

                    while (exceptionFilter.hasNext()) {
                        String filter = exceptionFilter.next();

                        if (currentStacktraceElement != null && currentStacktraceElement.contains(filter)) {
                            isProcessed = true;
                            break;
                        }
                    }
                }
            } catch (Throwable t) {
                // a stack trace that cannot be scanned goes to the default handler
            }

            // a matching frame is reported to the listener only
            if (isProcessed) {
                // The previous default handler is skipped for matched exceptions, so its usual
                // handling does not run.
                listener.traceUncaughtException(thread, ex);
                return;
            }
        }

        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
