/*
 * Gives Gson the generic list type it needs to parse ProductoCobertura arrays.
 */
package com.dortetra.postobonDos.Util;

import com.dortetra.postobonDos.DataObject.ProductoCobertura;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class ProductoCoberturaListType extends TypeToken<ArrayList<ProductoCobertura>> {}
