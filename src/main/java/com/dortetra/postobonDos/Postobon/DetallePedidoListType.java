/*
 * Carries the generic type ArrayList<DetallePedido> to Gson past type erasure.
 */
package com.dortetra.postobonDos.Postobon;

import com.dortetra.postobonDos.DataObject.DetallePedido;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class DetallePedidoListType extends TypeToken<ArrayList<DetallePedido>> {
}
