package com.bellalia.noticiasbocajuniors.core;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

/**
 * Shows one match: FragmentDetallePartido gets the intent's extras (idPartido,
 * showCalificaciones) as its arguments. Opened from the widget ("fromWidget"), going back opens
 * the app's main screen.
 */
public class PartidoDetalle extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The match screens show their downloads with the action bar's spinner.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        // Window features must be requested before any content is added, so this setup stays ahead
        // of the fragment transaction.
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // On recreation the fragment manager restores the fragment, so adding it again would stack
        // a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = new FragmentDetallePartido();
            // When the intent has no extras, the fragment gets null arguments.
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves exactly like back, including the widget case.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // From the widget, the main screen is started before this activity finishes, so back leads
        // into the app instead of out of it.
        if (getIntent().getBooleanExtra("fromWidget", false)) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.onBackPressed();
    }
}
