package org.example.tiempoaemet;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Vector;

import org.example.tiempoaemet.datos.PeriodoAEMET;

/**
 * Builds one row per element of the vector. Every element must be a PeriodoAEMET, or the cast in
 * getView throws ClassCastException.
 */
public class AdaptadorTiempo extends BaseAdapter {

	private static final String TAG = "AdaptadorTiempo";
	private final Activity actividad;
	private final Vector lista;
	private final String PERIODO_00_06 = "00-06";
	private final String PERIODO_06_12 = "06-12";
	private final String PERIODO_12_18 = "12-18";
	private final String PERIODO_18_24 = "18-24";

	/**
	 * Constructor del adaptador
	 * 
	 * @param pActividad
	 *            actividad que hace uso del adapatador
	 * @param pListado
	 *            listado objetos mostrados por la lista
	 */
	public AdaptadorTiempo(Activity pActividad, Vector pListado) {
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
		// elemento_lista.xml
		LayoutInflater inflater = actividad.getLayoutInflater();
		// A fresh row is inflated on every call and convertView is never reused, so no widget
		// state carries over from a previously shown row.
		View view = inflater.inflate(R.layout.elemento_lista, null, true);

		// Obtiene el dato de tipo Periodo contenido en el vector en la posicion
		// indicada
		PeriodoAEMET periodo = (PeriodoAEMET) lista.elementAt(position);

		// PERIODO
		String meridiem = "";
		TextView textPeriodoView = (TextView) view.findViewById(R.id.periodo);
		// Only these four exact strings get a suffix. For example "06-12" is shown as "06-12 a.m",
		// and any other value is shown followed by a single space. A null period string throws
		// NullPointerException in the switch.
		switch (periodo.getPeriodoHoras()) {
		case PERIODO_00_06:
		case PERIODO_06_12:
			meridiem = "a.m";
			break;
		case PERIODO_12_18:
		case PERIODO_18_24:
			meridiem = "p.m";
			break;
		}
		textPeriodoView.setText(periodo.getPeriodoHoras() + " " + meridiem);

		// ESTADO
		TextView textEstadoView = (TextView) view.findViewById(R.id.estado);
		String estado = periodo.getEstadoCielo();
		// The sky-state code is turned into a string resource name, which is then looked up by
		// name within this class's package.
		String nameStringResource = periodo.getEstadoCieloName(estado);
		String s = MisUtilidades.getStringResourceByName(actividad,
				nameStringResource, this.getClass().getPackage().getName());

		textEstadoView.setText(s);

		// TEMPERATURA
		TextView textTempView = (TextView) view
				.findViewById(R.id.temperatura);
		String temp = periodo.getTemperatura();
		
		//UNIDAD DE MEDIDA
		TextView textUnidadTempView = (TextView) view
				.findViewById(R.id.unidadtemperatura);
		
		// Recupera valor indicado por el usuario como valor
		// de temperatura.
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(actividad);
		// The "temperatura" preference defaults to "0" when it has never been set, so Celsius is
		// shown unless some other value is stored. Any other value selects Fahrenheit.
		if (pref
				.getString("temperatura", "0")
				.equals("0")) {
			Log.d(TAG,"\u00baC");
			// Mostrar temperatura en centígrados
			textTempView.setText(temp);
			textUnidadTempView.setText(" "  + "\u00ba" + "C");
		} else {
			// Mostrar temperatura en fahrenheit
			Log.d(TAG,"\u00baF");
			// The stored value is taken as Celsius and converted before display. The unit label
			// below must match the branch taken.
			String valueF = MisUtilidades.convertCentigradeToFahrenheit(temp);
			textTempView.setText(valueF);
			textUnidadTempView.setText(" " + "\u00ba" + "F");
		}

		// ICONO
		ImageView imageView = (ImageView) view.findViewById(R.id.icono);

		/**
		 * 11 11n 12,13 12n,13n 14, 15, 16, 17 14n, 15n, 16n, 17n 23, 24, 25,
		 * 26 23n, 24n, 25n, 26n 33, 34, 35, 36 33n, 34n, 35n, 36n 43, 44, 45
		 * 43n, 44n, 45n 51, 52, 53, 54 51n, 52n, 53n, 54n 61, 62 61n, 62n 71,
		 * 71n, 72, 72n, 73, 73n
		 */
		String estadoCielo = periodo.getEstadoCielo();

		// Codes ending in "n" are the night variants. Only "11n" has an icon of its own, and every
		// other night code shares its day icon. A null code throws NullPointerException here.
		switch (estadoCielo) {

		case "11":
			// icono despejado_dia
			imageView.setImageResource(R.drawable.soleado);
			break;

		case "11n":
			// icono despejado_noche
			imageView.setImageResource(R.drawable.despejado_noche);
			break;

		case "12":
		case "12n":
		case "13":
		case "13n":
			// icono poco nuboso
			imageView.setImageResource(R.drawable.poco_nuboso);
			break;

		case "14":
		case "15":
		case "16":
		case "17":
		case "14n":
		case "15n":
		case "16n":
		case "17n":
			// icono nuboso
			imageView.setImageResource(R.drawable.nuboso);
			break;

		case "23":
		case "24":
		case "25":
		case "26":
		case "23n":
		case "24n":
		case "25n":
		case "26n":
		// "44" and "45" share the rain icon with the 2x codes, while "43" keeps a separate icon.
		case "44":
		case "45":
		case "44n":
		case "45n":
			// icono nuboso con lluvia
			imageView.setImageResource(R.drawable.nuboso_lluvia);
			break;

		case "33":
		case "34":
		case "35":
		case "36":
		case "71":
		case "72":
		case "73":
		case "33n":
		case "34n":
		case "35n":
		case "36n":
		case "71n":
		case "72n":
		case "73n":
			// icono nuboso con nieve
			imageView.setImageResource(R.drawable.nuboso_nieve);
			break;

		case "43":
		case "43n":
			// intervalos_nubosos_lluvia_escasa
			imageView.setImageResource(R.drawable.intervalos_nubosos_lluvia_escasa);
			break;

		case "51":
		case "52":
		case "53":
		case "54":
		case "61":
		case "62":
		case "51n":
		case "52n":
		case "53n":
		case "54n":
		case "61n":
		case "62n":
			// icono tormenta
			imageView.setImageResource(R.drawable.tormenta);
			break;

		// Any code not listed above is logged and gets the unspecified icon, so new codes never
		// leave the image empty.
		default:
			// icono de unspecified
			Log.d(TAG, "Estado pendiente de clasificar: " + estadoCielo);
			imageView.setImageResource(R.drawable.unspecified);
			break;
		}

		return view;
	}

	/**
	 * Obtener el tamaño de la estructura subyacente
	 * 
	 * @return tamaño de la estructura subyacente
	 */
	@Override
	public int getCount() {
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
		// The position is used as the id, so ids shift whenever the vector's contents change.
		return position;
	}

}
