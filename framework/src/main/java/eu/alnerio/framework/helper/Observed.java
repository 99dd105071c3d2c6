package eu.alnerio.framework.helper;

import java.util.ArrayList;

/**
 * An object that tells its registered observers about its changes.
 */
public class Observed {

    private final ArrayList<Observer> observers = new ArrayList<Observer>();

    public void registerObserver(Observer observer) {
        // No duplicate check: registering twice gives two calls per notify.
        observers.add(observer);
    }

    public void unregisterObserver(Observer observer) {
        observers.remove(observer);
    }

    /**
     * Calls notify on every registered observer, in registration order.
     */
    public void notifyObservers() {
        // Iterates over a copy, so observers may unregister during notify. A throwing observer
        // stops the later ones.
        for (Observer observer : new ArrayList<Observer>(observers))
            observer.notify(this);
    }
}
