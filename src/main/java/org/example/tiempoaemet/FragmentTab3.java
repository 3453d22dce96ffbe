package org.example.tiempoaemet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Tab showing the about text and a button that opens AcercaDeAppActivity.
 */
public class FragmentTab3 extends Fragment implements View.OnClickListener {

	private static final String TAG = "FragmentTab3";
	private EditText textAmount;
	private TextView resultAmount;
	private View view;

	/**
	 * Constructor de fragmento con información acerca de la aplicación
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
		Log.d(TAG, "Entrando en Constructor FragmentTab3");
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

		Log.d(TAG, "Entrando en onCreateView FragmentTab3");
		// The view is cached like in the other tabs. Text and listener are set only on the first
		// inflation.
		if (view != null)
			return view;
		// Se infla el fragmento definido en fragment_tab3.xml
		view = inflater.inflate(R.layout.fragment_tab3, container, false);

		TextView salida = (TextView) view.findViewById(R.id.textView);
        // The string resource is parsed as HTML, so markup inside about_global_text renders as
        // formatting instead of literal tags.
        salida.setText(Html.fromHtml(getString(R.string.about_global_text)));
		
		Button bAboutApp = (Button) view.findViewById(R.id.about_app);
		
		bAboutApp.setOnClickListener(this);

		return view;
	}

	/**
	 * Método que al pulsar un boton acometa la acción correspondiente.
	 * 
	 */
	@Override
	public void onClick(View v) {
		
		Intent i;
		
		// With only a default case, any view that registers this listener opens the about screen.
		switch (v.getId()) {
		  default:
		  	   //TAG - about_app
			   i = new Intent(getActivity(), AcercaDeAppActivity.class);
			   startActivity(i);
		  	   break;
		}
	}

}
