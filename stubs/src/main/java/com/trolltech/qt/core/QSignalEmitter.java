// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of every object with signals. A signal is a public field; connect(receiver, "slot(Types)")
 * finds the receiver's method by name and parameter count (any access, inherited too), and emit
 * calls the connected slots at once, dropping the arguments a slot does not take.
 */
public class QSignalEmitter {

    /** A signal with its connected slots. */
    public abstract class AbstractSignal {
        private final int argumentCount;
        private final List<Object> receivers = new ArrayList<>();
        private final List<Method> slots = new ArrayList<>();

        AbstractSignal(int argumentCount) {
            this.argumentCount = argumentCount;
        }

        /** Connects the method named by the signature, e.g. "textEdited(String)", of the receiver. */
        public void connect(Object receiver, String method) {
            int open = method.indexOf('(');
            String name = open < 0 ? method : method.substring(0, open).trim();
            String parameters = open < 0 ? "" : method.substring(open + 1, method.lastIndexOf(')')).trim();
            int count = parameters.isEmpty() ? 0 : parameters.split(",").length;
            // Parameter types in the signature are ignored and the first method with the right
            // name and count wins; Qt Jambi matches the types as well.
            for (Class<?> c = receiver.getClass(); c != null; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    if (m.getName().equals(name) && m.getParameterCount() == count
                            && count <= argumentCount) {
                        m.setAccessible(true);
                        receivers.add(receiver);
                        slots.add(m);
                        return;
                    }
                }
            }
            throw new RuntimeException("No slot " + method + " in " + receiver.getClass().getName());
        }

        /** Calls every connected slot with the leading arguments it takes. */
        protected void emitArgs(Object... args) {
            List<Object> r = new ArrayList<>(receivers);
            List<Method> s = new ArrayList<>(slots);
            for (int i = 0; i < s.size(); i++) {
                if (r.get(i) instanceof QObject && ((QObject) r.get(i)).isDisposed()) {
                    continue;
                }
                try {
                    s.get(i).invoke(r.get(i), Arrays.copyOf(args, s.get(i).getParameterCount()));
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    throw new RuntimeException(cause);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /** A signal without arguments. */
    public final class Signal0 extends AbstractSignal {
        public Signal0() {
            super(0);
        }

        public void emit() {
            emitArgs();
        }
    }

    /** A signal with one argument. */
    public final class Signal1<A> extends AbstractSignal {
        public Signal1() {
            super(1);
        }

        public void emit(A a) {
            emitArgs(a);
        }
    }

    /** A signal with two arguments. */
    public final class Signal2<A, B> extends AbstractSignal {
        public Signal2() {
            super(2);
        }

        public void emit(A a, B b) {
            emitArgs(a, b);
        }
    }
}
