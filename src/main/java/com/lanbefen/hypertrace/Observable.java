package com.lanbefen.hypertrace;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds at most one listener value and replays it to observers. setValue pushes only to subscribed
 * observers, while observe makes a one-off delivery without registering.
 */
public class Observable<T extends Listener>
{
    // keep a record of consumers for callbacks interested in this data
    private List<Callback<T>> observers = new ArrayList<>();
    // store the data
    private T value = null;

    public synchronized Observable<T> observe(Callback<T> observer){
        // hand the current value to the observer if it is still active, otherwise drop it
        if(this.value != null){
            if(this.value.isActive()){
                observer.accept(this.value);
            }
            else{
                // An inactive value is discarded so later observers do not receive it.
                this.value = null;
            }
        }

        return this;
    }

    public synchronized Observable<T> setValue(T value){
        // push out the new state to anyone ready for it
        if(value != null){
            for(int i = 0; i < this.observers.size(); i++){
                this.observers.get(i).accept(value);
            }
        }

        // and take note for late observers
        this.value = value;

        return this;
    }

    public synchronized Observable<T> subscribe(Callback<T> observer){
        // add the user to the list of observers
        this.observers.add(observer);

        // hand the current state to the new observer
        return this.observe(observer);
    }
}
