/*
 * Shows the preference screen built from the preferencias XML resource, where PrevisionesTest sets
 * the "temperatura" entry.
 */
package org.example.tiempoaemet;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Preferencias del usuario: unidad de temperatura ("temperatura").
 */
public class PreferenciasActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferencias);
	}
}
