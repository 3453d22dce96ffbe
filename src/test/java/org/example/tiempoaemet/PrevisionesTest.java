/*
 * Tests the forecast screen end to end. A local HTTP server from ServidorAemet serves the forecast
 * files in stubs/aemet, the preference "servidor" points PrevisionesActivity at it, and rows are
 * read back through the list adapter. Each test picks a municipality by name on PrincipalActivity,
 * clicks send and builds the started PrevisionesActivity from that intent. The last test drives
 * AdaptadorTiempo directly, without the server.
 */
package org.example.tiempoaemet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.util.Vector;

import org.example.tiempoaemet.datos.PeriodoAEMET;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import aemet.ServidorAemet;

/**
 * Pantalla de previsión servida por el sustituto del servidor de AEMET, y
 * unidad de temperatura elegida en las preferencias.
 */
@RunWith(RobolectricTestRunner.class)
public class PrevisionesTest {

	private HttpServer servidor;
	private PrincipalActivity principal;

	@Before
	public void arrancar() throws Exception {
		// Port 0 takes a free port; the folder path is relative to the working directory, so the
		// tests must run from the project root.
		servidor = ServidorAemet.arrancar(0, Paths.get("stubs", "aemet"));
		principal = Robolectric.setupActivity(PrincipalActivity.class);
		// Written after PrincipalActivity starts but before any PrevisionesActivity reads it;
		// commit writes synchronously.
		PreferenceManager.getDefaultSharedPreferences(principal).edit()
				.putString("servidor", "http://127.0.0.1:" + servidor.getAddress().getPort()).commit();
	}

	@After
	public void parar() {
		// Releases the port between tests without waiting for open exchanges.
		servidor.stop(0);
	}

	/** Elige el municipio por su nombre, pulsa enviar y espera la previsión */
	private PrevisionesActivity previsionDe(String nombre) throws InterruptedException {
		((TextView) principal.findViewById(R.id.entradaManual)).setText(nombre);
		principal.findViewById(R.id.buttonSend).performClick();
		// The intent carries codigoMunicipio and cityStr from the chosen municipality.
		Intent intencion = shadowOf(principal).getNextStartedActivity();
		PrevisionesActivity previsiones = Robolectric.buildActivity(PrevisionesActivity.class, intencion)
				.setup().get();
		// The download runs on a background thread and posts its result to the main looper, so
		// this polls up to 200 times every 25 ms, about 5 s, running posted tasks on each pass
		// until the adapter is set; on timeout the adapter stays null and the caller's checks
		// fail.
		for (int i = 0; i < 200 && previsiones.getListAdapter() == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return previsiones;
	}

	private static String fila(ListAdapter adaptador, int posicion) {
		// Row format is period|description|temperature plus unit|icon resource id, e.g. "06-12
		// a.m|Despejado|9 ºC|" followed by the id.
		View vista = adaptador.getView(posicion, null, null);
		ImageView icono = vista.findViewById(R.id.icono);
		return texto(vista, R.id.periodo) + "|" + texto(vista, R.id.estado) + "|"
				+ texto(vista, R.id.temperatura) + texto(vista, R.id.unidadtemperatura) + "|"
				+ shadowOf(icono.getDrawable()).getCreatedFromResId();
	}

	private static String texto(View vista, int id) {
		return ((TextView) vista.findViewById(id)).getText().toString();
	}

	@Test
	public void muestraLaPrevision() throws Exception {
		PrevisionesActivity previsiones = previsionDe("Madrid");
		assertEquals("Madrid (Madrid)", previsiones.getTitle().toString());
		ListAdapter adaptador = previsiones.getListAdapter();
		// Only periods in PERIODOS with a non-empty sky code become rows; the file served for
		// Madrid yields three.
		assertEquals(3, adaptador.getCount());
		assertEquals("06-12 a.m|Despejado|9 ºC|" + R.drawable.soleado, fila(adaptador, 0));
		assertEquals("12-18 p.m|Nuboso con lluvia|14 ºC|" + R.drawable.nuboso_lluvia, fila(adaptador, 1));
		assertEquals("18-24 p.m|Despejado|-5 ºC|" + R.drawable.despejado_noche, fila(adaptador, 2));
	}

	@Test
	public void sinPrevision() throws Exception {
		// Whether the download fails or yields no periods, mostrarPrevision shows one row with the
		// no_forecast text.
		ListAdapter adaptador = previsionDe("Soria").getListAdapter();
		assertEquals(1, adaptador.getCount());
		assertEquals(principal.getString(R.string.no_forecast),
				texto(adaptador.getView(0, null, null), R.id.void_text));
	}

	@Test
	public void muestraFahrenheitElegidoEnPreferencias() throws Exception {
		// Tab 1 holds the configuration button that starts PreferenciasActivity.
		PrincipalActivityTest.seleccionar(principal, 1).findViewById(R.id.menu_configuration).performClick();
		PreferenciasActivity preferencias = Robolectric.buildActivity(PreferenciasActivity.class,
				shadowOf(principal).getNextStartedActivity()).setup().get();
		((ListPreference) preferencias.findPreference("temperatura")).setValue("1");
		// Back to tab 0 so previsionDe finds the name field and send button again; the value "1"
		// set above is expected to select Fahrenheit.
		PrincipalActivityTest.seleccionar(principal, 0);

		ListAdapter adaptador = previsionDe("Madrid").getListAdapter();
		// 9 ºC gives 9 × 9/5 + 32 = 48.2, rounded to 48; -5 gives -9 + 32 = 23.
		assertEquals("06-12 a.m|Despejado|48 ºF|" + R.drawable.soleado, fila(adaptador, 0));
		assertEquals("18-24 p.m|Despejado|23 ºF|" + R.drawable.despejado_noche, fila(adaptador, 2));
	}

	@Test
	public void reglasDeIconoYConversion() {
		Vector<PeriodoAEMET> periodos = new Vector<PeriodoAEMET>();
		// Built in memory, so no download is involved.
		periodos.add(new PeriodoAEMET("06-12", "43", "1"));
		periodos.add(new PeriodoAEMET("00-06", "81", "1"));
		AdaptadorTiempo adaptador = new AdaptadorTiempo(principal, periodos);
		assertEquals("06-12 a.m|Intervalos nubosos con lluvia escasa|1 ºC|"
				+ R.drawable.intervalos_nubosos_lluvia_escasa, fila(adaptador, 0));
		// Code 81 is expected to keep its description but fall back to the unspecified icon.
		assertEquals("00-06 a.m|Niebla|1 ºC|" + R.drawable.unspecified, fila(adaptador, 1));
		// 20 × 9/5 + 32 = 68 exactly, so rounding plays no part here.
		assertEquals("68", MisUtilidades.convertCentigradeToFahrenheit("20"));
	}
}
