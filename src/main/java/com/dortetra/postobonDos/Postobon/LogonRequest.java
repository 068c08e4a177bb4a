/*
 * Signs the stored user in again when the catalog starts. run posts the login JSON. When the
 * answer carries a client, it puts the password and the returned token on that client, keeps the
 * client in DataController and saves user, password, token, the current date and the client to the
 * session. Whether the login succeeds, returns no client or fails, the wait view is dismissed and
 * the activity loads its interface, so the start never stops on this request.
 */
package com.dortetra.postobonDos.Postobon;

import android.util.Log;

import com.dortetra.postobonDos.DataController.DataController;
import com.dortetra.postobonDos.DataObject.Usuario;
import com.dortetra.postobonDos.DataObject.UsuarioLogin;
import com.dortetra.postobonDos.Networking.Networking;
import com.dortetra.postobonDos.Util.ProgressView;
import com.dortetra.postobonDos.Util.Session;
import com.dortetra.postobonDos.Util.Util;
import com.google.gson.Gson;

/**
 * Progress task of the catalog's start: signs in again with the stored user and password, keeps
 * the user and token in memory and in the session, then loads the interface (as a guest when the
 * login fails).
 */
public class LogonRequest implements ProgressView.ICallback {
    /**
     * Set once by the constructor: json is the body posted to url, and clave and usuario are the
     * values written back to the session.
     */
    final PostobonCatalogoActivity activity;
    final String url;
    final String json;
    final String clave;
    final String usuario;

    public LogonRequest(PostobonCatalogoActivity activity, String url, String json, String clave, String usuario) {
        this.activity = activity;
        this.url = url;
        this.json = json;
        this.clave = clave;
        this.usuario = usuario;
    }

    @Override
    public void run() {
        Networking.post(url, json, new Networking.ICallback() {
            @Override
            public void onSuccess(String response) {
                // Gson gives null for an empty body. That case and an answer without a client both
                // skip storing and go straight to loading the interface.
                UsuarioLogin userLogin = new Gson().fromJson(response, UsuarioLogin.class);
                if (userLogin != null && userLogin.getCliente() != null) {
                    Usuario cliente = userLogin.getCliente();
                    cliente.setClave(clave);
                    cliente.setToken(userLogin.getToken());
                    DataController.getInstance().setUsuario(cliente);
                    Session.saveConfig(activity, usuario, clave, userLogin.getToken(), Util.GenerarFechaMovil(), cliente);
                }
                ProgressView.getInstance().Dismiss();
                activity.cargaInterfaz();
            }

            @Override
            public void onFail(String mensaje) {
                Log.e(activity.TAG, getClass().getSimpleName() + " -> " + mensaje);
                ProgressView.getInstance().Dismiss();
                activity.cargaInterfaz();
            }
        });
    }
}
