/*
 * Holds the data for one inventory check. When ProgressView runs it, it posts bodyInventario to
 * url with an InventarioResponseCallback that reads these fields back to finish the add or the
 * remove.
 */
package com.dortetra.postobonDos.Util;

import com.dortetra.postobonDos.DataObject.ProductoPostobon;
import com.dortetra.postobonDos.Networking.Networking;

public class ConsultarInventarioTask implements ProgressView.ICallback{
    public final ComponenteBussiness componenteBussiness;
    public final String url;
    public final String bodyInventario;
    public final ProductoPostobon producto;
    public final int cantidad;

    public ConsultarInventarioTask(ComponenteBussiness componenteBussiness,String url,String bodyInventario,ProductoPostobon producto,int cantidad) {
        this.componenteBussiness =componenteBussiness;
        this.url = url;
        this.bodyInventario = bodyInventario;
        this.producto = producto;
        this.cantidad = cantidad;
    }

    @Override
    public void run() {
        // Unlike the age-confirmation PUTs, this request is sent without the user's token.
        Networking.post(url, bodyInventario, new InventarioResponseCallback(this));
    }

}
