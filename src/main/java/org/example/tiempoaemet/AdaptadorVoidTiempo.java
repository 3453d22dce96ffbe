package org.example.tiempoaemet;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Vector;

/**
 * Rows shown when there is no forecast. Each element must be a String, or the cast in getView
 * throws ClassCastException. Its text is never displayed, though.
 */
public class AdaptadorVoidTiempo extends BaseAdapter {

	private static final String TAG = "AdaptadorVoidTiempo";
	private final Activity actividad;
	private final Vector lista;

	/**
	 * Constructor del adaptador
	 * 
	 * @param pActividad
	 *            actividad que hace uso del adapatador
	 * @param pListado
	 *            listado objetos mostrados por la lista
	 */
	public AdaptadorVoidTiempo(Activity pActividad, Vector pListado) {
		super();
		this.actividad = pActividad;
		this.lista = pListado;
	}

	/**
	 * Crear elemento a mostrar en la lista
	 * 
	 * Es llamado por el sistema cuando una vista debe ser creada
	 * 
	 * @param position
	 *            posición del elemento de la lista
	 * @param convertView
	 *            la vista reciclada para ser reutilizada siendo posible por los
	 *            métodos getView(int, View, ViewGroup), getDropDownView(int,
	 *            View, ViewGroup)
	 * @return Object tipo view con el elemento creado.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Especifica el contenedor de la fila especificada por el layout

		LayoutInflater inflater = actividad.getLayoutInflater();
		View view = inflater.inflate(R.layout.elemento_lista_void, null, true);

		// Obtiene el texto contenido en el vector en la posicion indicada
		String item = (String) lista.elementAt(position);

		// No tiene pronostico
		TextView textVoidView = (TextView) view.findViewById(R.id.void_text);

		// Every row shows the same "no_forecast" resource, so only the vector's size affects what
		// appears.
		String s = MisUtilidades.getStringResourceByName(actividad,
				"no_forecast", this.getClass().getPackage().getName());

		textVoidView.setText(s);
	

		return view;
	}

	/**
	 * Obtener el tamaño de la estructura subyacente
	 * 
	 * @return tamaño de la estructura subyacente
	 */
	@Override
	public int getCount() {
		// An empty vector produces no rows at all, not even the no-forecast message.
		return lista.size();
	}

	/**
	 * Obtiene el elemento asociado a la posición dada
	 * 
	 * @return Object elemento asociado
	 */
	@Override
	public Object getItem(int position) {
		return lista.elementAt(position);
	}

	/**
	 * Obtiene el identificador de la fila de la posición pasada como argumento
	 * 
	 * @return Id de la fila
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

}
