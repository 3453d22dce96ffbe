package org.example.tiempoaemet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.example.tiempoaemet.bd.RelacionIneSQLite;

/**
 * Lets the user choose a municipality by typed name, by province and municipality spinners, or by
 * current location. It receives location fixes only between onResume and onPause.
 */
public class FragmentTab1 extends Fragment implements LocationListener,
		View.OnClickListener {

	private static final String TAG = "FragmentTab1";
	/**
	 * 1000 × 60 × 2 = 120000 ms. A fix more than this far apart in time counts as significantly
	 * newer or older.
	 */
	private static final int TWO_MINUTES = 1000 * 60 * 2;
	private View view;
	private Button buttonSend;
	private Button buttonGPS;
	private EditText entradaNombreMunicipio;
	private TextView salidaNombreMunicipio;
	private Integer codigoMunicipio;
	private Spinner spinnerMunicipio;
	private Spinner spinnerProvincia;
	private RelacionIneSQLite relacionIne;
	private String nombreMunicipio;
	private String nombreProvincia;
	private LocationManager manejador;
	private String proveedorGps;
	private String proveedorRed;
	private LatLng initPosition;
	private LatLng actualPosition;
	private Location currentBestLocation;

	/**
	 * Constructor de fragmento principal donde el usuario indica el lugar
	 * (municipio) asociado al pronóstico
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
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		// Se infla el fragmento definido en fragment_tab1.xml
		view = inflater.inflate(R.layout.fragment_tab1, container, false);

		// Widget que enlaza con la interfaz
		entradaNombreMunicipio = (EditText) view
				.findViewById(R.id.entradaManual);
		salidaNombreMunicipio = (TextView) view.findViewById(R.id.salidaManual);
		spinnerProvincia = (Spinner) view.findViewById(R.id.spinner_provincia);
		spinnerMunicipio = (Spinner) view.findViewById(R.id.spinner_municipio);
		// Stays disabled until a province is selected and that province's municipality list has
		// been loaded.
		spinnerMunicipio.setEnabled(false);

		// Crear e inicializar boton con la interfaz
		buttonSend = (Button) view.findViewById(R.id.buttonSend);
		buttonSend.setOnClickListener(this);
		buttonGPS = (Button) view.findViewById(R.id.buttonSendGPS);
		buttonGPS.setOnClickListener(this);

		manejador = (LocationManager) getActivity().getSystemService(
				Context.LOCATION_SERVICE);

		proveedorGps = LocationManager.GPS_PROVIDER;
		proveedorRed = LocationManager.NETWORK_PROVIDER;

		// The settings dialog appears only when both GPS and network providers are off. It is
		// skipped if either one is on.
		if (!manejador.isProviderEnabled(LocationManager.GPS_PROVIDER)
				&& !manejador.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			mostrarAlertaConfiguracion();
		}

		// Seeded with the last network fix, which is null when none is known. isBetterLocation
		// then accepts the first fix that arrives.
		currentBestLocation = manejador.getLastKnownLocation(proveedorRed);

		// Base de datos de municipios y provincias
		relacionIne = new RelacionIneSQLite(getActivity());
		/**
		 * Control de entrada manual introducida por el usuario
		 * 
		 * Cuando el usuario dejar de teclear, se buscará la primera
		 * coincidencia sobre el texto introducido. En caso de no existir
		 * coincidencia se mostrará un mensaje indicándolo.
		 */
		entradaNombreMunicipio.addTextChangedListener(new TextWatcher() {

			// Runs a query on every edit and keeps only the first matching row. Columns 0, 1 and 2
			// are read as code, municipality and province. When nothing matches, only the label
			// changes and the previous code stays set.
			public void afterTextChanged(Editable s) {
				Log.d(TAG, s.toString());
				Cursor cursor = relacionIne.buscarMunicipio(entradaNombreMunicipio
						.getText().toString());
				if (cursor.moveToFirst()) {
					codigoMunicipio = cursor.getInt(0);
					nombreMunicipio = cursor.getString(1);
					nombreProvincia = cursor.getString(2);

					salidaNombreMunicipio.setText(nombreMunicipio + " ("
							+ nombreProvincia + ")");

				} else {
					String text = MisUtilidades.getStringResourceByName(getActivity(), "no_city_matched", getClass().getPackage().getName());
					salidaNombreMunicipio.setText(text);
				}
				cursor.close();
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

		});

		/*
		 * Inicialización del Spinner con las provincias de España
		 */
		String[] fromColumns = { "NOMBRE" };
		int[] toViews = { R.id.nombre_provincia };
		SimpleCursorAdapter sca1 = new SimpleCursorAdapter(getActivity(),
				R.layout.elemento_ine, relacionIne.listado("PROVINCIA"),
				fromColumns, toViews, 0);
		sca1.setDropDownViewResource(R.layout.custom_xml_spinner_layout);
		spinnerProvincia.setAdapter(sca1);
		spinnerProvincia
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent,
							View arg1, int pos, long id) {
						// Clearing the entry fires afterTextChanged, which writes a result into
						// the label. The next line must come after it to blank that label again.
						entradaNombreMunicipio.setText("");
						salidaNombreMunicipio.setText("");
						Cursor mundata = (Cursor) parent.getItemAtPosition(pos);
						// Column 0 of the province cursor must be the province code that
						// listadoMunicipios expects.
						int codeProvince = mundata.getInt(0);
						String[] fromColumns = { "NOMBRE_MUN" };
						int[] toViews = { R.id.nombre_municipio };
						SimpleCursorAdapter anterior = (SimpleCursorAdapter) spinnerMunicipio.getAdapter();
						SimpleCursorAdapter sca2 = new SimpleCursorAdapter(
								getActivity(), R.layout.elemento_ine,
								relacionIne.listadoMunicipios(codeProvince),
								fromColumns, toViews, 0);
						spinnerMunicipio.setAdapter(sca2);
						if (anterior != null) {
							anterior.getCursor().close();
						}
						spinnerMunicipio.setEnabled(true);
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		spinnerMunicipio.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View arg1,
					int pos, long id) {
				// The municipality cursor must expose code, municipality name and province name as
				// columns 0, 1 and 2, in that order.
				Cursor mundata = (Cursor) parent.getItemAtPosition(pos);
				codigoMunicipio = mundata.getInt(0);
				nombreMunicipio = mundata.getString(1);
				nombreProvincia = mundata.getString(2);
				salidaNombreMunicipio.setText(nombreMunicipio + " ("
						+ nombreProvincia + ")");
				Log.d(TAG, "CODIGO SELECCIONADO: " + codigoMunicipio);
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		return view;
	}

	/**
	 * Almacenar el estado del fragment
	 * 
	 * @param outState
	 *            estado a almacenar
	 */

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	/**
	 * Método que inicializa la actividad asociada e inicializa el fragmento
	 * 
	 * @param Bundle
	 *            savedInstanceState Si el fragmento está siendo recreado a
	 *            partir de un estado previamente guardado
	 * 
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Al hacerse visible el fragment, activa o desactiva el botón GPS según
	 * esté activado o no el proveedor GPS.
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Only the GPS provider enables the button. The network provider alone leaves it disabled.
		if (manejador.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			buttonGPS.setEnabled(true);
			Log.d(TAG,"Botón GPS activado");
		} else {
			buttonGPS.setEnabled(false);
			Log.d(TAG,"Botón GPS desactivado");
		}
	}

	/**
	 * 
	 * Creación de ventana de alerta que ofrece al usuario abrir la
	 * configuración de los proveedores de localización.
	 */
	public void mostrarAlertaConfiguracion() {

		String strTitle = MisUtilidades.getStringResourceByName(getActivity(), "location_configuration", this.getClass().getPackage().getName());
		String strMsj = MisUtilidades.getStringResourceByName(getActivity(), "choose_provider", this.getClass().getPackage().getName());
		String strConfig = MisUtilidades.getStringResourceByName(getActivity(), "configuration", this.getClass().getPackage().getName());
		String strCancel = MisUtilidades.getStringResourceByName(getActivity(), "cancel", this.getClass().getPackage().getName());
 
		new AlertDialog.Builder(getActivity()).setTitle(strTitle)
				.setMessage(strMsj).setPositiveButton(strConfig,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int boton) {
								Intent i = new Intent(
										android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivity(i);
							}
						}).setNegativeButton(strCancel, null).show();
	}

	/**
	 * Determínase se una localización leída es mejor que la anterior, basándose
	 * en los criterios de precisión y fecha.
	 * 
	 * @param location
	 *            The new Location that you want to evaluate
	 * @param currentBestLocation
	 *            The current Location fix, to which you want to compare the new
	 *            one
	 */
	protected boolean isBetterLocation(Location location,
			Location currentBestLocation) {
		// Example: a fix 3 minutes newer wins regardless of accuracy, and one 3 minutes older
		// always loses. Within two minutes, a more accurate fix wins. A newer fix that is no less
		// accurate also wins. A newer fix from the same provider wins if it is at most 200 m less
		// accurate.
		boolean ret = false;
		if (currentBestLocation == null) {
			// A new location is always better than no location
			ret = true;
		}

		else {

			// Check whether the new location fix is newer or older
			long timeDelta = location.getTime() - currentBestLocation.getTime();
			boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
			boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
			boolean isNewer = timeDelta > 0;

			// If it's been more than two minutes since the current location,
			// use the new location
			// because the user has likely moved
			if (isSignificantlyNewer) {
				ret = true;
			}
			// If the new location is more than two minutes older, it must be
			// worse
			else if (isSignificantlyOlder) {
				ret = false;
			} else {
				// Check whether the new location fix is more or less accurate
				int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation
						.getAccuracy());
				boolean isLessAccurate = accuracyDelta > 0;
				boolean isMoreAccurate = accuracyDelta < 0;
				boolean isSignificantlyLessAccurate = accuracyDelta > 200;

				// Check if the old and new location are from the same provider
				boolean isFromSameProvider = isSameProvider(
						location.getProvider(),
						currentBestLocation.getProvider());

				// Determine location quality using a combination of timeliness
				// and accuracy
				if (isMoreAccurate) {
					ret = true;
				} else if (isNewer && !isLessAccurate) {
					ret = true;
				} else if (isNewer && !isSignificantlyLessAccurate
						&& isFromSameProvider) {
					ret = true;
				}
			}
		}
		return ret;
	}

	/** Checks whether two providers are the same */
	private boolean isSameProvider(String provider1, String provider2) {
		// Two null providers count as the same provider.
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}

	private void actualizarProveedores() {
		if (manejador.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			// GPS updates at most every 20 s or 5 m, and network updates every 10 s or 10 m. Both
			// can run at once and feed the same listener.
			manejador.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					20000, 5, this);
		}

		if (manejador.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			manejador.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
					10000, 10, this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Updates are requested on resume and removed in onPause, so fixes arrive only while the
		// fragment is in the foreground.
		actualizarProveedores();

	}

	@Override
	public void onPause() {
		super.onPause();
		manejador.removeUpdates(this);
	}

	public void onLocationChanged(Location location) {
		// Inicialización de posición inicial
		if (initPosition == null && currentBestLocation != null) {
			initPosition = new LatLng(currentBestLocation.getLatitude(),currentBestLocation.getLongitude());
		}

		if (isBetterLocation(location, currentBestLocation)) {
			currentBestLocation = location;
		}
		
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	public void onProviderEnabled(String provider) {
	}

	public void onProviderDisabled(String provider) {
	}

	/**
	 * Obtiene el municipio correspondiente a la latitud y longitud de la mejor
	 * localización conocida y lo busca en la base de datos.
	 * 
	 * @return false si el municipio no se encuentra en la base de datos o se
	 *         produce un error; true en otro caso
	 */
	public boolean getCurrentLocationCity() {

		try {
			Geocoder gcd = new Geocoder(getActivity(), Locale.getDefault());

			// A null currentBestLocation throws here and is caught below, returning false. At most
			// one address is requested.
			List<Address> addresses = gcd.getFromLocation(currentBestLocation.getLatitude(), currentBestLocation.getLongitude(), 1);
		
			if (addresses.size() > 0) {
				Log.d(TAG,"[LOCALIZACION GPS] " + addresses.get(0).getLocality());
				nombreMunicipio = addresses.get(0).getLocality();
				Cursor cursor = relacionIne.buscarMunicipio(nombreMunicipio);
			
				if (cursor.moveToFirst()) {
						codigoMunicipio = cursor.getInt(0);
						nombreMunicipio = cursor.getString(1);
						nombreProvincia = cursor.getString(2);
						salidaNombreMunicipio.setText(nombreMunicipio + " ("+ nombreProvincia + ")");
						cursor.close();
					} else {
						cursor.close();
						return false;
					}
			} else {
				return false;
			}

			
		} catch (IOException ie) {
			ie.printStackTrace();
			return false;
		} catch (Exception e){
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Método que al pulsar un boton acometa la acción correspondiente.
	 * 
	 * TAG boton1 - Ciudad obtenida por geolocalizacion
	 * 
	 * TAG boton2 - Ciudad seleccionada o introducida por el usuario
	 *
	 */
	@Override
	public void onClick(View v) {

		// isOk stays true for the send button. That path always launches with the municipality
		// last chosen by typing or spinner.
		boolean isOk = true;
		String ciudadTeclado = entradaNombreMunicipio.getText().toString();

		switch (v.getId()) {
		case R.id.buttonSendGPS:
			isOk = getCurrentLocationCity();
			break;
		}
		
		if (!isOk) {
			String text = MisUtilidades.getStringResourceByName(getActivity(), "no_city_matched", this.getClass().getPackage().getName());
			salidaNombreMunicipio.setText(text);
			Toast.makeText(getActivity(),text,Toast.LENGTH_SHORT).show();
		} else {
			/*
			 * Ahora se ejecuta la actividad que captura la previsión y muestra
			 * sobre la interfaz de usuario
			 */
			Log.d(TAG, "[CODIGO MUNICIPIO A BUSCAR]" + codigoMunicipio);
			Log.d(TAG, "[MUNICIPIO A BUSCAR]" + nombreMunicipio + " ("+ nombreProvincia + ")");

			Intent i = new Intent(getActivity(), PrevisionesActivity.class);

			// Both extras are sent as strings under the keys "codigoMunicipio" and "cityStr".
			i.putExtra("codigoMunicipio", String.valueOf(codigoMunicipio));
			i.putExtra("cityStr", nombreMunicipio + " ("
					+ nombreProvincia + ")");

			startActivity(i);
		}

	}
}
