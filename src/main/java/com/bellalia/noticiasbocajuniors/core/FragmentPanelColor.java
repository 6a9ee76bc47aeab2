package com.bellalia.noticiasbocajuniors.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/**
 * Flashes the background between two colors every half second while the fragment is visible.
 */
public class FragmentPanelColor extends BaseFragment {

	public static final String DATA_KEY = "dataKey";
	public static final String URL_DATA_FILE = "urlDataFile";
	public static final String TITULO = "titulo";

	private int colorIndex = 0;

	/**
	 * The timer thread reads this flag. Setting it false in onPause ends the loop, and the thread
	 * exits after its current sleep.
	 */
	private Boolean continuar = true;

	private RelativeLayout layout;

	private View view;

	private Thread timer;

	private Handler uiCallback = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Alternates colors: index 0 paints blue and moves to 1; index 1 paints yellow and
			// goes back to 0.
			if (colorIndex == 0) {
				colorIndex = 1;

				layout.setBackgroundColor(getResources().getColor(R.color.azul));
			} else {
				colorIndex = 0;
				layout.setBackgroundColor(getResources().getColor(R.color.amarillo));
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		getActivity().getActionBar().setTitle(getArguments().getString(TITULO));

		view = inflater
				.inflate(R.layout.fragment_panel_color, container, false);

		super.setFragmentView(view);

		layout = (RelativeLayout) view.findViewById(R.id.body);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

		// mantiene la pantalla encendida mientras se muestra el panel
		getActivity().getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		continuar = true;

		// A new thread is made on each resume. The previous one stops after its sleep, because
		// onPause cleared continuar or timer no longer names it.
		timer = new Thread() {
			public void run() {
				while (continuar && timer == this) {

					// The thread only posts messages. The color change runs in the Handler on the
					// UI thread.
					uiCallback.sendEmptyMessage(0);

					try {
						Thread.sleep(500L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};

		timer.start();

	}

	@Override
	public void onPause() {

		// esto es por si muestra un mensaje o cambia la actividad para que lo
		// vuelva a dejar "oscuro"
		getActivity().getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		continuar = false;

		super.onPause();
	}

}
