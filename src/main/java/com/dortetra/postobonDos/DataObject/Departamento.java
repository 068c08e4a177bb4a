/*
 * A department with a numeric id and a name, filled by Gson in DepartamentosLoader.
 */
package com.dortetra.postobonDos.DataObject;

public class Departamento {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
