package org.example.tiempoaemet.bd;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.example.tiempoaemet.R;

/**
 * Base de datos con los códigos INE de las provincias de España y de sus
 * municipios. Se llena al crearse desde res/raw/relacion_ine.csv.
 */
public class RelacionIneSQLite extends SQLiteOpenHelper {

	private static final String NOMBRE_BD = "relacion_ine.db";
	private static final String MUNICIPIOS = "SELECT M._id, M.NOMBRE_MUN, P.NOMBRE"
			+ " FROM MUNICIPIO M JOIN PROVINCIA P ON M.PROVINCIA = P._id WHERE ";
	private final Context contexto;

	/**
	 * Constructor de la base de datos de provincias y municipios
	 * 
	 * @param context
	 *            contexto de la aplicación
	 */
	public RelacionIneSQLite(Context context) {
		super(context, NOMBRE_BD, null, 1);
		this.contexto = context;
	}

	/**
	 * Crea las tablas y carga cada línea "provincia;nombre;municipio;nombre"
	 * del fichero de datos.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE PROVINCIA (_id INTEGER PRIMARY KEY, NOMBRE TEXT)");
		db.execSQL("CREATE TABLE MUNICIPIO (_id INTEGER PRIMARY KEY, PROVINCIA INTEGER, NOMBRE_MUN TEXT)");
		SQLiteStatement provincia = db.compileStatement("INSERT INTO PROVINCIA VALUES (?, ?)");
		SQLiteStatement municipio = db.compileStatement("INSERT INTO MUNICIPIO VALUES (?, ?, ?)");
		try (BufferedReader lector = new BufferedReader(new InputStreamReader(contexto
				.getResources().openRawResource(R.raw.relacion_ine), StandardCharsets.UTF_8))) {
			String linea;
			while ((linea = lector.readLine()) != null) {
				String[] campos = linea.split(";");
				provincia.bindString(1, campos[0]);
				provincia.bindString(2, campos[1]);
				provincia.executeInsert();
				municipio.bindString(1, campos[2]);
				municipio.bindString(2, campos[0]);
				municipio.bindString(3, campos[3]);
				municipio.executeInsert();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Listado de una tabla (_id y NOMBRE) ordenado por nombre
	 * 
	 * @param tabla
	 *            nombre de la tabla
	 * @return cursor con el código como columna 0
	 */
	public Cursor listado(String tabla) {
		return getReadableDatabase().rawQuery(
				"SELECT _id, NOMBRE FROM " + tabla + " ORDER BY NOMBRE", null);
	}

	/**
	 * Municipios de una provincia: código, nombre y nombre de la provincia
	 * 
	 * @param codigoProvincia
	 *            código INE de la provincia
	 */
	public Cursor listadoMunicipios(int codigoProvincia) {
		return getReadableDatabase().rawQuery(MUNICIPIOS + "M.PROVINCIA = ? ORDER BY M.NOMBRE_MUN",
				new String[] { String.valueOf(codigoProvincia) });
	}

	/**
	 * Municipios cuyo nombre empieza por el texto dado: código, nombre y
	 * nombre de la provincia
	 * 
	 * @param nombre
	 *            comienzo del nombre del municipio
	 */
	public Cursor buscarMunicipio(String nombre) {
		return getReadableDatabase().rawQuery(MUNICIPIOS + "M.NOMBRE_MUN LIKE ? ORDER BY M.NOMBRE_MUN",
				new String[] { nombre + "%" });
	}
}
