package com.dortetra.postobonDos.Util;

import com.dortetra.postobonDos.DataObject.ProductoCobertura;

import d.g.c.d0.TypeToken;

import java.util.ArrayList;

/**
 * Keeps the generic list type at runtime, so Gson builds ProductoCobertura elements.
 */
public class ProductoCoberturaListType extends TypeToken<ArrayList<ProductoCobertura>> {}
