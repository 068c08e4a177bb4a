/*
 * Loads the FAQ groups from the FAQ endpoint and shows them in a vertical RecyclerView, handing
 * taps on a group or on the search text to the host PreguntasFrecuentesActivity. onCreateView
 * inflates the layout and calls init, which wires the views, binds an adapter to an empty list and
 * starts traerInfoPreguntas. That fetch shows a progress indicator, parses the JSON array with
 * Gson and gives the new list to both this fragment and the adapter, so click positions index the
 * list the adapter shows. The close button finishes the host activity.
 */
package com.dortetra.postobonDos.Fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortetra.postobonDos.Adapter.AgrupadorAdapter;
import com.dortetra.postobonDos.DataObject.PreguntasFrecuenteAgrupador;
import com.dortetra.postobonDos.Networking.APIs;
import com.dortetra.postobonDos.Networking.Networking;
import com.dortetra.postobonDos.Postobon.OnItemClickListenerRecyclerView;
import com.dortetra.postobonDos.Postobon.PreguntasFrecuentesActivity;
import com.dortetra.postobonDos.R;
import com.dortetra.postobonDos.Util.Const;
import com.dortetra.postobonDos.Util.ProgressView;
import com.dortetra.postobonDos.Util.Util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class PreguntasFrecuentesAgrupadorFragment extends Fragment implements View.OnClickListener,OnItemClickListenerRecyclerView {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public String TAG = PreguntasFrecuentesAgrupadorFragment.class.getName();
    private Button btnSeguirComprando;

    private RecyclerView rcvAgrupadores;
    private AgrupadorAdapter adapterAgrupador;
    private TextView txtBuscarPregunta;

    /**
     * Replaced as a whole by each non-empty fetch result; onItemClickRecyclerView reads positions
     * from it, so it must stay the same list the adapter was last given.
     */
    private ArrayList<PreguntasFrecuenteAgrupador> listaPreguntasFrecuentesAgrupador;
    private String mParam1;
    private String mParam2;
    private View view;
    public PreguntasFrecuentesAgrupadorFragment() {
        // Required empty public constructor
    }

    private void init(View view) {

        btnSeguirComprando = view.findViewById(R.id.btnSeguirComprando);

        rcvAgrupadores = view.findViewById(R.id.rcvAgrupadores);
        txtBuscarPregunta = view.findViewById(R.id.txtBuscarPregunta);

        // Tapping the search text opens the question screen with no group and busqueda set to
        // true.
        txtBuscarPregunta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirPreguntas(null,true);
            }
        });


        listaPreguntasFrecuentesAgrupador = new ArrayList<>();

        // The adapter starts on this empty list, with this fragment as its item click listener;
        // rows only appear once traerInfoPreguntas swaps in a fetched list.
        adapterAgrupador = new AgrupadorAdapter(listaPreguntasFrecuentesAgrupador,getActivity(),PreguntasFrecuentesAgrupadorFragment.this);
        rcvAgrupadores.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rcvAgrupadores.setNestedScrollingEnabled(false);
        rcvAgrupadores.setAdapter(adapterAgrupador);

        btnSeguirComprando.setOnClickListener(this);

        // init runs from onCreateView, so every newly created view fetches the groups again.
        traerInfoPreguntas();
    }

    private void mostrarAlerta(final String message){

        // Posted to the UI thread so the alert can be requested from any thread, including network
        // callbacks.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Util.showDialog(getActivity(),"Alerta", message, "Aceptar", "", R.drawable.ic_error_outline_black_24dp,
                        Const.MENSAJE_ERROR, true, false, null, null);

            }
        });
    }

    public static PreguntasFrecuentesAgrupadorFragment newInstance(String param1, String param2) {
        PreguntasFrecuentesAgrupadorFragment fragment = new PreguntasFrecuentesAgrupadorFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The cast means this fragment works only inside PreguntasFrecuentesActivity; any other host
     * throws ClassCastException. A tapped row passes its group with false, and the search entry
     * passes null with true.
     */
    public void abrirPreguntas(PreguntasFrecuenteAgrupador agrupadorSeleccionado, boolean busqueda){

        ((PreguntasFrecuentesActivity)getActivity()).initFragmentPreguntas(agrupadorSeleccionado,busqueda);
    }

    /**
     * Pops the top entry of the activity's fragment back stack; with an empty back stack nothing
     * happens.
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
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_preguntas_frecuentes_agrupador, container, false);

        init(view);

        return view;
    }

    @Override
    public void onItemClickRecyclerView(View view, View holder, int position) {

        // Only clicks reported for the groups RecyclerView are handled, and position indexes the
        // list last handed to the adapter.
        if(view.getId() == R.id.rcvAgrupadores){
            abrirPreguntas(listaPreguntasFrecuentesAgrupador.get(position), false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();




    }

    public void traerInfoPreguntas(){

        // Without connectivity no request is made and the list keeps its current contents; an
        // alert is shown instead.
        if (!Util.checkInternet(getActivity())) {
            mostrarAlerta("No hay conexion a internet");
            return;
        }

        String url = APIs.URL_PREGUNTAS_FRECUENTES;


        // Any indicator still open is closed before a new one is shown, and the request starts
        // from inside the callback that Show receives.
        ProgressView.getInstance().Dismiss();
        ProgressView.getInstance().Show(getActivity(), new ProgressView.ICallback() {
            @Override
            public void run() {

                Networking.get(url, new Networking.ICallback() {
                    @Override
                    public void onFail(String error) {
                        // A failed request only closes the indicator; the list keeps what it had
                        // before.
                        ProgressView.getInstance().Dismiss();
                    }

                    @Override
                    public void onSuccess(String contenido) {
                        try {

                            JSONArray array = new JSONArray(contenido);

                            Type tipoObjetoPreguntasFrecuentesAgrupador = new TypeToken<ArrayList<PreguntasFrecuenteAgrupador>>() {
                            }.getType();

                            // An empty array leaves the list and the adapter untouched and only
                            // closes the indicator.
                            if (array.length() > 0) {

                                // Gson builds a new ArrayList of groups from the array text;
                                // afterwards the field and the adapter both point at that list.
                                listaPreguntasFrecuentesAgrupador = new Gson().fromJson(array.toString(), tipoObjetoPreguntasFrecuentesAgrupador);

                                adapterAgrupador.setListaPreguntasFrecuentesAgrupador(listaPreguntasFrecuentesAgrupador);
                                adapterAgrupador.notifyDataSetChanged();

                                ProgressView.getInstance().Dismiss();
                            }
                            else{
                                ProgressView.getInstance().Dismiss();
                            }



                        } catch (JSONException e) {
                            // A body that is not a JSON array ends here: the indicator closes, an
                            // error dialog appears and the list stays unchanged.
                            ProgressView.getInstance().Dismiss();
                            Util.showDialog(getContext(),"Alerta", "No se pudo descargar la lista de categorias", "Aceptar", "", R.drawable.ic_error_outline_black_24dp, Const.MENSAJE_ERROR, true, false, null, null);
                            Log.e(TAG, "ERROR -> " + e.getMessage() + " " + e.getLocalizedMessage());

                            e.printStackTrace();
                        }


                    }
                });


            }
        }) ;
    }


}
