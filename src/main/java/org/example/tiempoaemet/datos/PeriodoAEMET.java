package org.example.tiempoaemet.datos;

/**
 * Previsión de AEMET para un periodo de seis horas de un día: horas, estado
 * del cielo y temperatura.
 */
public class PeriodoAEMET {

	private final String periodoHoras;
	private final String estadoCielo;
	private final String temperatura;

	/**
	 * Constructor del periodo
	 * 
	 * @param periodoHoras
	 *            horas del periodo, por ejemplo "06-12"
	 * @param estadoCielo
	 *            código AEMET del estado del cielo, por ejemplo "11" o "11n"
	 * @param temperatura
	 *            temperatura en grados centígrados al final del periodo
	 */
	public PeriodoAEMET(String periodoHoras, String estadoCielo, String temperatura) {
		this.periodoHoras = periodoHoras;
		this.estadoCielo = estadoCielo;
		this.temperatura = temperatura;
	}

	public String getPeriodoHoras() {
		return periodoHoras;
	}

	public String getEstadoCielo() {
		return estadoCielo;
	}

	public String getTemperatura() {
		return temperatura;
	}

	/**
	 * Nombre del recurso string con la descripción de un estado del cielo. Un
	 * código nocturno ("11n") comparte la descripción de su código diurno.
	 * 
	 * @param estado
	 *            código AEMET del estado del cielo
	 * @return nombre del recurso string
	 */
	public String getEstadoCieloName(String estado) {
		return "estado_cielo_" + (estado.endsWith("n") ? estado.substring(0, estado.length() - 1) : estado);
	}
}
