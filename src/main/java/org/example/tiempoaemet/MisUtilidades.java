package org.example.tiempoaemet;

import android.content.Context;

/**
 * Utilidades comunes a las pantallas de la aplicación.
 */
public class MisUtilidades {

	/**
	 * Obtiene el texto de un recurso string a partir de su nombre
	 * 
	 * @param contexto
	 *            contexto desde el que se leen los recursos
	 * @param nombre
	 *            nombre del recurso string
	 * @param paquete
	 *            paquete al que pertenece el recurso
	 * @return texto del recurso
	 */
	public static String getStringResourceByName(Context contexto, String nombre,
			String paquete) {
		int id = contexto.getResources().getIdentifier(nombre, "string", paquete);
		return contexto.getString(id);
	}

	/**
	 * Convierte una temperatura de grados centígrados a Fahrenheit,
	 * redondeada a grado entero
	 * 
	 * @param centigrados
	 *            temperatura en grados centígrados
	 * @return temperatura en grados Fahrenheit
	 */
	public static String convertCentigradeToFahrenheit(String centigrados) {
		return String.valueOf(Math.round(Double.parseDouble(centigrados) * 9 / 5 + 32));
	}
}
