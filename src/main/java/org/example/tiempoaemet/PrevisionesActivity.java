package org.example.tiempoaemet;

import android.app.ListActivity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.example.tiempoaemet.datos.PeriodoAEMET;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Muestra la previsión de AEMET del municipio recibido en los extras
 * "codigoMunicipio" y "cityStr", un periodo de seis horas por fila.
 */
public class PrevisionesActivity extends ListActivity {

	private static final String TAG = "PrevisionesActivity";
	private static final List<String> PERIODOS = Arrays.asList("00-06", "06-12", "12-18", "18-24");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("cityStr"));

		// El servidor es una preferencia para poder apuntarlo a otra máquina
		String servidor = PreferenceManager.getDefaultSharedPreferences(this)
				.getString("servidor", getString(R.string.servidor));
		final String url = servidor + "/xml/municipios/localidad_"
				+ String.format("%05d", Integer.parseInt(getIntent().getStringExtra("codigoMunicipio")))
				+ ".xml";

		// La descarga se hace fuera del hilo principal
		new Thread(new Runnable() {
			public void run() {
				Vector<PeriodoAEMET> periodos = new Vector<PeriodoAEMET>();
				try (InputStream entrada = new URL(url).openStream()) {
					periodos = leerPrevision(entrada);
				} catch (Exception e) {
					Log.d(TAG, "Sin previsión de " + url + ": " + e);
				}
				final Vector<PeriodoAEMET> resultado = periodos;
				runOnUiThread(new Runnable() {
					public void run() {
						mostrarPrevision(resultado);
					}
				});
			}
		}).start();
	}

	/**
	 * Muestra los periodos, o una fila sin previsión cuando no hay ninguno
	 * 
	 * @param periodos
	 *            periodos leídos de la previsión
	 */
	private void mostrarPrevision(Vector<PeriodoAEMET> periodos) {
		if (periodos.isEmpty()) {
			Vector<String> vacio = new Vector<String>();
			vacio.add("no_forecast");
			setListAdapter(new AdaptadorVoidTiempo(this, vacio));
		} else {
			setListAdapter(new AdaptadorTiempo(this, periodos));
		}
	}

	/**
	 * Lee del XML de AEMET cada estado del cielo de los periodos de seis horas
	 * con la temperatura del final de ese periodo
	 * 
	 * @param entrada
	 *            XML de la previsión del municipio
	 * @return periodos en el orden del documento
	 */
	private static Vector<PeriodoAEMET> leerPrevision(InputStream entrada) throws Exception {
		Vector<PeriodoAEMET> periodos = new Vector<PeriodoAEMET>();
		Element prediccion = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(entrada).getDocumentElement().getElementsByTagName("prediccion").item(0);
		NodeList dias = prediccion.getElementsByTagName("dia");
		for (int i = 0; i < dias.getLength(); i++) {
			Element dia = (Element) dias.item(i);
			NodeList estados = dia.getElementsByTagName("estado_cielo");
			NodeList datos = dia.getElementsByTagName("dato");
			for (int j = 0; j < estados.getLength(); j++) {
				Element estado = (Element) estados.item(j);
				String periodo = estado.getAttribute("periodo");
				String codigo = estado.getTextContent().trim();
				if (!PERIODOS.contains(periodo) || codigo.isEmpty()) {
					continue;
				}
				// Temperatura de la hora en que acaba el periodo (6, 12, 18 o 24)
				String hora = String.valueOf(Integer.parseInt(periodo.substring(3)));
				String temperatura = "";
				for (int k = 0; k < datos.getLength(); k++) {
					Element dato = (Element) datos.item(k);
					if (dato.getParentNode().getNodeName().equals("temperatura")
							&& dato.getAttribute("hora").equals(hora)) {
						temperatura = dato.getTextContent().trim();
					}
				}
				periodos.add(new PeriodoAEMET(periodo, codigo, temperatura));
			}
		}
		return periodos;
	}
}
