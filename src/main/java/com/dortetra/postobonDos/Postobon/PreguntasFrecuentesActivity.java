package com.dortetra.postobonDos.Postobon;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dortetra.postobonDos.DataObject.PreguntasFrecuenteAgrupador;
import com.dortetra.postobonDos.Fragment.PreguntasFrecuentesAgrupadorFragment;
import com.dortetra.postobonDos.Fragment.PreguntasFrecuentesFragment;
import com.dortetra.postobonDos.R;

/**
 * FAQ screen: starts on the list of groups; a group (or the search field) opens its questions on
 * top, and back returns to the groups.
 */
public class PreguntasFrecuentesActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preguntas_frecuentes);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Preguntas frecuentes");
        }

        // This runs only on a first start. After recreation the fragment manager restores the
        // shown fragment and its back stack, and replacing again would drop the questions screen.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frameLayout, new PreguntasFrecuentesAgrupadorFragment(), "AGRUPADORES")
                    .commit();
        }
    }

    /**
     * Shows the questions of the group, or an empty list ready for a search when busqueda is set.
     */
    public void initFragmentPreguntas(PreguntasFrecuenteAgrupador agrupador, boolean busqueda) {
        PreguntasFrecuentesFragment fragment = new PreguntasFrecuentesFragment();
        Bundle args = new Bundle();
        // Without a group the fragment gets no "agrupador" argument. busqueda then tells it to
        // start empty, for a search.
        if (agrupador != null) {
            args.putSerializable("agrupador", agrupador);
        }
        args.putBoolean("busqueda", busqueda);
        fragment.setArguments(args);

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.frameLayout, fragment, "PREGUNTAS");
        // The back stack entry lets back pop to the groups list under the tag AGRUPADORES, instead
        // of leaving the screen.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up acts exactly as back: it pops the questions, or leaves the activity from the groups
        // list.
        onBackPressed();
        return true;
    }
}
