/*
 * Callback interface whose one method receives a flag for recalculating the price.
 */
package com.dortetra.postobonDos.Util;

public interface ListenerComponenteBussiness {

    void setOnClickListenerAgregar(boolean calcularNuevoPrecio);
}
