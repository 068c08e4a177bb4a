/*
 * Holds one address component: a long name, a short name and an array of type strings, with
 * accessors named after the fields in lower case.
 */
package com.dortetra.postobonDos.DataObject;

public class AddresComponent {

    private String long_name;
    private String short_name;
    private String[] types;


    public String getlong_name() {
        return long_name;
    }

    public String getshort_name() {
        return short_name;
    }

    /**
     * Returns the stored array itself, so changes made by the caller change this object.
     */
    public String[]  gettypes() {
        return types;
    }
    public void setlong_name(String long_name) {
        this.long_name = long_name;
    }
    public void setshort_name(String short_name) {
        this.short_name = short_name;
    }
    public void settypes(String[] types) {
        this.types= types;
    }
}
