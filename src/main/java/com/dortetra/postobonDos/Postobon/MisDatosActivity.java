/*
 * Shows the user's data screen: a horizontal strip of product categories above a MisDatosFragment,
 * with a search field that hands control back to the calling activity. onCreate builds the views
 * from whatever category list DataController already caches, then consultarCategorias downloads
 * the list, stores it in DataController and has cargarCategorias push the cached list into the
 * adapter. Picking a category or the search field ends the activity through abrirCategoria,
 * returning the choice as a result. Every touch hides the soft keyboard, and a successful
 * attach-file result is passed on to the fragment's bank account dialog.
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
import com.dortetra.postobonDos.Fragment.MisDatosFragment;
import com.dortetra.postobonDos.Networking.APIs;
import com.dortetra.postobonDos.Networking.Networking;
import com.dortetra.postobonDos.R;
import com.dortetra.postobonDos.Util.Const;
import com.dortetra.postobonDos.Util.ProgressView;
import com.dortetra.postobonDos.Util.Util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;

public class MisDatosActivity extends AppCompatActivity implements View.OnTouchListener,OnItemClickListenerRecyclerView {

    private Toolbar toolbar;

    private String TAG = MisDatosActivity.class.getName();

    private TextView txtBuscarProducto;

    private MisDatosFragment misDatosFragment;

    private RecyclerView rcvCategorias;
    /**
     * Refers to the list last read from DataController; onItemClickRecyclerView indexes into it by
     * adapter position, so it has to match what the adapter shows.
     */
    private ArrayList<Categoria> listaCategorias;
    private CategoriaAdapter categoriaAdapter;

    /**
     * Re-reads the list from DataController rather than using the field, so it shows whatever was
     * last cached, including an older list when the download failed or came back empty.
     * runOnUiThread keeps the adapter change on the UI thread whichever thread calls this; a null
     * cache leaves the adapter untouched.
     */
    private void cargarCategorias(){

        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listaCategorias =  DataController.getInstance().getListaCategoria();
                    if(listaCategorias!=null) {
                        categoriaAdapter.setListaCategorias(listaCategorias);
                        categoriaAdapter.notifyDataSetChanged();
                    }

                }
            });
        }
        catch (Exception e){
            Log.e(TAG,"ERROR -> "+e.getMessage()+" "+e.getLocalizedMessage());
        }

    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if(supportActionBar!=null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(view -> onBackPressed());
        }

        getSupportActionBar().setTitle("Mis Datos");
    }

    /**
     * Returns the category (null from the search field) under "categoria" and the busqueda flag,
     * then finishes. When the activity has a parent, neither the result nor finish happens.
     */
    public void abrirCategoria(Categoria categoria,boolean busqueda){

        DataController.getInstance().getUsuario();
        Intent intent = new Intent();
        intent.putExtra("categoria",categoria);
        intent.putExtra("busqueda",busqueda);

        if(getParent()==null){
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    /**
     * Without internet, the alert's callable runs this method again, so a retry repeats the
     * connectivity check; a failed request offers the same retry. On failure or a non-array
     * response, the cached list is still loaded through cargarCategorias.
     */
    public void consultarCategorias(){

        if(!Util.checkInternet(this)){

            ProgressView.getInstance().Dismiss();

            Util.showDialog(this, "Alerta", getString(R.string.no_hay_conexion_internet), "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, new Callable() {
                @Override
                public Object call() throws Exception {
                    consultarCategorias();
                    return null;
                }
            },null);

            return;
        }

        Networking.get(APIs.URL_CATEGORIAS, new Networking.ICallback() {
            @Override
            public void onFail(String err) {

               ProgressView.getInstance().Dismiss();
               cargarCategorias();

                Util.showDialog(MisDatosActivity.this, "Alerta", getString(R.string.por_favor_valida_conexion_internet), "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, new Callable() {
                    @Override
                    public Object call() throws Exception {
                        consultarCategorias();
                        return null;
                    }
                },null);
            }

            @Override
            public void onSuccess(String resp) {

                try {
                    Log.d("JSON",resp);
                    JSONArray jsonArray = new JSONArray(resp);

                    Type listType = new TypeToken<ArrayList<Categoria>>(){}.getType();

                    // An empty array is not cached; the list already cached stays shown.
                    if(jsonArray.length()>0) {

                        ProgressView.getInstance().Dismiss();

                        listaCategorias = new Gson().fromJson(jsonArray.toString(), listType);
                        // The list is cached before cargarCategorias because that method reads
                        // from DataController, not from the parsed list.
                        DataController.getInstance().setListaCategoria(listaCategorias);
                        cargarCategorias();
                    }
                    else{

                        ProgressView.getInstance().Dismiss();
                        cargarCategorias();
                    }

                } catch (JSONException e) {

                    ProgressView.getInstance().Dismiss();
                    cargarCategorias();

                    Util.showDialog(MisDatosActivity.this, "Alerta","No se pudo descargar la lista de categorias", "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null,null);
                    Log.e(TAG,"ERROR -> "+e.getMessage()+" "+e.getLocalizedMessage());
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * While a view has focus, every touch anywhere in the window hides the soft keyboard, then the
     * event is dispatched normally so it still reaches its target.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();
        if(v!=null) {
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Must run after setContentView, since every view is looked up by id. The search field passes
     * a null category with busqueda true.
     */
    public void initComponents(){

        setupToolbar();

        rcvCategorias = findViewById(R.id.rcvCategorias);

         // The adapter starts from the cached list, or an empty one that the download fills.
         listaCategorias =  DataController.getInstance().getListaCategoria();
             rcvCategorias.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
              categoriaAdapter = new CategoriaAdapter(listaCategorias != null ? listaCategorias : new ArrayList<>(), this,"",this);
             rcvCategorias.setAdapter(categoriaAdapter);
        txtBuscarProducto = findViewById(R.id.txtBuscarProducto);
        txtBuscarProducto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirCategoria(null,true);
            }
        });

        // Kept in a field because onActivityResult reaches its dialogoCuentaBancaria; replace
        // swaps out anything already in fragmentMisDatos.
        misDatosFragment = new MisDatosFragment();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.fragmentMisDatos,misDatosFragment,null);
        fragmentTransaction.commit();
    }





    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode== RESULT_OK && requestCode==Const.RESP_ADJUNTAR_ARCHIVO_CALLBACK){
            Log.e(TAG," onActivityResult -> mis daros activity");
            misDatosFragment.dialogoCuentaBancaria.onResultAdjuntarArchivo(requestCode,resultCode,data);
        }
    }

    /**
     * The views are built first so the adapter exists before consultarCategorias can reach
     * cargarCategorias.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mis_datos);

        initComponents();
        consultarCategorias();

    }

    /**
     * Any view given this listener hides the keyboard through dispatchTouchEvent; returning false
     * lets the view go on handling the event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent ev) {

        dispatchTouchEvent(ev);

        return false;
    }

    /**
     * Only clicks from the category list are handled; position indexes listaCategorias.
     */
    @Override
    public void onItemClickRecyclerView(View view, View viewItem, int position) {

        if (view.getId() == R.id.rcvCategorias) {

            abrirCategoria(listaCategorias.get(position),false);

        }
    }
}
