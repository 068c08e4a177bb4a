/*
 * Same paging shape as ConsultaProductos, but the result page holds ProductoPostobon items.
 */
package com.dortetra.postobonDos.DataObject;

import java.util.ArrayList;

public class ConsultaProductosPostobon {

    /**
     * The counters are plain longs with no checks between them. With no setter call each stays 0,
     * so pages and total both read 0.
     */
    private long next;
    private long now;
    private long pages;
    private long prev;
    /**
     * Null until setResult is called. The getter returns this same list, so callers share it.
     */
    private ArrayList<ProductoPostobon> result;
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

    public ArrayList<ProductoPostobon> getResult() {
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

    public void setResult(ArrayList<ProductoPostobon> result) {
        this.result = result;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
