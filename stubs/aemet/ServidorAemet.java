/*
 * Stand-in for AEMET's open-data server, which the app downloads forecasts from. It is no part of
 * the app: it answers GET /xml/municipios/localidad_NNNNN.xml with the file of that name in its
 * folder (made-up forecasts in AEMET's layout) and 404 for anything else.
 * Run from the project's root: java stubs/aemet/ServidorAemet.java PORT
 * then set the app's preference "servidor" to http://127.0.0.1:PORT.
 */
package aemet;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ServidorAemet {

	private static final String RUTA = "/xml/municipios/";

	/**
	 * Arranca el servidor en el puerto dado (0 elige uno libre) sirviendo los
	 * ficheros de la carpeta dada
	 */
	public static HttpServer arrancar(int puerto, Path carpeta) throws IOException {
		HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
		servidor.createContext("/", intercambio -> {
			String ruta = intercambio.getRequestURI().getPath();
			Path fichero = carpeta.resolve(ruta.substring(ruta.lastIndexOf('/') + 1));
			boolean valido = intercambio.getRequestMethod().equals("GET") && ruta.startsWith(RUTA)
					&& ruta.substring(RUTA.length()).matches("localidad_\\d{5}\\.xml")
					&& Files.isRegularFile(fichero);
			byte[] cuerpo = valido ? Files.readAllBytes(fichero) : new byte[0];
			intercambio.getResponseHeaders().set("Content-Type", "application/xml");
			intercambio.sendResponseHeaders(valido ? 200 : 404, valido ? cuerpo.length : -1);
			try (OutputStream salida = intercambio.getResponseBody()) {
				salida.write(cuerpo);
			}
		});
		servidor.start();
		return servidor;
	}

	public static void main(String[] args) throws IOException {
		HttpServer servidor = arrancar(Integer.parseInt(args[0]), Paths.get("stubs", "aemet"));
		System.out.println("http://127.0.0.1:" + servidor.getAddress().getPort());
	}
}
