/*
 * Single-method callback that receives an int position through onClickVerTodos.
 */
package com.dortetra.postobonDos.Postobon;

public interface ListenerAdapterComponent {

    void onClickVerTodos(int posicion);
}
