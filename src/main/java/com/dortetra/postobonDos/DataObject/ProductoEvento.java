/*
 * Groups item values as strings. The class declares no getters or setters, so values enter only
 * through the two constructors.
 */
package com.dortetra.postobonDos.DataObject;

import java.io.Serializable;

public class ProductoEvento implements Serializable {
    private String item_id;
    private String item_name;
    private String item_brand;
    private String price;
    private String quantity;
    private String currency;
    private String value;

    /**
     * Only item_id, price, quantity and value are parameters here; item_name, item_brand and
     * currency are not.
     */
    public ProductoEvento(String item_id, String price, String quantity, String value) {
        this.item_id = item_id;
        this.item_name = item_name;
        this.item_brand = item_brand;
        this.price = price;
        this.quantity = quantity;
        this.currency = currency;
        this.value = value;
    }

    public ProductoEvento(String item_id, String item_name) {
        this.item_id = item_id;
        this.item_name = item_name;
    }
}
