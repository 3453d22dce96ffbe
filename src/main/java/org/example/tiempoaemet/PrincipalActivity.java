package org.example.tiempoaemet;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Actividad principal: muestra en tres pestañas de la barra de acción la
 * elección del municipio, las preferencias y la información de la aplicación.
 */
public class PrincipalActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar barra = getActionBar();
		barra.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		anadirPestana(barra, R.string.tab_municipio, new FragmentTab1());
		anadirPestana(barra, R.string.tab_preferencias, new FragmentTab2());
		anadirPestana(barra, R.string.tab_acerca_de, new FragmentTab3());
	}

	/**
	 * Añade una pestaña que, al seleccionarse, coloca su fragmento en el
	 * contenido de la actividad
	 * 
	 * @param barra
	 *            barra de acción de la actividad
	 * @param titulo
	 *            recurso string con el título de la pestaña
	 * @param fragmento
	 *            fragmento asociado a la pestaña
	 */
	private void anadirPestana(ActionBar barra, int titulo, final Fragment fragmento) {
		barra.addTab(barra.newTab().setText(titulo)
				.setTabListener(new ActionBar.TabListener() {

					public void onTabSelected(Tab tab, FragmentTransaction ft) {
						getSupportFragmentManager().beginTransaction()
								.replace(android.R.id.content, fragmento).commit();
					}

					public void onTabUnselected(Tab tab, FragmentTransaction ft) {
					}

					public void onTabReselected(Tab tab, FragmentTransaction ft) {
					}
				}));
	}
}
