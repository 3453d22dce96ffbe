/*
 * Robolectric tests of how PrincipalActivity picks a municipality: by typing a name, by choosing a
 * province and then a municipality in the spinners, and by pressing the GPS button with a
 * simulated fix. The locality for that fix comes from SombraGeocoder, which @Config registers for
 * the whole class. Its static localidad is the only setting, and pulsarGps assigns it before each
 * activity is built. The last test calls the location rules of FragmentTab1 directly.
 */
package org.example.tiempoaemet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;

/**
 * Elección del municipio por nombre, por las listas y por la localización
 * actual.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MunicipioTest.SombraGeocoder.class)
public class MunicipioTest {

	/**
	 * Servicio de geocodificación que devuelve la localidad elegida por la
	 * prueba, o ninguna dirección si es null
	 */
	@Implements(Geocoder.class)
	public static class SombraGeocoder {
		/**
		 * Static, so it outlives each test; pulsarGps assigns it before building the activity.
		 */
		static String localidad;

		@Implementation
		protected List<Address> getFromLocation(double latitud, double longitud, int maximo) {
			// null makes the lookup return no address, which the last loop of eligePorLocalizacion
			// uses to cover the case with nothing to match.
			if (localidad == null) {
				return Collections.emptyList();
			}
			// A single address with only the locality set, whatever the coordinates or the maximum
			// asked for.
			Address direccion = new Address(Locale.getDefault());
			direccion.setLocality(localidad);
			return Collections.singletonList(direccion);
		}
	}

	/**
	 * Reads salidaManual, where the tests expect either the matched municipality as "Name
	 * (Province)" or the no_city_matched message.
	 */
	private static String etiqueta(PrincipalActivity actividad) {
		return ((TextView) actividad.findViewById(R.id.salidaManual)).getText().toString();
	}

	@Test
	public void buscaPorNombre() {
		PrincipalActivity actividad = Robolectric.setupActivity(PrincipalActivity.class);
		TextView entrada = actividad.findViewById(R.id.entradaManual);
		// The baseline is taken after setup, so only cursors leaked by the two searches below
		// would change the count.
		int abiertos = ShadowCloseGuard.getErrors().size();
		// The lowercase prefix "bilb" is expected to find Bilbao, so the search must match the
		// start of the name regardless of case.
		entrada.setText("bilb");
		assertEquals("Bilbao (Bizkaia)", etiqueta(actividad));
		entrada.setText("Atlantis");
		assertEquals(actividad.getString(R.string.no_city_matched), etiqueta(actividad));
		// Cada búsqueda cierra su cursor.
		assertEquals(abiertos, ShadowCloseGuard.getErrors().size());
	}

	@Test
	public void eligeDeLasListas() {
		PrincipalActivity actividad = Robolectric.setupActivity(PrincipalActivity.class);
		Spinner provincias = actividad.findViewById(R.id.spinner_provincia);
		Spinner municipios = actividad.findViewById(R.id.spinner_municipio);
		int posicion = 0;
		// Scans the province spinner, whose items are cursor rows with the name in column 1, until
		// it reaches Bizkaia; the test relies on that province being in the data.
		while (!((Cursor) provincias.getItemAtPosition(posicion)).getString(1).equals("Bizkaia")) {
			posicion++;
		}
		provincias.setSelection(posicion);
		// Runs the posted selection callback, so the municipality spinner is refilled before the
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(municipios.isEnabled());
		// The bundled data is expected to hold a single municipality for that province, and with
		// one entry the label already shows it without a further selection.
		assertEquals(1, municipios.getCount());
		assertEquals("Bilbao (Bizkaia)", etiqueta(actividad));
	}

	/**
	 * Builds a fresh activity with GPS enabled, feeds it a fixed location and clicks the GPS
	 * button; the geocoder answers with whatever localidad is set here.
	 */
	private static PrincipalActivity pulsarGps(String localidad) {
		SombraGeocoder.localidad = localidad;
		LocationManager manejador = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// The provider must be enabled before setup; PrincipalActivityTest expects the GPS button
		// to be disabled when no provider is.
		shadowOf(manejador).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		PrincipalActivity actividad = Robolectric.setupActivity(PrincipalActivity.class);
		Location fijo = new Location(LocationManager.GPS_PROVIDER);
		fijo.setLatitude(40.4168);
		fijo.setLongitude(-3.7038);
		fijo.setTime(System.currentTimeMillis());
		shadowOf(manejador).simulateLocation(fijo);
		// Delivers the simulated location to any registered listener before the button is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		actividad.findViewById(R.id.buttonSendGPS).performClick();
		return actividad;
	}

	@Test
	public void eligePorLocalizacion() {
		PrincipalActivity actividad = pulsarGps("Madrid");
		// Returns the intent that the click started, or null if the click started none.
		Intent previsiones = shadowOf(actividad).getNextStartedActivity();
		assertEquals(PrevisionesActivity.class.getName(), previsiones.getComponent().getClassName());
		assertEquals("28079", previsiones.getStringExtra("codigoMunicipio"));
		assertEquals("Madrid (Madrid)", previsiones.getStringExtra("cityStr"));

		// Localidad sin municipio en la base de datos, y ninguna dirección.
		for (String localidad : new String[] { "Atlantis", null }) {
			// Each pass builds a new activity, so the intent queue and the label checked belong to
			// that activity.
			actividad = pulsarGps(localidad);
			String ninguno = actividad.getString(R.string.no_city_matched);
			assertNull(shadowOf(actividad).getNextStartedActivity());
			assertEquals(ninguno, etiqueta(actividad));
			// The same message is expected both in the label and as a toast.
			assertEquals(ninguno, ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * Location with only provider, time and accuracy set; its coordinates stay at zero.
	 */
	private static Location fijo(String proveedor, long tiempo, float precision) {
		Location localizacion = new Location(proveedor);
		localizacion.setTime(tiempo);
		localizacion.setAccuracy(precision);
		return localizacion;
	}

	@Test
	public void reglasDeMejorLocalizacion() {
		// Created directly, without an activity, because isBetterLocation is called as a plain
		// method.
		FragmentTab1 fragmento = new FragmentTab1();
		long minuto = 60 * 1000;
		// Reference fix: GPS, at minute 10, accuracy 50 m; each case below differs from it in one
		// or two ways.
		Location actual = fijo("gps", 10 * minuto, 50);
		// Any fix wins when there is no current one.
		assertTrue(fragmento.isBetterLocation(fijo("gps", 0, 50), null));
		// Three minutes newer wins even from another provider with accuracy 900.
		assertTrue(fragmento.isBetterLocation(fijo("network", 13 * minuto, 900), actual));
		// Three minutes older loses even with accuracy 5.
		assertFalse(fragmento.isBetterLocation(fijo("gps", 7 * minuto, 5), actual));
		// One minute older but more accurate (20 < 50) wins.
		assertTrue(fragmento.isBetterLocation(fijo("network", 9 * minuto, 20), actual));
		// One minute newer with equal accuracy wins.
		assertTrue(fragmento.isBetterLocation(fijo("network", 11 * minuto, 50), actual));
		// One minute newer and 200 m less accurate wins only from the same provider; at 201 m less
		// accurate it loses.
		assertTrue(fragmento.isBetterLocation(fijo("gps", 11 * minuto, 250), actual));
		assertFalse(fragmento.isBetterLocation(fijo("network", 11 * minuto, 250), actual));
		assertFalse(fragmento.isBetterLocation(fijo("gps", 11 * minuto, 251), actual));
		// Older with the same accuracy loses.
		assertFalse(fragmento.isBetterLocation(fijo("gps", 9 * minuto, 50), actual));
	}
}
