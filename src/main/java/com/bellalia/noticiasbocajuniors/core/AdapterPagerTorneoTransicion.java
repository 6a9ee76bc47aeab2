/*
 * Builds the tab pages of a seven-page tournament pager. For each position, getItem creates a new
 * fragment and gives it a Bundle holding a title, a cache key and the remote URL its data comes
 * from. getPageTitle returns the tab label for the same position. getCount, both switch statements
 * and the page order must change together: a new page needs a case in getItem, a label in
 * getPageTitle and a higher count.
 */
package com.bellalia.noticiasbocajuniors.core;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter whose pages are built only from getItem arguments, so each fragment can be rebuilt
 * from its Bundle alone.
 */
public class AdapterPagerTorneoTransicion extends FragmentStatePagerAdapter {

	public AdapterPagerTorneoTransicion(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Picks the fragment class by position and fills its arguments. Fixture-style pages get
	 * "dataKey"/"urlDataFile", while standings pages get the "TablaPosiciones"-suffixed keys
	 * instead.
	 */
	@Override
	public Fragment getItem(int position) {

		Fragment fragment = null;
		// Cases 0, 1 and 4 replace this Bundle with a new one before filling it. Either way, each
		// fragment ends up with its own Bundle.
		Bundle bundle = new Bundle();
		switch (position) {
		case 0:
			fragment = new FragmentFases();
			bundle = new Bundle();
			bundle.putString("titulo", "Copa Liga Profesional");
			bundle.putString("dataKey", "torneo_transicion_fixture");
			bundle.putString("urlDataFile","http://www.sports-data.example/apps//torneos/GetFixturePorEquipoTransicion.asp?IdEquipo=4");
			break;
		case 1:
			fragment = new FragmentFases();
			bundle = new Bundle();
			bundle.putString("titulo", "Copa Liga Profesional");
			bundle.putString("dataKey", "torneo_transicion_fecha_actual");
			bundle.putString("urlDataFile","http://www.sports-data.example/apps//torneos/GetFixtureActualPorTorneoTransicion.asp");
			break;
		// Positions 2 and 3 use the same fragment type and differ only in the zone's cache key and
		// URL.
		case 2:
			fragment = new FragmentPosiciones();
			bundle.putString("titulo", "Copa Liga Profesional");
			bundle.putString("dataKeyTablaPosiciones", "torneo_transicion_posiciones1");
			bundle.putString("urlDataFileTablaPosiciones","http://www.sports-data.example/apps//torneos/GetPosicionesTransicionZona1.asp");
			break;
		case 3:
			fragment = new FragmentPosiciones();
			bundle.putString("titulo", "Copa Liga Profesional");
			bundle.putString("dataKeyTablaPosiciones", "torneo_transicion_posiciones2");
			bundle.putString("urlDataFileTablaPosiciones","http://www.sports-data.example/apps//torneos/GetPosicionesTransicionZona2.asp");
			break;
		case 4:
			fragment = new FragmentFases();
			bundle = new Bundle();
			bundle.putString("titulo", "Copa Liga Profesional");
			bundle.putString("dataKey", "torneo_transicion_fase_final");
			bundle.putString("urlDataFile","http://www.sports-data.example/apps//torneos/GetPartidosFaseFinal.asp?idTorneo=94");
			break;
		case 5: 
			fragment = new FragmentGoleadores();
			bundle.putString("titulo", "Copa Liga Profesional");
			bundle.putString("dataKey", "torneo_transicion_goleadores");
		    bundle.putString("urlDataFile", "http://www.sports-data.example/apps//torneos/GetGoleadoresTransicion.asp");
			break;
		case 6: 
			// This page loads two data sets, the matches and the list of rounds, so it receives a
			// second key/URL pair.
			fragment = new FragmentPartidosPorTipo();
			bundle.putString("titulo", "Copa Liga Profesional"); 
			bundle.putString("dataKey", "partidos_por_tipo_transicion");
		    bundle.putString("urlDataFile", "http://www.sports-data.example/apps//torneos/GetPartidosTransicion.asp");
		    bundle.putString("dataKeyFechas", "fechas_transicion");
		    bundle.putString("urlDataFileFechas", "http://www.sports-data.example/apps//torneos/GetTiposDePartidoPorTorneoTransicion.asp");
			break;
		}
		// Arguments are attached here, before the pager adds the fragment, because a fragment's
		// arguments cannot be set once it is attached.
		fragment.setArguments(bundle);			
		return fragment;
	}

	@Override
	public int getCount() {
		// Seven pages map to positions 0 to 6, matching the cases in both switches.
		return 7;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Labels follow the same position order as getItem; any position outside 0 to 6 gets a
		// null title.
		switch (position) {
		case 0:
			return "Fixture";
		case 1:
			return "Fecha Actual";
		case 2:
			return "Posiciones Zona A";
		case 3:
			return "Posiciones Zona B";
		case 4:
			return "Fase Final";
		case 5:
			return "Goleadores";
		case 6:
			return "Todas las Fechas";
		}
		return null;
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {

		/**
		 * The fragment argument representing the section number for a fragment.
		 */
		private static final String ARG_SECTION_NUMBER = "section_number";

		/**
		 * Returns a new instance of this fragment for the given section
		 * number.
		 */
		public static PlaceholderFragment newInstance(int sectionNumber) {
			// The section number is stored in the arguments so it survives if the fragment is
			// recreated.
			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}
		
		/**
		 * A public no-argument constructor is required so the framework can re-instantiate the
		 * fragment after its state is restored.
		 */
		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Shows the empty-match layout. attachToRoot is false because the fragment manager
			// adds the view to the container itself.
			View rootView = inflater.inflate(R.layout.item_partido_vacio,
					container, false);
			return rootView;
		}

	}
}
