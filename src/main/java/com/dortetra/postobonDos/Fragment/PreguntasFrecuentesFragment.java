/*
 * Shows the questions of one FAQ group in an ExpandableListView and lets the user search questions
 * through the FAQ endpoint. Setup happens in onResume: cargarBundle reads the "agrupador" and
 * "busqueda" arguments, then init binds the views, an adapter over the current questions and a
 * SearchTextWatcher. The watcher turns edits of the search field into calls to traerInfoPreguntas,
 * which fetches the matches, parses them with Gson and replaces the adapter's list. The "-" text
 * written during setup is a marker that the watcher turns into an empty field without searching,
 * while a field emptied by hand pops the back stack.
 */
package com.dortetra.postobonDos.Fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.dortetra.postobonDos.Adapter.PreguntasFrecuentesAdapter;
import com.dortetra.postobonDos.DataObject.PreguntasFrecuente;
import com.dortetra.postobonDos.DataObject.PreguntasFrecuenteAgrupador;
import com.dortetra.postobonDos.Networking.APIs;
import com.dortetra.postobonDos.Networking.Networking;
import com.dortetra.postobonDos.Postobon.PreguntasFrecuentesActivity;
import com.dortetra.postobonDos.R;
import com.dortetra.postobonDos.Util.Const;
import com.dortetra.postobonDos.Util.ProgressView;
import com.dortetra.postobonDos.Util.Util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class PreguntasFrecuentesFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public String TAG = PreguntasFrecuentesFragment.class.getName();
    /**
     * Marker text written into the search field during setup; afterTextChanged recognises it and
     * clears the field instead of searching.
     */
    public String SET_VACIO = "-";

    private Button btnSeguirComprando;
    private EditText edtBuscarPregunta;

    private ExpandableListView exlvwPreguntas;
    private PreguntasFrecuentesAdapter adapterPreguntasFrecuentes;

    /**
     * Starts empty in onCreate, takes the group's questions in cargarBundle, and is replaced by
     * each search result or cleared by an empty search text.
     */
    private ArrayList<PreguntasFrecuente> preguntas;
    /**
     * Read from the "busqueda" argument; when it is true, init focuses the search field and opens
     * the keyboard.
     */
    public boolean busqueda = false;
    public PreguntasFrecuenteAgrupador preguntasFrecuenteAgrupador = null;
    private String mParam1;
    private String mParam2;
    private View view;
    private SearchTextWatcher searchTextWatcher;
    public PreguntasFrecuentesFragment() {
        // Required empty public constructor
    }

    /**
     * Each value is only overwritten when its key is present, so a missing "agrupador" keeps the
     * empty list from onCreate, and a null group leaves preguntas unchanged.
     */
    private void cargarBundle(){

        Bundle bundle =getArguments();

        if(bundle != null){
            if(bundle.containsKey("agrupador")) {
                preguntasFrecuenteAgrupador = (PreguntasFrecuenteAgrupador) bundle.getSerializable("agrupador");

                if(preguntasFrecuenteAgrupador !=null)
                {
                    preguntas = preguntasFrecuenteAgrupador.getPreguntas();
                }

            }
            if(bundle.containsKey("busqueda")){

                busqueda = bundle.getBoolean("busqueda",false);
            }
        }

    }

    private void init(View view) {

        exlvwPreguntas = view.findViewById(R.id.exlvwPreguntas);

        btnSeguirComprando = view.findViewById(R.id.btnSeguirComprando);


        edtBuscarPregunta = view.findViewById(R.id.edtBuscarPregunta);

        // A resume runs this again on the same field: the watcher of the previous run is taken
        // off first, so one watcher stays.
        if (searchTextWatcher != null) edtBuscarPregunta.removeTextChangedListener(searchTextWatcher);

        // Written before the new watcher is attached, so this write triggers nothing; the write in
        // onResume after init is the one the watcher sees.
        edtBuscarPregunta.setText(SET_VACIO);

        searchTextWatcher = new SearchTextWatcher(edtBuscarPregunta);
        edtBuscarPregunta.addTextChangedListener(searchTextWatcher);

        // A new adapter is built on each resume from whatever preguntas holds after cargarBundle.
        adapterPreguntasFrecuentes = new PreguntasFrecuentesAdapter(preguntas,getActivity());
        exlvwPreguntas.setNestedScrollingEnabled(false);
        exlvwPreguntas.setAdapter(adapterPreguntasFrecuentes);

        btnSeguirComprando.setOnClickListener(this);

        if(busqueda){

            edtBuscarPregunta.requestFocus();

            Util.showKeyboardOnEditText(getContext(),edtBuscarPregunta);
        }

        // A non-null but empty question list gets a toast; a null list skips the check.
        if(preguntas != null)
        {
            if(preguntas.size() == 0)
            {
                Util.showToast(getContext(),"No hay preguntas para mostrar.");
            }
        }


    }

    private void mostrarAlerta(final String message){

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Util.showDialog(getActivity(),"Alerta", message, "Aceptar", "", R.drawable.ic_error_outline_black_24dp,
                        Const.MENSAJE_ERROR, true, false, null, null);

            }
        });
    }

    public static PreguntasFrecuentesFragment newInstance(String param1, String param2) {
        PreguntasFrecuentesFragment fragment = new PreguntasFrecuentesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Also called by the watcher when the search field is emptied, which takes the user back
     * through the fragment back stack if it has entries.
     */
    public void onBackPressed() {

        getActivity().getSupportFragmentManager().getBackStackEntryCount();
        int count = getActivity().getSupportFragmentManager().getBackStackEntryCount();
        if (count>0) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSeguirComprando)
        {
            ((PreguntasFrecuentesActivity)getActivity()).finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reset on each creation, so cargarBundle starts from no group, search mode off and an
        // empty list.
        busqueda = false;
        preguntasFrecuenteAgrupador = null;
        preguntas = new ArrayList<>();

        if (getArguments() != null) {

            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_preguntas_frecuentes, container, false);

        // Only inflates here; the views are bound later by init in onResume.
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Arguments and views are set up in onResume, not onCreateView, so the whole screen is
        // rebuilt every time the fragment returns to the foreground, with one search watcher.
        cargarBundle();

        init(view);

        // Trace: this write fires the watcher with "-", which matches SET_VACIO, so the field is
        // set to "" while the watcher is detached, and no request or back navigation follows.
        edtBuscarPregunta.setText(SET_VACIO);


    }

    public void traerInfoPreguntas(String contenidoBusqueda){

        // Empty text clears the list locally and makes no request.
        if (contenidoBusqueda.equals("")) {



            preguntas = new ArrayList<>();

            adapterPreguntasFrecuentes.setListaPreguntasFrecuentes(preguntas);
            adapterPreguntasFrecuentes.notifyDataSetChanged();



            return;
        }

        if (!Util.checkInternet(getActivity())) {
            mostrarAlerta("No hay conexion a internet");
            return;
        }

        // The search text is encoded so it stays a single query value
        String parametros;
        try {
            // For example, "como pago" becomes "busqueda=como+pago", which is then appended after
            // "?" to the FAQ URL.
            parametros = "busqueda=" + URLEncoder.encode(contenidoBusqueda, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If UTF-8 encoding is reported as unsupported, the raw text is sent unencoded.
            parametros = "busqueda=" + contenidoBusqueda;
        }
        final String url = APIs.URL_PREGUNTAS_FRECUENTES + "?" + parametros;



        ProgressView.getInstance().Dismiss();
        ProgressView.getInstance().Show(getActivity(), new ProgressView.ICallback() {
            @Override
            public void run() {

                Networking.get(url, new Networking.ICallback() {
                    @Override
                    public void onFail(String error) {
                        ProgressView.getInstance().Dismiss();
                        // A failed request closes the indicator and shows the connection alert
                        // through mostrarAlerta, which posts it to the UI thread.
                        mostrarAlerta(getString(R.string.por_favor_valida_conexion_internet));
                    }

                    @Override
                    public void onSuccess(String contenido) {
                        try {

                            JSONArray array = new JSONArray(contenido);

                            Type tipoObjetoPreguntasFrecuentes = new TypeToken<ArrayList<PreguntasFrecuente>>() {
                            }.getType();

                            // An empty array clears the list and says that nothing was found.
                            preguntas = new Gson().fromJson(array.toString(), tipoObjetoPreguntasFrecuentes);

                            adapterPreguntasFrecuentes.setListaPreguntasFrecuentes(preguntas);
                            adapterPreguntasFrecuentes.notifyDataSetChanged();

                            ProgressView.getInstance().Dismiss();

                            if(preguntas != null)
                            {
                                if(preguntas.size() == 0)
                                {
                                    Util.showToast(getContext(),"No hay preguntas para mostrar.");
                                }
                            }

                            ProgressView.getInstance().Dismiss();

                        } catch (JSONException e) {
                            // A body that is not a JSON array ends here: the indicator closes, an
                            // error dialog appears and the previous list stays.
                            ProgressView.getInstance().Dismiss();
                            Util.showDialog(getContext(),"Alerta", "No se pudo descargar la lista de categorias", "Aceptar", "", R.drawable.ic_error_outline_black_24dp, Const.MENSAJE_ERROR, true, false, null, null);
                            Log.e(TAG, "ERROR -> " + e.getMessage() + " " + e.getLocalizedMessage());

                            e.printStackTrace();
                        }


                    }
                });


            }
        });
    }

    /**
     * Only afterTextChanged reacts; the other two callbacks do nothing.
     */
    public class SearchTextWatcher implements TextWatcher {

        public EditText editText;

        public SearchTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public synchronized void beforeTextChanged(CharSequence s, int start, int count, int after) {



        }

        @Override
        public synchronized void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public synchronized void afterTextChanged(Editable s) {

            String pregunta = s.toString().trim();



            if (editText != null) {

                // The watcher detaches itself before it changes the field, so its own setText("")
                // cannot re-enter afterTextChanged; it is attached again at the end whichever
                // branch ran.
                editText.removeTextChangedListener(this);

                if(editText.getId() == R.id.edtBuscarPregunta)
                {

                    edtBuscarPregunta.removeTextChangedListener(this);

                    // The text is trimmed first, so " - " also counts as the marker and clears the
                    // field.
                    if (pregunta.equals(SET_VACIO))
                    {
                        editText.setText("");
                    }
                    else if (pregunta.length() > Const.CARACTER_MINIMO_BUSQUEDA) {

                        traerInfoPreguntas(pregunta);
                    }
                    else if(pregunta.length()==0) {
                        onBackPressed();
                    }


                }

                editText.addTextChangedListener(this);
            }

        }

    }
}
