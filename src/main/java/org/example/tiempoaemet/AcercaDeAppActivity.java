package org.example.tiempoaemet;

import android.app.Activity;
import android.os.Bundle;

/**
 * Pantalla con información acerca de la aplicación.
 */
public class AcercaDeAppActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acerca_de_app);
	}
}
