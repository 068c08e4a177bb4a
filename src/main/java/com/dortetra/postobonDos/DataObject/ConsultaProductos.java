/*
 * Holds one page of a paged product query: the Producto results plus page counters.
 */
package com.dortetra.postobonDos.DataObject;

import java.util.ArrayList;

public class ConsultaProductos {

    /**
     * next, now, prev, pages and total are stored as given. The class neither computes nor checks
     * them, for example that now lies between prev and next.
     */
    private long next;
    private long now;
    private long pages;
    private long prev;
    /**
     * Null until setResult is called; the class never creates an empty list itself.
     */
    private ArrayList<Producto> result;
    private long total;

    public long getNext() {
        return next;
    }

    public long getNow() {
        return now;
    }

    public long getPages() {
        return pages;
    }

    public long getPrev() {
        return prev;
    }

    public ArrayList<Producto> getResult() {
        return result;
    }

    public long getTotal() {
        return total;
    }

    public void setNext(long next) {
        this.next = next;
    }

    public void setNow(long now) {
        this.now = now;
    }

    public void setPages(long pages) {
        this.pages = pages;
    }

    public void setPrev(long prev) {
        this.prev = prev;
    }

    public void setResult(ArrayList<Producto> result) {
        this.result = result;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
