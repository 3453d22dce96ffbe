package org.example.tiempoaemet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Tab whose only action opens PreferenciasActivity.
 */
public class FragmentTab2 extends Fragment implements View.OnClickListener {

	private static final String TAG = "FragmentTab2";
	private EditText textAmount;
	private TextView resultAmount;
	private View view;

	/**
	 * Constructor de fragmento donde el usuario indica sus preferencias
	 * 
	 * @param Bundle
	 *            savedInstanceState Si el fragmento está siendo recreado a
	 *            partir de un estado previamente guardado, entonces se reestauran
	 *            de manera automática al método onCreate()
	 * 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Log.d(TAG, "Entrando en Constructor FragmentTab2");
	}

	/**
	 * Constructor de la vista asociada a este fragment
	 * 
	 * @param inflater
	 *            usado para declarar la vista del fragmento desde un fichero
	 *            .xml
	 * @param container
	 *            contenedor padre de los elemento definidos en el fichero .xml
	 * @param savedInstanceState
	 *            Si el fragmento está siendo recreado a partir de un estado
	 *            previamente guardado, entonces se reestauran de manera
	 *            automática al método onCreate()
	 */
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Log.d(TAG, "Entrando en onCreateView FragmentTab2");
		// The view is cached in a field, so inflation and listener binding happen once per
		// fragment instance. Later calls return the same view.
		if (view != null)
			return view;
		// Se infla el fragmento definido en fragment_tab2.xml
		view = inflater.inflate(R.layout.fragment_tab2, container, false);

		/* Interface */
		Button bPreferences = (Button) view
				.findViewById(R.id.menu_configuration);

		bPreferences.setOnClickListener(this);

		return view;
	}

	/**
	 * Método que al pulsar un boton acometa la acción correspondiente.
	 * 
	 */
	@Override
	public void onClick(View v) {

		// Every click opens the preferences screen, because only the preferences button registers
		// this listener.
		Intent i = new Intent(getActivity(), PreferenciasActivity.class);
		startActivity(i);
	}

}
