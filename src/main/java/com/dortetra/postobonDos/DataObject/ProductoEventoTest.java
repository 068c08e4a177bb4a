/*
 * Holds an item id and a name. They are set only by the constructor, because the class declares no
 * accessors.
 */
package com.dortetra.postobonDos.DataObject;

import java.io.Serializable;

public class ProductoEventoTest implements Serializable {


    private String item_id;
    private String item_name;

    public ProductoEventoTest(String item_id, String item_name) {
        this.item_id = item_id;
        this.item_name = item_name;
    }

}
