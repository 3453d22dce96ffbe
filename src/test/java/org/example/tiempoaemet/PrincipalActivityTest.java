/*
 * Robolectric tests of the app's start: the three action-bar tabs and their fragments, the dialog
 * shown when no location provider is enabled, and the information tab that leads to
 * AcercaDeAppActivity. seleccionar is shared with PrevisionesTest, which uses it to reach the
 * preferences tab and come back.
 */
package org.example.tiempoaemet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Arranque de la aplicación: pestañas, aviso sin proveedores de localización
 * y pantalla de información.
 */
@RunWith(RobolectricTestRunner.class)
public class PrincipalActivityTest {

	/** Selecciona una pestaña y deja que su fragmento se muestre */
	static PrincipalActivity seleccionar(PrincipalActivity actividad, int pestana) {
		ActionBar barra = actividad.getActionBar();
		// Selecting the tab runs its listener, which commits a fragment replace; the commit is
		// posted, so the looper must go idle before the fragment's views can be found.
		barra.selectTab(barra.getTabAt(pestana));
		shadowOf(Looper.getMainLooper()).idle();
		return actividad;
	}

	@Test
	public void arrancaConTresPestanas() {
		PrincipalActivity actividad = Robolectric.setupActivity(PrincipalActivity.class);
		assertEquals(3, actividad.getActionBar().getTabCount());
		assertNotNull(seleccionar(actividad, 0).findViewById(R.id.entradaManual));
		assertNotNull(seleccionar(actividad, 1).findViewById(R.id.menu_configuration));
		assertNotNull(seleccionar(actividad, 2).findViewById(R.id.textView));
		// Returning to tab 0 checks that its fragment, the same instance each time, is shown again
		// with its spinner.
		assertNotNull(seleccionar(actividad, 0).findViewById(R.id.spinner_provincia));
	}

	@Test
	public void sinProveedoresOfreceLaConfiguracion() {
		LocationManager manejador = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// Both providers are disabled before setup, so the activity starts with no provider
		// available.
		shadowOf(manejador).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(manejador).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		PrincipalActivity actividad = Robolectric.setupActivity(PrincipalActivity.class);

		AlertDialog dialogo = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialogo.isShowing());
		// With no provider, the GPS button is expected to start disabled.
		assertFalse(actividad.findViewById(R.id.buttonSendGPS).isEnabled());
		// The positive button is expected to open the system location settings.
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
				shadowOf(actividad).getNextStartedActivity().getAction());
	}

	@Test
	public void muestraAcercaDe() {
		PrincipalActivity actividad = seleccionar(Robolectric.setupActivity(PrincipalActivity.class), 2);
		CharSequence texto = ((TextView) actividad.findViewById(R.id.textView)).getText();
		assertTrue(texto.toString().contains("AEMET"));
		// No literal "<b>" but at least one StyleSpan: the markup must be rendered as styling, not
		// shown as text.
		assertFalse(texto.toString().contains("<b>"));
		assertTrue(((Spanned) texto).getSpans(0, texto.length(), StyleSpan.class).length > 0);
		actividad.findViewById(R.id.about_app).performClick();
		Intent acercaDe = shadowOf(actividad).getNextStartedActivity();
		assertEquals(AcercaDeAppActivity.class.getName(), acercaDe.getComponent().getClassName());
		// setup runs the full lifecycle, so a layout that fails to inflate makes the test throw.
		Robolectric.buildActivity(AcercaDeAppActivity.class, acercaDe).setup();
	}
}
