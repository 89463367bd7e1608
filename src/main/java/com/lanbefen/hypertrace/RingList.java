/*
 * Keeps at most capacity elements in an ArrayList, overwrites the oldest once full, and get
 * returns them oldest first.
 */
package com.lanbefen.hypertrace;

import java.util.ArrayList;
import java.util.Collection;

public class RingList<E> extends ArrayList<E>
{
    private int capacity = 0;
    private int writeIndex = 0;

    public RingList(int capacity){
        super(capacity);
        this.capacity = capacity;
    }

    @Override
    public synchronized boolean add(E object)
    {
        if(!(this.size() < this.capacity)){
            // Once full, writeIndex marks the oldest slot: with capacity 3 holding a, b, c, adding
            // d overwrites slot 0 and moves writeIndex to 1.
            super.set(this.writeIndex++, object);
            this.writeIndex = this.writeIndex % this.capacity;
            return true;
        }

        return super.add(object);
    }

    @Override
    public synchronized boolean addAll(Collection<? extends E> elements)
    {
        for(int i=0; i<elements.size(); i++) {
            this.add((E)elements.toArray()[i]);
        }

        return true;
    }

    @Override
    public synchronized E get(int index)
    {
        if((index < 0) || (index > this.capacity - 1)){
            throw new IndexOutOfBoundsException();
        }

        // Continuing that example, get(0) reads slot 1 (b) and get(2) wraps to slot 0 (d).
        return super.get((this.writeIndex + index) % this.capacity);
    }
}
