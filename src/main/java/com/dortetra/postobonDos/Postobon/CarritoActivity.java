/*
 * Shows a horizontal strip of categories, hosts a CarritoFragment, and hands a chosen category or
 * a search request back to the launching activity as its result. onCreate first builds the views
 * from whatever list the DataController singleton already caches, then downloads the categories. A
 * successful download replaces that cache, and cargarCategorias re-reads it into the adapter on
 * the UI thread. When the device is offline or the request fails, a dialog offers a retry that
 * calls consultarCategorias again. Sign-in results that reach onActivityResult are passed to the
 * login dialog of the fragment.
 */
package com.dortetra.postobonDos.Postobon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortetra.postobonDos.Adapter.CategoriaAdapter;
import com.dortetra.postobonDos.DataController.DataController;
import com.dortetra.postobonDos.DataObject.Categoria;
import com.dortetra.postobonDos.Fragment.CarritoFragment;
import com.dortetra.postobonDos.Networking.APIs;
import com.dortetra.postobonDos.Networking.Networking;
import com.dortetra.postobonDos.R;
import com.dortetra.postobonDos.Util.Const;
import com.dortetra.postobonDos.Util.ProgressView;
import com.dortetra.postobonDos.Util.Util;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements OnItemClickListenerRecyclerView so that taps on category items come back here through
 * onItemClickRecyclerView.
 */
public class CarritoActivity extends AppCompatActivity implements View.OnTouchListener, OnItemClickListenerRecyclerView {

    private CategoriaAdapter categoriaAdapter;
    private RecyclerView rcvCategorias;
    /**
     * Item clicks use the adapter position as an index into this list, so it must hold the same
     * entries the adapter shows.
     */
    private ArrayList<Categoria> listaCategorias;
    private CarritoFragment carritoFragment;
    private String TAG = CarritoActivity.class.getName();
    private TextView txtBuscarProducto;
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carrito);
        // initComponents must run first because cargarCategorias, reached from the download
        // callbacks, uses the categoriaAdapter created there.
        initComponents();
        consultarCategorias();
    }

    private void cargarCategorias() {


        try {
            // The work is posted to the UI thread so the adapter and RecyclerView are only touched
            // there, whatever thread calls this.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // categoriaAdapter is created in initComponents, empty when nothing was cached.
                    listaCategorias = DataController.getInstance().getListaCategoria();
                    if (listaCategorias != null) {
                        categoriaAdapter.setListaCategorias(listaCategorias);
                        categoriaAdapter.notifyDataSetChanged();

                    }


                }
            });

        } catch (Exception e) {
            // A failure here is only logged, and the adapter keeps its previous contents.
            Log.e(TAG, "ERROR -> " + e.getMessage() + " ");
        }

    }

    // Set the toolbar to act as the ActionBar for this Activity window.
    private void setupToolbar() {

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Get a support ActionBar corresponding to this toolbar
        ActionBar ab = getSupportActionBar();

        // Enable the Up button
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            // The navigation icon runs onBackPressed, so Up closes the screen without calling
            // setResult.
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }

    }



    /**
     * Sends back "categoria", the chosen Categoria or null for a search, and "busqueda", true only
     * when the search box was tapped; Intent extras require Categoria to be Parcelable or
     * Serializable.
     */
    public void abrirCategoria(Categoria categoria, boolean buscar) {

        DataController.getInstance().getUsuario();

        Intent data = new Intent();
        data.putExtra("categoria", categoria);
        data.putExtra("busqueda", buscar);

        // Activity finished ok, return the data
        if (getParent() == null) {
            setResult(RESULT_OK, data);
            finish();
        }

    }


    public void consultarCategorias() {
        if (!Util.checkInternet(this)) {

            // Any progress view left open by a caller is closed before the alert appears.
            ProgressView.getInstance().Dismiss();

            // The dialog's callable calls this method again, so each press of Aceptar retries
            // until a connection is found.
            Util.showDialog(this, "Alerta", getString(R.string.no_hay_conexion_internet), "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, new Callable<Void>() {
                @Override
                public Void call() throws Exception {

                    consultarCategorias();

                    return null;
                }
            }, null);


        } else {

            Networking.get(APIs.URL_CATEGORIAS, new Networking.ICallback() {
                @Override
                public void onSuccess(String response) {

                    try {

                        Log.d("JSON", response);

                        // The response must be a JSON array; an object or malformed text throws
                        // JSONException and is handled in the catch below.
                        JSONArray jsonArray = new JSONArray(response);
                        Gson mGson = new Gson();

                        //Definimos a que clase debe convertirse cada JSONObject ka la que le estamos enviando por parametro
                        Type tipoListaCategorias = new TypeToken<ArrayList<Categoria>>() {
                        }.getType();

                        // An empty array is not cached; the list already cached stays shown.
                        if (jsonArray.length() > 0) {

                            ProgressView.getInstance().Dismiss();

                            // Gson maps each array element to a Categoria using the
                            // ArrayList<Categoria> type token above.
                            listaCategorias = mGson.fromJson(jsonArray.toString(), tipoListaCategorias);

                            // Caching the list in the singleton lets later instances of this
                            // screen start from it in initComponents.
                            DataController.getInstance().setListaCategoria(listaCategorias);

                            cargarCategorias();

                        } else {
                            ProgressView.getInstance().Dismiss();
                            cargarCategorias();
                        }


                    } catch (JSONException e) {

                        // After a parse error the cached list is still shown, and the alert has no
                        // retry callable, unlike the offline and onFail alerts.
                        ProgressView.getInstance().Dismiss();

                        cargarCategorias();

                        Util.showDialog(CarritoActivity.this, "Alerta", "No se pudo descargar la lista de categorias", "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);

                        Log.e(TAG, "ERROR -> " + e.getMessage() + " " + e.getLocalizedMessage());
                        e.printStackTrace();
                    }


                }

                @Override
                public void onFail(String mensaje) {
                    // On a network failure the cached categories are shown, and the alert's
                    // callable retries the download.
                    ProgressView.getInstance().Dismiss();

                    cargarCategorias();

                    Util.showDialog(CarritoActivity.this, "Alerta", getString(R.string.por_favor_valida_conexion_internet), "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {

                            consultarCategorias();

                            return null;
                        }
                    }, null);

                }
            });
        }


    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Forwarding the event hides the keyboard, and returning false leaves the touched view to
        // handle the touch as usual.
        dispatchTouchEvent(event);
        return false;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch while some view has focus closes the soft keyboard, and the event is still
        // dispatched normally afterwards.
        if (getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);


    }

    @Override
    public void onItemClickRecyclerView(View v, View itemView, int position) {

        // Only clicks from the category list are handled, and their position is read from
        // listaCategorias.
        switch (v.getId()) {
            case R.id.rcvCategorias:
                abrirCategoria(listaCategorias.get(position), false);
                break;

        }

    }

    public void initComponents() {


        setupToolbar();


        rcvCategorias = findViewById(R.id.rcvCategorias);

        // The adapter starts from the cached list, or an empty one that the download fills.
        listaCategorias = DataController.getInstance().getListaCategoria();

        rcvCategorias.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // When nothing is cached, the adapter gets a new empty list; the activity is passed as
        // both context and click listener.
        categoriaAdapter = new CategoriaAdapter(listaCategorias != null ? listaCategorias : new ArrayList<>(), CarritoActivity.this, "", CarritoActivity.this);

        rcvCategorias.setAdapter(categoriaAdapter);


        txtBuscarProducto = findViewById(R.id.txtBuscarProducto);
        txtBuscarProducto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the search box closes the screen with a null category and busqueda set
                // to true.
                abrirCategoria(null, true);
            }
        });

        carritoFragment = new CarritoFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment replaces whatever is in the fragmentPreguntas container; commit applies the
        // change asynchronously.
        transaction.replace(R.id.fragmentPreguntas, carritoFragment, null);
        transaction.commit();


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        if (carritoFragment != null) {

            // dialogoLogin is null unless the fragment has opened its login dialog, and in that
            // case the result only reaches super.
            DialogoLogin dialog = carritoFragment.dialogoLogin;
            if (dialog != null) {

                // Google sign-in result
                if (requestCode == Const.RC_SIGN_IN) {

                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

                    try {
                        // getResult throws ApiException when sign-in failed or was cancelled, and
                        // that case is only logged.
                        GoogleSignInAccount account = task.getResult(ApiException.class);
                        Log.d(TAG, "loginAuthWithGoogle:" + account.getId());

                        dialog.loginAuthWithGoogle(account.getIdToken());

                    } catch (ApiException e) {
                        Log.e(TAG, "Google sign in failed " + e.getMessage() + " " + e.getLocalizedMessage() + " " + e.getCause(), e);

                    }


                } else {
                    // Every request code other than RC_SIGN_IN is passed to the dialog's Facebook
                    // callback manager.
                    dialog.callbackManagerFacebook.onActivityResult(requestCode, resultCode, data);
                }


            }


        }


        // Calling super last still lets the FragmentActivity handling run for this result.
        super.onActivityResult( requestCode, resultCode, data);
    }
}
