/*
 * An empty class with no fields or methods, so it holds no data.
 */
package com.dortetra.postobonDos.DataObject;

public class Sucursal {
}
